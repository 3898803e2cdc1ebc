/*
 * Stateless helpers; only the age calculation touches stored state, reading a server time in
 * seconds from preferences.
 */
package com.zendalia.utils;

import android.content.Context;

import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time, MD5 and PRC ID number helpers.
 */
public class Stringutils {

    /**
     * Weights of the first 17 digits; their weighted sum modulo 11 indexes ID_CHECK_CODES.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so %032x pads back to 32 hex digits; a null text
            // throws inside the try and comes out as IllegalStateException.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 18-character ID number: 17 digits with a valid birth date, then its check code. */
    public static boolean isIDNumber(String idNumber) {
        if (idNumber == null || !idNumber.matches("\\d{6}(19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, so the last character must be X, or
        // x, since it is upper-cased first.
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * Whole years from the birth date in the ID number to today, by the server's time when ipme has
     * given one, else by the device's.
     */
    public static int getAgeByIDNumber(String idNumber, Context context) {
        long serverSeconds = ZYSPUtils.getLong(context, ZYSPUtils.CURRENTIME, 0);
        Calendar now = Calendar.getInstance();
        if (serverSeconds > 0) {
            now.setTimeInMillis(serverSeconds * 1000);
        }
        // Expects a number that passed isIDNumber; otherwise substring or parseInt throws.
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int monthDay = Integer.parseInt(idNumber.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        // MONTH is zero-based, hence the + 1. Example: a 0815 birthday against a current 0301
        // gives 301 < 815, so the year not yet completed is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
