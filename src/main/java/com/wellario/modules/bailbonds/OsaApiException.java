/*
 * Signals an OSA reply whose success flag is false, carrying its message.
 */
package com.wellario.modules.bailbonds;

public class OsaApiException extends Exception {

    public OsaApiException(String message) {
        super(message);
    }
}
