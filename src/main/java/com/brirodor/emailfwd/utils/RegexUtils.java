package com.brirodor.emailfwd.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * Turns a template holding "(dynamic_content)" into a regex whose group 1 captures that part.
     * It is anchored at the head if regex starts str and at the tail if it ends str. For example,
     * with regex "ab" and str "ab(dynamic_content)", pos is 0 and the result is "(?s)^\Qab\E(.*?)\Q\E.*".
     * (?s) lets . match newlines.
     */
    public static String buildDynamicPattern(String regex, String str) {
        String regexStr = null;
        int pos = str.indexOf(regex);
        int count = regex.length();

        regexStr = Pattern.quote(str).replace("(dynamic_content)", "\\E(.*?)\\Q"); // reluctant quantifier
        if (pos == 0) { // from head
            regexStr = "(?s)^" + regexStr + ".*";
        } else if (pos + count == str.length()) { // from tail
            regexStr = "(?s).*" + regexStr + "$";
        } else { // uncertain middle
            regexStr = "(?s).*" + regexStr + ".*";
        }

        return regexStr;
    }

    /**
     * Returns null unless the whole input matched. The replacement is quote-escaped, yet
     * String.replace treats it literally.
     */
    public static String replaceDynamicContent(Matcher matcher, String str, String replacement) {
        if (matcher == null || !matcher.matches()) {
            return null;
        }

        // escaped replacement
        replacement = Matcher.quoteReplacement(replacement);
        String regexStr = matcher.group(1);

        return str.replace(regexStr, replacement);
    }
}
