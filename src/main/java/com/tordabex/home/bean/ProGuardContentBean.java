/*
 * Pairs a funName with an int iconRid, the same two fields HomeToolBarBean holds. The fields are
 * set one at a time or through the two-argument constructor.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class ProGuardContentBean extends HttpResponse {
    private String funName;
    private int iconRid;

    public ProGuardContentBean(String funName, int iconRid) {
        this.funName = funName;
        this.iconRid = iconRid;
    }

    public ProGuardContentBean() {
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public int getIconRid() {
        return iconRid;
    }

    public void setIconRid(int iconRid) {
        this.iconRid = iconRid;
    }
}
