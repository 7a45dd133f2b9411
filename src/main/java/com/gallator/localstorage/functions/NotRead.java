/*
 * Callback that receives the exception when a stored object cannot be read.
 */
package com.gallator.localstorage.functions;

import com.gallator.localstorage.exceptions.NotReadObjectException;

@FunctionalInterface
public interface NotRead {
    public void action(NotReadObjectException exception);
}
