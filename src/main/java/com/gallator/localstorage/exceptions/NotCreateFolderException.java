/*
 * Raised when a folder cannot be created. Its message reports the folder's absolute path and, for
 * the parent directory, whether it exists, whether it is hidden, whether it is a directory and
 * whether it can be read and written.
 */
package com.gallator.localstorage.exceptions;

import java.io.File;

public class NotCreateFolderException extends Exception {

    private File folder;

    public NotCreateFolderException(File folder) {
        this.folder = folder;
    }

    /**
     * Get message
     * @return file message
     */
    @Override
    public String getMessage() {
        File parent = getParent(folder);
        return "\"" + folder.getName() + "\" folder could not be created.\n"
                + "- Absolute path: " + folder.getAbsolutePath() + "\n"
                + "- Parent file: " + parent.getAbsolutePath() + "\n"
                + "- Parent exist?: " + parent.exists() + "\n"
                + "- Parent is hidden?: " + parent.isHidden() + "\n"
                + "- Parent is directory?: " + parent.isDirectory() + "\n"
                + "- Parent can write?: " + parent.canWrite() + "\n"
                + "- Parent can read?: " + parent.canRead() + "\n";
    }

    /**
     * Get parent folder
     * @param folder Folder
     * @return Parent
     */
    private static File getParent(File folder) {
        // Splits the path on slashes after normalising backslashes, then rejoins all but the last
        // segment, each followed by a slash. For /data/app/cache the parts are "", data, app and
        // cache, which yields /data/app/.
        String data[] = folder.getAbsolutePath().replace("\\", "/").split("/");
        String parent = "";
        for(int i = 0; i <= data.length - 2; i++) parent += data[i] + "/";
        return new File(parent);
    }
}
