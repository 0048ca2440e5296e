/*
 * Groups a list of DefaultTikTokBean entries under one area, which is identified by curId and
 * curArea. It also carries an isSelect flag that starts false.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

import java.util.List;

public class AreaTikTokBean extends HttpResponse {
    public int curId;
    /**
     * The field is public and is also reached through setSelect and isSelect, and both paths
     * change the same field.
     */
    public boolean isSelect = false;

    public int getCurId() {
        return curId;
    }

    public void setCurId(int curId) {
        this.curId = curId;
    }

    public void setDefaultTikTokBeans(List<DefaultTikTokBean> defaultTikTokBeans) {
        this.defaultTikTokBeans = defaultTikTokBeans;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCurArea() {
        return curArea;
    }

    public void setCurArea(String curArea) {
        this.curArea = curArea;
    }

    private List<DefaultTikTokBean> defaultTikTokBeans;
    public String curArea;

    public boolean isSelect() {
        return isSelect;
    }

    public List<DefaultTikTokBean> getDefaultTikTokBeans() {
        return defaultTikTokBeans;
    }

    public AreaTikTokBean() {
    }

    /**
     * defaultTikTokBeans stays null until setDefaultTikTokBeans is called.
     */
    public AreaTikTokBean(int curId, String curArea) {
        this.curId = curId;
        this.curArea = curArea;
    }


}
