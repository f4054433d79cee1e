/*
 * Validates id and zip numbers by regex and masks the middle of phone and card numbers.
 */
package com.taltetor.common.formats;

/**
 * 手机号、身份证号、邮编的校验与隐藏显示
 */
public class PhoneAndCardRegexpUtils {

    /** 隐藏手机号中间四位：138****1234 */
    public static String hideInfo(String phone) {
        if (phone == null || phone.length() < 7) {
            // Fewer than 7 characters come back unchanged, and null as an empty string.
            return phone == null ? "" : phone;
        }
        // Only the first 3 and last 4 stay, always with four stars between, e.g. 11 digits become
        // 3 + **** + 4.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 隐藏证件号（卡号）中间部分，只留前四位和后四位 */
    public static String hideInfo2(String card) {
        if (card == null || card.length() <= 8) {
            return card == null ? "" : card;
        }
        StringBuilder sb = new StringBuilder(card.substring(0, 4));
        // One star per hidden character, e.g. 18 characters give 4, ten stars, 4.
        for (int i = 4; i < card.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(card.substring(card.length() - 4)).toString();
    }

    /** 身份证号格式：15 位数字，或 17 位数字加数字或 X */
    public static boolean isCrad(String card) {
        return card != null && card.matches("^(\\d{15}|\\d{17}[\\dXx])$");
    }

    /** 邮编：6 位数字 */
    public static boolean isZipNO(String zip) {
        return zip != null && zip.matches("^\\d{6}$");
    }
}
