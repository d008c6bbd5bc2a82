/*
 * Swaps the fragment shown in a container view for another one with a single replace transaction.
 */
package com.brirodor.base.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    public static void replaceFragment(FragmentManager fragmentManager,Fragment from, Fragment to,int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId,to);
        // commit schedules the transaction to run later on the main thread rather than at once.
        transaction.commit();
    }
}
