/*
 * Holds one article topic from a server response: an id, a title and an image address, with
 * getters and setters.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

/** One article topic; id is numeric text, sent as the topic id of its article list. */
public class SpecialTitleBean extends HttpResponse {
    /**
     * A String, not a number, so no conversion happens here.
     */
    private String id;
    private String title;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
