// Stand-in for Firebase Cloud Functions' HttpsCallableReference. A call is answered from the file
// <name>.json in the folder named by the system property functions.dir (a callable with no file
// fails with NOT_FOUND, one whose file is not JSON with INTERNAL), as the callable protocol
// decodes it: objects as HashMap, arrays as ArrayList, numbers as Integer, Long or Double. The task
// completes on the main thread.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        // The data argument is never read, so every call answers the same file, unlike Cloud
        // Functions, which sends the data to the function.
        return Tasks.call(() -> {
            String folder = System.getProperty("functions.dir");
            File file = folder == null ? null : new File(folder, name + ".json");
            if (file == null || !file.isFile()) {
                throw new FirebaseFunctionsException("NOT_FOUND: " + name, FirebaseFunctionsException.Code.NOT_FOUND, null, null);
            }
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            try {
                return new HttpsCallableResult(decode(new JSONTokener(json).nextValue()));
            } catch (JSONException e) {
                throw new FirebaseFunctionsException("INTERNAL: " + name, FirebaseFunctionsException.Code.INTERNAL, null, e);
            }
        });
    }

    private static Object decode(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(decode(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
