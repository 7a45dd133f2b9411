/*
 * Exposes a native module to JavaScript that controls the background Service and moves
 * notification payloads between native code and JS. start and stop forward to the running Service
 * instance. When no Service exists yet, start launches one and passes the arguments as intent
 * extras. Payloads from the receiver go through action, which saves them in Storage and emits a
 * "payload" event. JS can also fetch the saved payload with getPayload and remove it with
 * clearPayload. Payload strings are JSON objects, converted recursively into React Native maps and
 * arrays.
 */
package com.fennolio.buscame.corenative;

import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Iterator;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFeatureModule extends ReactContextBaseJavaModule {

    // Globals Var
    public static NotificationFeatureModule module;

    // Private vars
    private static Storage storage;
    private Context context;

    public NotificationFeatureModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        module = this;
        storage = Storage.getInstance(reactContext);
        context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks the module up under this name, not under the class name.
        return "CoreNative";
    }

    @ReactMethod
    public void start(boolean login, int idUser, String baseUrlApi, String baseUrlSocket) {
        System.out.println(">>: NotificationFeatureModule > start");
        if (Service.service == null) {
            // The service is created later, so it is started with the arguments and calls start itself.
            getCurrentActivity().startService(new Intent(getCurrentActivity(), Service.class)
                    .putExtra(Storage.KEY_LOGIN, login).putExtra(Storage.KEY_ID_USER, idUser)
                    .putExtra(Storage.KEY_BASE_URL_API, baseUrlApi).putExtra(Storage.KEY_BASE_URL_SOCKET, baseUrlSocket));
            return;
        }
        Service.service.start(login, idUser, baseUrlApi, baseUrlSocket);
    }

    @ReactMethod
    public void stop() {
        System.out.println(">>: NotificationFeatureModule > Stop");
        Service.service.stop();
    }

    @ReactMethod
    public void getPayload(Callback callback) {
        try {
            String payload = storage.getPayload();
            // When no payload is stored the callback is never invoked; invalid JSON is only
            // printed.
            if (payload != null && !payload.isEmpty()) {
                WritableMap args = convertJsonToMap(new JSONObject(payload));
                callback.invoke(args);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @ReactMethod
    public void clearPayload() {
        storage.clearPayload();
    }

    public void action(String payload) {
        // Stored before parsing, so the payload stays available through getPayload even when the
        // JSON fails to parse or the event goes unheard.
        storage.setPayload(payload);
        try {
            WritableMap args = convertJsonToMap(new JSONObject(payload));
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("payload", args);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Walks every key and maps each JSON type to the matching typed put, recursing through both
     * converters for nested objects and arrays. Integer is tested before Number, so 7 stays int 7,
     * while Long and Double values become doubles; for example, 3000000000, which org.json parses
     * as Long, becomes 3.0E9. JSONObject.NULL becomes an explicit null entry, and any other type
     * falls back to its toString.
     */
    private static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = new WritableNativeMap();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);

            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value == JSONObject.NULL) {
                map.putNull(key);
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Uses the same type dispatch as convertJsonToMap but pushes values in index order; unlike the
     * map converter it is public.
     */
    public static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = new WritableNativeArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else if (value == JSONObject.NULL) {
                array.pushNull();
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }
}
