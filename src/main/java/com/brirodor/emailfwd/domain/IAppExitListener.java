/*
 * Callback with one method, appExit, that receives an Android Context.
 */
package com.brirodor.emailfwd.domain;

import android.content.Context;

public interface IAppExitListener {
    void appExit(Context context);
}
