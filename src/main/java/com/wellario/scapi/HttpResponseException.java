/*
 * Carries the body of a non-200 HTTP reply as its message.
 */
package com.wellario.scapi;

public class HttpResponseException extends Exception {

    public HttpResponseException(String message) {
        super(message);
    }
}
