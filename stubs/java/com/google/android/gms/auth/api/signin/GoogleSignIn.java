package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in, which can't be had here. There is no account until a sign-in
 * result Intent carries one: its extra "email". The signed-in account is kept in the app's
 * preferences, as a device would keep it.
 */
public final class GoogleSignIn {
    static final String EXTRA_EMAIL = "email";
    private static final String PREFS = "google_sign_in";
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(EXTRA_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return new Task<>(null, new ApiException(1));
        }
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(EXTRA_EMAIL, email).apply();
        return new Task<>(new GoogleSignInAccount(email), null);
    }
}
