package com.brirodor.emailfwd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Calls a message's sender and formats bare phone numbers for display.
 */
public class CallRecorder {

    /**
     * Calls the number directly when CALL_PHONE is granted, otherwise opens the dialer with it.
     */
    public static void placeCall(Activity activity, String number) {
        boolean canCall = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL,
                Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    /**
     * A phone number in the device country's format; text that is no number is returned as it is.
     */
    public static String formatAddress(String number) {
        if (number == null) {
            return "";
        }
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted == null ? number : formatted;
    }
}
