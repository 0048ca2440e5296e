/*
 * Wraps a list of HostInfoBean entries together with an int nextId. The list stays null and nextId
 * stays 0 until set.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

import java.util.List;

public class HostInfoListBean extends HttpResponse {
    private List<HostInfoBean> list;

    public int getNextId() {
        return nextId;
    }

    private int nextId;

    public List<HostInfoBean> getList() {
        return list;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public void setList(List<HostInfoBean> list) {
        this.list = list;
    }
}
