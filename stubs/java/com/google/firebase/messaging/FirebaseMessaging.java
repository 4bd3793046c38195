// Stand-in for Firebase Cloud Messaging, which can't be had here: the registration token is a per-install UUID kept in SharedPreferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The install's token: made once, then read back from SharedPreferences. */
    public synchronized Task<String> getToken() {
        try {
            SharedPreferences prefs = applicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            return Tasks.forResult(token);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    // getInstance() takes no Context, so ask the framework for the running Application.
    // ActivityThread is hidden from the public SDK, hence the reflective call; it works on
    // devices and under Robolectric (which shadows currentApplication()).
    private static Context applicationContext() throws Exception {
        Object app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null);
        if (app == null) throw new IllegalStateException("No Application is running yet");
        return (Context) app;
    }
}
