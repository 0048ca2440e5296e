/*
 * Carries one shared record as an int id, a URL, a user id string, an int ifTop value and a time
 * kept as a string, with plain accessors added to the HttpResponse it extends.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class UserShareDownBean extends HttpResponse {
    private int id;
    private String url;
    private String userId ;
    private int ifTop ;
    /**
     * The time is held as raw text, so no parsing or format check happens here.
     */
    private String time ;

    public int getId() {
        return id;
    }

    public int getIfTop() {
        return ifTop;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIfTop(int ifTop) {
        this.ifTop = ifTop;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
