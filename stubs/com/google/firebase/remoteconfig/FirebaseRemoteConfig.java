// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). No
// config server is reachable here: values come from a local JSON file, one object of key -> value,
// read once. Its path is the system property "firebase.remoteconfig.file", by default
// stubs/remote_config.json under the working directory. A key that the file does not hold answers
// the static default ("", 0, false), as Firebase does for a key without a value, so callers fall
// back to the defaults in their own code. A value "file:<relative path>" becomes the full file: URL
// of that path under the working directory.
package com.google.firebase.remoteconfig;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";
    private static final String DEFAULT_FILE = "stubs/remote_config.json";
    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(File file) {
        if (file.isFile()) {
            try {
                JSONObject json = new JSONObject(readText(file));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.get(key).toString();
                    // A relative file: address is taken from the working directory, as a full URL.
                    if (value.startsWith("file:") && !value.startsWith("file:/")) {
                        value = new File(value.substring(5)).toURI().toString();
                    }
                    values.put(key, value);
                }
            } catch (IOException | JSONException e) {
                Log.w(TAG, "cannot read " + file, e);
            }
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE)));
        }
        return instance;
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = values.get(key);
        // Only "true", "1", "yes" and "on", in any case, count as true. Firebase also takes "t"
        // and "y", which give false here.
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1")
                || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on"));
    }

    private static String readText(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        }
    }
}
