/*
 * Holds two process-wide boolean switches as static fields, both false until assigned.
 */
package app.flags;

public abstract class AppFlags {
    public static boolean primaryFlag;
    public static boolean secondaryFlag;

}
