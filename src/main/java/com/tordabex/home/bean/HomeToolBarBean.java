/*
 * Pairs a funName with an int iconRid. The fields are set one at a time or both at once through
 * the two-argument constructor.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

/*
主页工具栏 Bean类
 */
public class HomeToolBarBean extends HttpResponse {
    public String getFunName() {
        return funName;
    }

    public int getIconRid() {
        return iconRid;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public void setIconRid(int iconRid) {
        this.iconRid = iconRid;
    }

    private String funName;
    private int iconRid;

    public HomeToolBarBean(String funName, int iconRid) {
        this.funName = funName;
        this.iconRid = iconRid;
    }

    public HomeToolBarBean() {
    }


}
