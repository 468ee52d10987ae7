package com.garrorel.coralsdk.utils;

import com.garrorel.coralsdk.open.PayInfo;

import java.util.regex.Pattern;

/**
 * Input checks. The "WithToast" / "WithErrorToast" methods show a short toast when the check
 * fails; the others only answer. None of them trims its input.
 */
public class CheckTools {

    private static final Pattern PHONE_NUM = Pattern.compile("^1\\d{10}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern SHA3_PASSWORD = Pattern.compile("^[0-9a-fA-F]{64}$");
    private static final Pattern ID_NUMBER_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_NUMBER_18 = Pattern.compile("^\\d{17}[0-9Xx]$");

    /**
     * 18位身份证前17位的加权因子及校验码
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private static final int NICK_NAME_MAX_LENGTH = 12;

    /**
     * Only null and "" count as empty; "  " does not.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 11-digit mainland mobile number starting with 1.
     */
    public static boolean isPhoneNumWithErrorToast(String phoneNum) {
        if (phoneNum != null && PHONE_NUM.matcher(phoneNum).matches()) {
            return true;
        }
        ToastUtils.showShort("手机号格式不正确");
        return false;
    }

    /**
     * 6 to 20 letters or digits.
     */
    public static boolean isPasswordOkWithToast(String password) {
        if (password != null && PASSWORD.matcher(password).matches()) {
            return true;
        }
        ToastUtils.showShort("密码需为6-20位字母或数字");
        return false;
    }

    /**
     * A stored SHA3-256 hash: exactly 64 hex characters.
     */
    public static boolean isSHA3Password(String password) {
        return password != null && SHA3_PASSWORD.matcher(password).matches();
    }

    /**
     * 15 digits, or 17 digits plus a check character (digit or X/x) that matches the weighted
     * checksum of the first 17.
     */
    public static boolean isIdNumberWithErrorToast(String idNumber) {
        if (idNumber != null) {
            if (ID_NUMBER_15.matcher(idNumber).matches()) {
                return true;
            }
            if (ID_NUMBER_18.matcher(idNumber).matches()) {
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
                }
                if (Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES[sum % 11]) {
                    return true;
                }
            }
        }
        ToastUtils.showShort("身份证号码格式不正确");
        return false;
    }

    /**
     * At most 12 characters.
     */
    public static boolean isNickNameOk(String nickName) {
        return nickName != null && nickName.length() <= NICK_NAME_MAX_LENGTH;
    }

    /**
     * True when any code point lies in the emoji and pictograph ranges (including the variation
     * selector and the zero-width joiner that emoji sequences use).
     */
    public static boolean hasEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            if (isEmojiCodePoint(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmojiCodePoint(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D
                || codePoint == 0xFE0F;
    }

    /**
     * Length in which a Chinese character (any char outside Latin-1) counts 2 and others 1, so
     * "张三" gives 4 and "ab" gives 2.
     */
    public static int getStringSize(String str) {
        if (str == null) {
            return 0;
        }
        int size = 0;
        for (int i = 0; i < str.length(); i++) {
            size += str.charAt(i) > 0xff ? 2 : 1;
        }
        return size;
    }

    /**
     * A pay request needs money above 0 and a non-empty order id, product id and product name. The
     * first problem found is logged; no toast is shown.
     */
    public static boolean isPayInfoOk(PayInfo payInfo) {
        if (payInfo == null) {
            LogUtils.e("支付参数 PayInfo 为空");
            return false;
        }
        if (payInfo.getMoney() <= 0) {
            LogUtils.e("支付金额 money 必须大于0: " + payInfo.getMoney());
            return false;
        }
        if (isNullOrEmpty(payInfo.getOrderID())) {
            LogUtils.e("订单号 orderID 不能为空");
            return false;
        }
        if (isNullOrEmpty(payInfo.getProductId())) {
            LogUtils.e("商品id productId 不能为空");
            return false;
        }
        if (isNullOrEmpty(payInfo.getProductName())) {
            LogUtils.e("商品名称 productName 不能为空");
            return false;
        }
        return true;
    }
}
