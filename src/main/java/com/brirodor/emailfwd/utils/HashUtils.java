/*
 * Turns a string into a lowercase hex digest using MessageDigest. The algorithm name is kept in
 * Base64 form and decoded once, when the class loads.
 */
package com.brirodor.emailfwd.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Decoded once at class load; every digestHex call reuses this algorithm name.
     */
    private static String algorithm = Base64Util.decodeBase64("TUQ1");
    /**
     * Hashes the bytes of data and renders each digest byte as two hex digits, so the result is
     * twice the digest length. If the algorithm is unavailable, the error is logged and an empty
     * string is returned.
     */
    public static String digestHex(String data){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // getBytes uses the platform default charset, so the same text can hash differently
            // where that default differs.
            messageDigest.update(data.getBytes());
            byte[] bytes = messageDigest.digest();

            StringBuffer hexSB = new StringBuffer();
            for(int i = 0; i < bytes.length; i++){

                // Masking with 0xFF turns a negative byte into 0 to 255; byte -1 becomes 255,
                // which prints as "ff".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                // Left-pads one-digit values so every byte takes two characters; byte 10 gives
                // "a", then "0a".
                while(hex.length() < 2){
                    hex = "0"+hex;
                }

                hexSB.append(hex);
            }
            return hexSB.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("EmailZhuan", e.getMessage());
            return "";
        }
    }

}
