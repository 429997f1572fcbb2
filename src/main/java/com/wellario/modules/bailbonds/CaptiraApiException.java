/*
 * Signals a non-200 Captira reply, with the reply body as its message.
 */
package com.wellario.modules.bailbonds;

public class CaptiraApiException extends Exception {

    public CaptiraApiException(String message) {
        super(message);
    }
}
