/*
 * Carries a single int ifDownload, which is 0 until set; the code gives no meaning to any value.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class IfDownLoadBean extends HttpResponse {
    private int ifDownload;

    public int getIfDownload() {
        return ifDownload;
    }

    public void setIfDownload(int ifDownload) {
        this.ifDownload = ifDownload;
    }
}
