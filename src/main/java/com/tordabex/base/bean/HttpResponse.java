/*
 * Carries one parsed server answer: ResponseCallback builds it only for code 200, with data as raw
 * JSON text that callers parse into their own bean, and getMessage returns the msg field.
 */
package com.tordabex.base.bean;

import java.io.Serializable;

/**
 * The server envelope {code, msg, data}; data is kept as its JSON text. Beans parsed from data
 * extend it, so it is Serializable and has a no-arg constructor and no setters.
 */
public class HttpResponse implements Serializable {
    private int code;
    private String msg;
    private String data;

    public HttpResponse() {
    }

    public HttpResponse(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
