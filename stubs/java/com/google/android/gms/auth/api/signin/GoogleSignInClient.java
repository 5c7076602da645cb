package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google sign-in: the sign-in screen's Intent, whose result a test supplies. */
public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
