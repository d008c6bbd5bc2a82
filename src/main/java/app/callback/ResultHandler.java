/*
 * Callback contract that supplies a Context and receives an untyped result object.
 */
package app.callback;

import android.content.Context;

public interface ResultHandler {
    public Context getContext();
    void handleResult(Object result);

}
