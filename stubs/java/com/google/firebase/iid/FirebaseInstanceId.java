// Stand-in for Firebase's FirebaseInstanceId: the push service can't run here, so the instance id
// and token are made on the device (random UUIDs) once and kept: in memory, and in the app's
// SharedPreferences once an application context is known (FirebaseMessagingService.onCreate gives
// it; the app starts that service from its splash screen).
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_ID = "id";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;
    private static Context context;

    private String id;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public static synchronized void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    /** An already completed task; its success listeners still run later on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs != null && prefs.contains(KEY_ID) && prefs.contains(KEY_TOKEN)) {
                id = prefs.getString(KEY_ID, null);
                token = prefs.getString(KEY_TOKEN, null);
            } else {
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    token = id + ":" + UUID.randomUUID().toString().replace("-", "");
                }
                if (prefs != null) {
                    prefs.edit().putString(KEY_ID, id).putString(KEY_TOKEN, token).apply();
                }
            }
            return Tasks.<InstanceIdResult>forResult(new Result(id, token));
        }
    }

    private static final class Result implements InstanceIdResult {
        private final String id;
        private final String token;

        Result(String id, String token) {
            this.id = id;
            this.token = token;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getToken() {
            return token;
        }
    }
}
