/*
 * Pairs a filePath with a fielName as two strings, which are set separately or together.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

/*
主页文件管理
 */
public class HomeFildeBean extends HttpResponse {
    public String getFilePath() {
        return filePath;
    }

    public void setFielName(String fielName) {
        this.fielName = fielName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFielName() {
        return fielName;
    }

    private String filePath;
    private String fielName;

    public HomeFildeBean() {
    }

    /**
     * The name comes first and the path second, which is the reverse of the field order; swapping
     * them still compiles.
     */
    public HomeFildeBean(String fielName, String filePath) {
        this.filePath = filePath;
        this.fielName = fielName;
    }
}
