/*
 * Computes Keccak sponge digests: getHash pads the message, absorbs it block by block into a
 * 25-lane state through absorbBlock, permutes it with keccakF after each block, then squeezes the
 * digest out. Each call works on its own state array and the instance holds nothing, so one Keccak
 * can hash many messages, even at once. Parameters supplies the rate, the domain byte and the
 * digest length.
 */
package com.garrorel.coralsdk.utils.sha.sha;

/**
 * Keccak-f[1600] 海绵函数 (FIPS-202)。Android 在 API 33 之前没有 SHA3 的 MessageDigest，所以自己实现。
 */
public class Keccak {

    private static final int ROUNDS = 24;

    private static final long[] ROUND_CONSTANTS = {
            0x0000000000000001L, 0x0000000000008082L, 0x800000000000808AL, 0x8000000080008000L,
            0x000000000000808BL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
            0x000000000000008AL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000AL,
            0x000000008000808BL, 0x800000000000008BL, 0x8000000000008089L, 0x8000000000008003L,
            0x8000000000008002L, 0x8000000000000080L, 0x000000000000800AL, 0x800000008000000AL,
            0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
    };

    /**
     * Rotation offsets, indexed by x + 5 * y.
     */
    private static final int[] ROTATION_OFFSETS = {
            0, 1, 62, 28, 27,
            36, 44, 6, 55, 20,
            3, 10, 43, 25, 39,
            41, 45, 15, 21, 8,
            18, 2, 61, 56, 14
    };

    public Keccak() {
    }

    /**
     * 计算消息的摘要
     *
     * @param message    消息, null 按空消息处理
     * @param parameters 算法参数, 例如 Parameters.SHA3_256
     * @return 摘要, SHA3_256 为 32 字节
     */
    public byte[] getHash(byte[] message, Parameters parameters) {
        if (message == null) {
            message = new byte[0];
        }
        // For SHA3_256 this gives rateBytes 1088 / 8 = 136 and outputBytes 256 / 8 = 32.
        int rateBytes = parameters.getRate() / 8;
        int outputBytes = parameters.getOutputLength() / 8;
        long[] state = new long[25];

        // 吸收: 整块直接异或进状态
        int offset = 0;
        // A message of exactly 136 bytes is absorbed here as one full block, and then a block
        // holding only padding follows.
        while (message.length - offset >= rateBytes) {
            absorbBlock(state, message, offset, rateBytes);
            keccakF(state);
            offset += rateBytes;
        }

        // 最后一块: 剩余字节 + 域填充 d ... 0x80 (pad10*1)
        byte[] lastBlock = new byte[rateBytes];
        // remaining lies between 0 and rateBytes - 1, so lastBlock[remaining] is always in range.
        int remaining = message.length - offset;
        System.arraycopy(message, offset, lastBlock, 0, remaining);
        // XOR rather than assignment matters when remaining is rateBytes - 1: both padding bytes
        // land on one index and give 0x06 ^ 0x80 = 0x86.
        lastBlock[remaining] ^= (byte) parameters.getD();
        lastBlock[rateBytes - 1] ^= (byte) 0x80;
        absorbBlock(state, lastBlock, 0, rateBytes);
        keccakF(state);

        // 挤出
        byte[] output = new byte[outputBytes];
        int outOffset = 0;
        while (true) {
            // For SHA3_256, 32 is below 136, so one pass suffices; further permutations only run
            // when the digest is longer than the rate.
            int n = Math.min(rateBytes, outputBytes - outOffset);
            for (int i = 0; i < n; i++) {
                // Byte i comes from lane i / 8, low byte first: byte 9 is bits 8 to 15 of lane 1.
                output[outOffset + i] = (byte) (state[i >>> 3] >>> (8 * (i & 7)));
            }
            outOffset += n;
            if (outOffset >= outputBytes) {
                break;
            }
            keccakF(state);
        }
        return output;
    }

    /**
     * XORs one block into the state. Lanes are little-endian.
     */
    private static void absorbBlock(long[] state, byte[] data, int offset, int length) {
        for (int i = 0; i < length; i++) {
            // The 0xFF mask stops sign extension, so a byte such as 0x80 sets only its own 8 bits
            // of the lane.
            state[i >>> 3] ^= (data[offset + i] & 0xFFL) << (8 * (i & 7));
        }
    }

    private static void keccakF(long[] a) {
        // Scratch arrays for the column parities and the permuted lanes, reused across all 24
        // rounds.
        long[] c = new long[5];
        long[] b = new long[25];
        for (int round = 0; round < ROUNDS; round++) {
            // theta
            for (int x = 0; x < 5; x++) {
                c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
            }
            for (int x = 0; x < 5; x++) {
                // (x + 4) % 5 is x - 1 modulo 5 without a negative index: for x = 0 it reads c[4]
                // and c[1].
                long dx = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
                for (int y = 0; y < 25; y += 5) {
                    a[x + y] ^= dx;
                }
            }
            // rho + pi: B[y, 2x + 3y] = rot(A[x, y], r[x, y])
            for (int x = 0; x < 5; x++) {
                for (int y = 0; y < 5; y++) {
                    // Example: lane x = 1, y = 0 is rotated by 1 and moves to b[0 + 5 * 2] =
                    // b[10].
                    b[y + 5 * ((2 * x + 3 * y) % 5)] = Long.rotateLeft(a[x + 5 * y], ROTATION_OFFSETS[x + 5 * y]);
                }
            }
            // chi
            for (int y = 0; y < 25; y += 5) {
                for (int x = 0; x < 5; x++) {
                    // chi reads only b, so overwriting a while going along a row cannot affect the
                    // remaining columns.
                    a[x + y] = b[x + y] ^ (~b[(x + 1) % 5 + y] & b[(x + 2) % 5 + y]);
                }
            }
            // iota
            a[0] ^= ROUND_CONSTANTS[round];
        }
    }
}
