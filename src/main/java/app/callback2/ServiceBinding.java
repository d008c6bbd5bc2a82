/*
 * Static fields holding a service connection, a bound flag, a weak context reference and a
 * callback holder.
 */
package app.callback2;

import android.content.ServiceConnection;

import java.lang.ref.WeakReference;

import util.ProviderHolder;

public class ServiceBinding {
    public static ServiceConnection serviceConnection;
    public static boolean bound;
    public static WeakReference contextRef;
    public static ProviderHolder callbackHolder;
}
