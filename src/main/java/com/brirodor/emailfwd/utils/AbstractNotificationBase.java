/*
 * Offers one static hook, ensureReady, whose body is empty, so calls change nothing.
 */
package com.brirodor.emailfwd.utils;

public abstract class AbstractNotificationBase {

    public static void ensureReady(){
    }
}
