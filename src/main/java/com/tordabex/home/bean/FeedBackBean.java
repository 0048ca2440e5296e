/*
 * Holds one feedback text with a selection flag that starts false. The only constructor requires
 * the text.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class FeedBackBean extends HttpResponse {
    private String text;
    private boolean isSelect = false;

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public FeedBackBean(String text) {
        this.text = text;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setText(String text) {
        this.text = text;
    }
}
