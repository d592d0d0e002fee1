// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), which is not served: only what the app calls.
// The values come from the app's asset remote_config.json, which a tester edits: an object whose keys are the
// parameter names; a string value is returned as it is, any other value as its JSON text.
package com.google.firebase.remoteconfig;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseRemoteConfig {
    /** The asset the values are read from. */
    private static final String VALUES_FILE = "remote_config.json";

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private JSONObject active = new JSONObject();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** The config of the default FirebaseApp. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    /** Reads the values file again and makes its values the active ones; the task's result tells whether they changed. */
    public Task<Boolean> fetchAndActivate() {
        try (InputStream in = context.getAssets().open(VALUES_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONObject fetched = new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
            boolean changed = !fetched.toString().equals(active.toString());
            active = fetched;
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The active value of the parameter, or "" when it has none. */
    public String getString(String key) {
        Object value = active.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
