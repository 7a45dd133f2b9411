package com.gallator.localstorage;

import com.gallator.localstorage.exceptions.NotCreateFolderException;
import com.gallator.localstorage.exceptions.NotReadObjectException;
import com.gallator.localstorage.exceptions.NotWriteObjectException;
import com.gallator.localstorage.functions.NotCreateFolder;
import com.gallator.localstorage.functions.NotRead;
import com.gallator.localstorage.functions.NotWrite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Single shared instance that stores Java-serialized objects as files in one folder. The folder
 * and the callbacks are common to all callers.
 */
public class LocalStorage {

    private static final LocalStorage instance = new LocalStorage();
    private File folder;

    // Error callbacks
    private NotRead notRead;
    private NotWrite notWrite;
    private NotCreateFolder notCreateFolder;

    /**
     * Constructor
     */
    private LocalStorage(){}

    /**
     * Instance
     * @param folder Folder
     * @return LocalStorage instance
     */
    public static LocalStorage getInstance(File folder) {
        // Every call replaces the folder for everyone holding the instance.
        instance.setFolder(folder);
        return instance;
    }

    /**
     * Get folder
     * @return folder
     */
    public File getFolder() {
        return folder;
    }

    /**
     * Set folder
     * @param folder Folder
     */
    private void setFolder(File folder) {
        this.folder = folder;

        try {
            // Test folder
            this.createFolder();
        } catch (NotCreateFolderException exception) {
            // Only a callback registered before this getInstance call sees the failure. A
            // notCreateFolder chained onto the result comes too late for it.
            if (notCreateFolder != null) notCreateFolder.action(exception);
        }
    }

    /**
     * Try write
     * @param objects   Objects
     * @param file      File
     * @return true: written, false: error
     */
    public boolean write(Object objects, String file) {
        // Null means delete: the file is removed and clear's result is returned.
        if (objects == null) return this.clear(file);

        // Write object
        File f = new File(folder, file);
        try (FileOutputStream fileOutput = new FileOutputStream(f);
             ObjectOutputStream streamOutput = new ObjectOutputStream(fileOutput)) {
            // The object must be Serializable, or writeObject throws an IOException that is
            // reported as a write failure. An existing file is overwritten.
            streamOutput.writeObject(objects);
        }
        catch(FileNotFoundException exception) {
            if (notWrite != null) notWrite.action(new NotWriteObjectException(exception));
            return false;
        }
        catch(IOException exception) {
            if (notWrite != null) notWrite.action(new NotWriteObjectException(exception));
            return false;
        }

        // Success!
        return true;
    }

    /**
     * Try read
     * @param file File
     * @return the stored object, or null on error
     */
    public Object read(String file) {
        // Stays null on any failure, including a missing file. Because write deletes instead of
        // storing null, null here means nothing could be read.
        Object object = null;

        // Read object
        File f = new File(folder, file);
        try (FileInputStream fileInput = new FileInputStream(f);
             ObjectInputStream streamInput = new ObjectInputStream(fileInput)) {
            object = streamInput.readObject();
        }
        catch(IOException|ClassNotFoundException exception) {
            if (notRead != null) notRead.action(new NotReadObjectException(exception));
        }

        return object;
    }

    /**
     * Clear an object
     * @param file File
     * @return true: deleted, false: not deleted
     */
    public boolean clear(String file) {
        boolean exists;

        try {
            File f = new File(folder, file);

            // Delete file
            f.delete();
            // The result is whether the file is gone, so a name that never existed also counts as
            // cleared.
            exists = f.exists();
        }
        catch (Exception e) {
            return false;
        }

        return !exists;
    }

    /**
     * Clear all
     */
    public boolean clearAll() {
        if (folder == null) return true; // Success
        try {
            File[] files = folder.listFiles();
            // Only direct children are deleted. A non-empty subfolder remains, and failed deletes
            // still return true. If listFiles returns null the loop throws and false is returned.
            for (File file: files) file.delete();
            return true; // Success
        }
        catch (Exception exception) { return false; }
    }

    /**
     * Create folder
     * @throws NotCreateFolderException Exception when create no folder
     */
    private void createFolder() throws NotCreateFolderException {
        // Dereferences folder, so getInstance needs a non-null folder. mkdir creates only the last
        // path element, so a missing parent makes it fail.
        if (!folder.exists()) {
            boolean make = folder.mkdir();
            if (!make) throw new NotCreateFolderException(folder);
        }
    }

    /**
     * When it is not possible to read the object
     * @param callback Function with the exception
     * @return LocalStorage instance
     */
    public LocalStorage notRead(NotRead callback) {
        this.notRead = callback;
        // Returns the singleton for chaining.
        return instance;
    }

    /**
     * When it is not possible to write the object
     * @param callback Function with the exception
     * @return LocalStorage instance
     */
    public LocalStorage notWrite(NotWrite callback) {
        this.notWrite = callback;
        return instance;
    }

    /**
     * When it is not possible to create the folder
     * @param callback Function with the exception
     * @return LocalStorage instance
     */
    public LocalStorage notCreateFolder(NotCreateFolder callback) {
        this.notCreateFolder = callback;
        return instance;
    }
}
