/*
 * Holds one banner page from a server response: its image, a target address and a click flag.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

/** One banner page; isClick 1 means a tap opens clickUrl. */
public class OperateTopBannerBean extends HttpResponse {
    private String imageUrl;
    private String clickUrl;
    /**
     * An int flag rather than a boolean; this class gives no value a meaning and only stores it.
     */
    private int isClick;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getIsClick() {
        return isClick;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
}
