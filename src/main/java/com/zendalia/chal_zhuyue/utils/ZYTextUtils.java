/*
 * Regex checks and masking for typed phone numbers and passwords.
 */
package com.zendalia.chal_zhuyue.utils;

/**
 * Checks and masks of what the player types.
 */
public class ZYTextUtils {

    /** 11 digits starting with 1. */
    public static boolean isPhone(String text) {
        // matches needs the whole string to fit, so "+8613812345678" fails.
        return text != null && text.matches("1\\d{10}");
    }

    /** Letters and digits only, with at least one of each. */
    public static boolean isPassword(String text) {
        return text != null && text.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]+");
    }

    /** 13812345678 gives 138****5678. */
    public static String tokenPhone(String phone) {
        // Needs at least four characters; a null or shorter phone throws.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
