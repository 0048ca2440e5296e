/*
 * Holds the access token from the login answer; ConfigManager keeps it and HttpClient sends it.
 */
package com.tordabex.bean;

public class TokenBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
