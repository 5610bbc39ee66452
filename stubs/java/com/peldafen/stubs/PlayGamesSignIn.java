/*
 * Stand-in for the Google Play Games sign-in (a sign-in service, not rebuilt here): it signs in
 * this install's player, whose id is made on the first sign-in and kept on disk, and answers on
 * the main thread.
 */
package com.peldafen.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PlayGamesSignIn {
    public interface SignInListener {
        void onSignedIn(String playerId);
    }

    public static void signIn(Activity activity, SignInListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("PlayGamesSignIn", Context.MODE_PRIVATE);
        String playerId = preferences.getString("playerId", null);
        if (playerId == null) {
            playerId = "g" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            preferences.edit().putString("playerId", playerId).apply();
        }
        String signedIn = playerId;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSignedIn(signedIn));
    }
}
