// Stand-in for Google Play services' signed-in account (play-services-auth), which can't be had here; GoogleSignIn never returns one.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
