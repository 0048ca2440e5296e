/*
 * Holds one comment parsed from a server response: a numeric id, the author's user id, the time
 * text and the content, each with a getter and setter.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

/** One comment of a comment list; id is what a report sends as cid. */
public class CommentListBean extends HttpResponse {
    private long id;
    private String userId;
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    private String time;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
