/*
 * Adds e-mail helpers on top of TextUtils2: random uppercase-alphanumeric strings, and address
 * validation against emailPattern. Single addresses go through isValidEmail; space-separated lists
 * go through areAllValidEmails, which checks each token with isValidEmail.
 */
package com.brirodor.emailfwd.utils;

import com.brirodor.base.utils.TextUtils2;

import java.util.Random;

public class EmailStringUtils extends TextUtils2 {
    /**
     * Holds 36 symbols, A to Z and then 1 to 9 and 0, which are the only characters randomString
     * can emit.
     */
    private static String CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

    private static Random random = new Random();
    /**
     * Appends one random symbol per loop pass until the length is reached. A length of zero or
     * less returns an empty string.
     */
    public static String randomString(int length) {
        StringBuilder buf = new StringBuilder();
        while (buf.length() < length) {
            // nextFloat lies in [0, 1), so the index runs 0 to 35 and never overruns; for example
            // 0.5 * 36 = 18 picks 'S'.
            int index = (int) (random.nextFloat() * CHARSET.length());
            buf.append(CHARSET.charAt(index));
        }
        return buf.toString();
    }



    /**
     * Both conditions are required: blank or null text is rejected before the pattern is tried, so
     * the matcher never sees null.
     */
    public static boolean isValidEmail(String text){
        if(TextUtils2.isNotBlank(text) && emailPattern.matcher(text).matches()){
            return true;
        }else{
            return false;
        }
    }

   /**
    * Null or empty input is treated as invalid. A list is valid only if every space-separated
    * token passes isValidEmail.
    */
   public static boolean areAllValidEmails(String multiEmails){
       boolean result = false;
       if(multiEmails == null || multiEmails.length() == 0)
           return result;

       // With no space at all, the whole string is checked as one address.
       if(multiEmails.indexOf(" ") == -1) return isValidEmail(multiEmails);

       // Splitting is on single spaces, so two spaces in a row give an empty token, which fails
       // isValidEmail and makes the whole list invalid.
       String[] arr = multiEmails.split(" ");

       for(String s : arr){
           if(!isValidEmail(s)) return result;
       }

       return true;
   }
}
