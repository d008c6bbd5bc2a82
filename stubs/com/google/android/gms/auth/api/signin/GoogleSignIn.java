// Stand-in for Google Play services sign-in (play-services-auth), which can't be had here: sign-in is unavailable, so no account is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    /** No sign-in screen exists here: null. */
    public static Intent getSignInIntent(Activity activity) {
        return null;
    }
}
