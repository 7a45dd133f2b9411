/*
 * Callback that receives the exception when the storage folder cannot be created.
 */
package com.gallator.localstorage.functions;

import com.gallator.localstorage.exceptions.NotCreateFolderException;

@FunctionalInterface
public interface NotCreateFolder {
    public void action(NotCreateFolderException exception);
}
