/*
 * Tab entry whose title is fixed at construction, while setSelect can change the selected flag.
 */
package com.tordabex.home.bean;

/**
 * One tab of a tab strip: its title and whether it is the selected one.
 */
public class TabTitleBean {
    private String title;
    private boolean select;

    /**
     * Both values are required up front; there is no empty constructor.
     */
    public TabTitleBean(String title, boolean select) {
        this.title = title;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
