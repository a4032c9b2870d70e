package com.braverio.wjyunchu.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks and the verification code taken out of an SMS.
 */
public class StringUtil {
    /**
     * A verification code: 4 to 6 digits not joined to other digits.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    /**
     * True for null, for "" and for text made of spaces only.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The first 4 to 6 digit number in an SMS body, or "" when there is none.
     */
    public static String getVF(String smsBody) {
        if (smsBody == null) {
            return "";
        }
        Matcher matcher = CODE.matcher(smsBody);
        return matcher.find() ? matcher.group(1) : "";
    }
}
