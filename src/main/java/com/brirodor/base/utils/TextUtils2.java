package com.brirodor.base.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.regex.Pattern;

/**
 * The app's string checks. Subclasses (EmailStringUtils) share the e-mail pattern.
 */
public class TextUtils2 {

    protected static final Pattern emailPattern =
            Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean allBlank(String... values) {
        for (String s : values) {
            if (isNotBlank(s)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDigits(String s) {
        return isNotEmpty(s) && s.matches("\\d+");
    }

    public static boolean isUrl(String s) {
        return isNotBlank(s) && s.matches("(?i)^https?://[^\\s/$.?#][^\\s]*$");
    }

    public static boolean isEmail(String s) {
        return isNotBlank(s) && emailPattern.matcher(s.trim()).matches();
    }

    public static int countOccurrences(String s, String part) {
        if (isEmpty(s) || isEmpty(part)) {
            return 0;
        }
        int count = 0;
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }

    public static String removeLineBreaks(String s) {
        return s == null ? null : s.replaceAll("[\\r\\n]+", " ");
    }

    public static String truncate(String s, int max) {
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

    // Keeps the message as text: control characters and markup brackets are dropped.
    public static String sanitize(String s) {
        return s == null ? null : s.replaceAll("[\\p{Cntrl}<>]", "").trim();
    }

    public static boolean isChineseChar(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    // The first letter of the character's pinyin, upper case, or the text itself when it has none.
    public static String toPinyin(String s) {
        if (isEmpty(s)) {
            return s;
        }
        String[] py = PinyinHelper.toHanyuPinyinStringArray(s.charAt(0));
        return py == null || py.length == 0 ? s : py[0].substring(0, 1).toUpperCase();
    }
}
