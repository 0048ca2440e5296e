/*
 * Holds one article read from a server response, with plain getters and setters and no logic of
 * its own.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

/** One article: title, page address, cover image and display time. */
public class OperateArticleBean extends HttpResponse {
    private String title;
    /**
     * The page address is kept as a string, and nothing here checks its form.
     */
    private String articleUrl;
    private String imageUrl;
    /**
     * The display time is held as text, not parsed.
     */
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
