package com.garrorel.coralsdk.utils.sha.sha;

/**
 * Keccak 海绵结构的参数 (FIPS-202)
 */
public enum Parameters {

    /**
     * SHA3-256: rate 1088 bit (136 字节), capacity 512 bit, 域填充 0x06, 输出 256 bit (32 字节).
     */
    SHA3_256(1088, 0x06, 256);

    private final int rate;
    private final int d;
    private final int outputLength;

    Parameters(int rate, int d, int outputLength) {
        this.rate = rate;
        this.d = d;
        this.outputLength = outputLength;
    }

    /**
     * rate, in bits.
     */
    public int getRate() {
        return rate;
    }

    /**
     * Domain separation byte appended to the message before the final 0x80 bit.
     */
    public int getD() {
        return d;
    }

    /**
     * Digest length, in bits.
     */
    public int getOutputLength() {
        return outputLength;
    }
}
