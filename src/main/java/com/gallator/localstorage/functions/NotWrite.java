/*
 * Callback that receives the exception when an object cannot be written.
 */
package com.gallator.localstorage.functions;

import com.gallator.localstorage.exceptions.NotWriteObjectException;

@FunctionalInterface
public interface NotWrite {
    public void action(NotWriteObjectException exception);
}
