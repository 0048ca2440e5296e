/*
 * Holds the order string that is passed on to the Alipay SDK.
 */
package com.tordabex.bean;

/** An Alipay SDK order: body is the order string handed to the SDK. */
public class AliPayBean {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
