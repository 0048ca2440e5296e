/*
 * Pairs a title with an int icon resource id for one tool entry, set through the constructor or
 * the setters; the no-argument form leaves title null and iconRid 0.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class VideoOtherToolsBean extends HttpResponse {

    private String title;

    private int iconRid;

    public int getIconRid() {
        return iconRid;
    }

    public String getTitle() {
        return title;
    }

    public void setIconRid(int iconRid) {
        this.iconRid = iconRid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoOtherToolsBean() {
    }

    public VideoOtherToolsBean(String title, int iconRid) {
        this.title = title;
        this.iconRid = iconRid;
    }
}
