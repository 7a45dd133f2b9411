/*
 * Wraps an exception from writing a stored object and reports the wrapped exception's message as
 * its own.
 */
package com.gallator.localstorage.exceptions;

public class NotWriteObjectException extends Exception {

    private Exception exception;

    public NotWriteObjectException(Exception exception) {
        this.exception = exception;
    }

    /**
     * Get message
     * @return exception message
     */
    @Override
    public String getMessage() {
        return exception.getMessage();
    }
}
