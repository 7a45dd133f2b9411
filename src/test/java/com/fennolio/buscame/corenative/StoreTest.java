/*
 * Checks the two storage layers on real files: Storage, a singleton over LocalStorage in the app's
 * files folder with one file per key, and LocalStorage itself, which the later tests point at a
 * temporary folder. Writes return true on success, reads give back the written value with its
 * type, writing null deletes the key's file, and failures go to the notRead, notWrite and
 * notCreateFolder callbacks instead of being thrown.
 */
package com.fennolio.buscame.corenative;

import com.fennolio.buscame.Launch;
import com.gallator.localstorage.LocalStorage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Storage's keys over LocalStorage in the app's files folder, and LocalStorage's own rules.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void storageKeepsTheAppsStateUntilClearAll() {
        Launch launch = new Launch();
        Storage storage = Storage.getInstance(launch.app);
        // Starts empty so the defaults can be read: false, 0, false and null.
        storage.clearAll();
        assertFalse(storage.isLogin());
        assertEquals(0, storage.getIdUser());
        assertFalse(storage.isForeground());
        assertNull(storage.getPayload());

        // && stops at the first false, so every setter must succeed for this to pass.
        assertTrue(storage.setLogin(true) && storage.setIdUser(7) && storage.setBaseUrlSocket("http://127.0.0.1:1"));
        assertTrue(storage.setPayload("{}"));
        assertTrue(storage.isLogin());
        assertEquals(7, storage.getIdUser());
        assertEquals("http://127.0.0.1:1", storage.getBaseUrlSocket());
        assertEquals("{}", storage.getPayload());
        // Each key is a file of that name in the files folder.
        assertTrue(new File(launch.app.getFilesDir(), Storage.KEY_ID_USER).exists());

        assertTrue(storage.clearAll());
        assertFalse(storage.isLogin());
        assertEquals(0, storage.getIdUser());
    }

    @Test
    public void writeReadAndClearKeepTheirRules() throws Exception {
        LocalStorage store = LocalStorage.getInstance(temp.getRoot());
        ArrayList<Integer> list = new ArrayList<>(List.of(1, 2));
        // A string, a double and a list are written; read gives each back with its type.
        assertTrue(store.write("one", "a") && store.write(2.5, "b") && store.write(list, "c"));
        // Writing an existing key replaces its value.
        assertTrue(store.write("two", "a"));
        assertEquals("two", store.read("a"));
        assertEquals(2.5, store.read("b"));
        assertEquals(list, store.read("c"));

        // Writing null succeeds and deletes the key's file rather than storing null.
        assertTrue(store.write(null, "a"));
        assertFalse(new File(temp.getRoot(), "a").exists());
        // Clearing a key that was never written still returns true.
        assertTrue(store.clear("never"));
        assertTrue(store.clearAll());
        // clearAll leaves the folder but no files in it.
        assertEquals(0, temp.getRoot().list().length);
    }

    @Test
    public void failuresReachTheirCallbacks() throws Exception {
        List<Exception> failures = new ArrayList<>();
        LocalStorage store = LocalStorage.getInstance(temp.getRoot())
                .notRead(failures::add).notWrite(failures::add).notCreateFolder(failures::add);

        // A missing key reads as null and reports the first failure.
        assertNull(store.read("missing"));
        // A plain Object cannot be written: write returns false and reports the second failure.
        assertFalse(store.write(new Object(), "object"));
        File orphan = new File(temp.getRoot(), "missing/child");
        // A folder whose parent does not exist is not created; the third failure's message names
        // the parent and says it is missing.
        LocalStorage.getInstance(orphan);

        assertEquals(3, failures.size());
        assertTrue(failures.get(2).getMessage().contains("- Parent exist?: false"));
        assertTrue(failures.get(2).getMessage().contains(new File(temp.getRoot(), "missing").getAbsolutePath()));
        assertFalse(orphan.exists());
    }
}
