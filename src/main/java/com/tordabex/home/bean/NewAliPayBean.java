/*
 * Carries one order string. The field starts with a capital letter, so the setter assigns
 * OrderString without this.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class NewAliPayBean extends HttpResponse {
    private String OrderString;

    public String getOrderString() {
        return OrderString;
    }

    public void setOrderString(String orderString) {
        OrderString = orderString;
    }
}
