package com.solsavio.homeinspectionlistfrgoog.utility;

import com.solsavio.homeinspectionlistfrgoog.constants.Constants;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

public class GeneralUtility {

    // A string is valid when it holds more than white space.
    public static boolean isValid(String value) {
        return value != null && value.trim().length() > 0;
    }

    // A float is valid unless it is the placeholder for no value.
    public static boolean isValid(float value) {
        return value != Constants.NO_EXISTING_VALUE;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Lower-case hex MD5 of the text's UTF-8 bytes, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    // Text that is blank or not a number gives Constants.NO_EXISTING_VALUE.
    public static float getFloatValue(String value) {
        if (!isValid(value)) {
            return Constants.NO_EXISTING_VALUE;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return Constants.NO_EXISTING_VALUE;
        }
    }
}
