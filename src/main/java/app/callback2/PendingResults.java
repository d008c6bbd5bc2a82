/*
 * Holds pending entries in a concurrent map keyed by string; dispatchResult removes the key's
 * entry and passes it to PendingCallbacks.release.
 */
package app.callback2;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PendingResults {

    public static final Map pending = new ConcurrentHashMap();

    public static long lastRequestId = -1L;

    public static void dispatchResult(String str, int i, String channel, Bundle result) {
        PendingCallbacks.release(pending.remove(str));
    }
}
