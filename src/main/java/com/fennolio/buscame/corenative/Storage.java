/*
 * Wraps a file-backed LocalStorage, rooted in the app's files directory, as a process-wide
 * singleton that reads and writes the service's settings under fixed keys. Each setter returns the
 * library's write result, or false if writing throws. Each getter casts the stored object and
 * falls back to a default (false, 0, null or an empty string) when reading or casting fails.
 * getInstance must be called once with a Context before any getter or setter, since they all use
 * the static LocalStorage it creates.
 */
package com.fennolio.buscame.corenative;

import android.content.Context;

import com.gallator.localstorage.LocalStorage;

import java.io.File;

public class Storage {

    public static final String KEY_PAYLOAD = "Payload";
    public static final String KEY_LOGIN = "login";
    public static final String KEY_ID_USER = "id";
    public static final String KEY_BASE_URL_API = "url_api";
    public static final String KEY_BASE_URL_SOCKET = "url_socket";
    public static final String KEY_FOREGROUND = "foreground";

    /**
     * The instance holds no state of its own; every instance method goes through the static
     * storage field below.
     */
    private static final Storage instance = new Storage();

    private static LocalStorage storage;

    public static Storage getInstance( Context context ) {
        // Only the first call uses its context to choose the directory; later calls return the
        // same instance whatever context they pass.
        if( storage != null ) {
            return instance;
        }

        File appDirectory = context.getFilesDir();
        storage = LocalStorage.getInstance(appDirectory)
            .notCreateFolder(exc -> System.err.println(">>: no se pudo crear la carpeta: " + exc.getMessage()))
            .notRead(exc -> System.err.println(">>: no se pudo leer el objeto: " + exc.getMessage()))
            .notWrite(exc -> System.err.println(">>: no se pudo escribir el objeto: " + exc.getMessage()));

        return instance;
    }

    public boolean setPayload( String object ) {
        try {
            return storage.write(object, KEY_PAYLOAD);
        } catch( Exception e ) { return false; }
    }

    public String getPayload() {
        try {
            return (String) storage.read(KEY_PAYLOAD);
        } catch (Exception e) { return null; }
    }

    public boolean clearPayload() { return storage.clear(KEY_PAYLOAD); }

    public boolean setLogin( Boolean login ) {
        try {
            return storage.write(login, KEY_LOGIN);
        } catch( Exception e ) { return false; }
    }

    public boolean isLogin() {
        try {
            // A null or non-Boolean stored value makes the cast throw, so the catch returns false,
            // the same logged-out default as a failed read.
            return (boolean) storage.read(KEY_LOGIN);
        } catch( Exception e ) {
            System.out.println(">>>: Storage > isLogin > error" + e.getMessage());
            return false;
        }
    }

    public boolean clearLogin() { return storage.clear(KEY_LOGIN); }

    public boolean setIdUser( Integer id ) {
        try {
            return storage.write(id, KEY_ID_USER);
        } catch( Exception e ) { return false; }
    }

    public int getIdUser() {
        try {
            // 0 is also the no-user value that initSocket checks, so a failed read or a null value
            // counts as no user.
            return (int) storage.read(KEY_ID_USER);
        } catch( Exception e ) { return 0; }
    }

    public boolean clearIdUser() { return storage.clear(KEY_ID_USER); }

    public boolean setBaseUrlApi( String url ) {
        try {
            return storage.write(url, KEY_BASE_URL_API);
        } catch( Exception e ) { return false; }
    }

    public String getBaseUrlApi() {
        try {
            return (String) storage.read(KEY_BASE_URL_API);
        } catch( Exception e ) { return ""; }
    }

    public boolean clearBaseUrlApi() { return storage.clear(KEY_BASE_URL_API); }

    public boolean setBaseUrlSocket( String url ) {
        try {
            return storage.write(url, KEY_BASE_URL_SOCKET);
        } catch( Exception e ) { return false; }
    }

    public String getBaseUrlSocket() {
        try {
            // A stored null passes the cast and comes back as null; only a thrown exception gives
            // the empty string.
            return (String) storage.read(KEY_BASE_URL_SOCKET);
        } catch( Exception e ) { return ""; }
    }

    public boolean clearBaseUrlSocket() { return storage.clear(KEY_BASE_URL_SOCKET); }

    public boolean setForeground( Boolean foreground ) {
        try {
            return storage.write(foreground, KEY_FOREGROUND);
        } catch( Exception e ) { return false; }
    }

    public boolean isForeground() {
        try {
            return (Boolean) storage.read(KEY_FOREGROUND);
        } catch( Exception e ) { return false; }
    }

    public boolean clearForeground() { return storage.clear(KEY_FOREGROUND); }

    /**
     * Removes every key, including the login flag and user id, which dispose relies on at logout.
     */
    public boolean clearAll() { return storage.clearAll(); }

}
