/*
 * The envelope Gson fills from a backend reply: an integer code, a message read from either key
 * and a typed payload. isSuccess is the one test of the code that callers use.
 */
package com.dream.shortplay.http.request;

import com.google.gson.annotations.SerializedName;

/** The backend's answer: a code (200 = success), a message and the payload. */
public class HttpData<T> {

    /**
     * Stays 0 when the reply carries no code, which isSuccess treats as failure.
     */
    private int code;

    /**
     * Filled from either the message or the msg key.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
