/*
 * Filled by fastjson through its setters; version stays the string the server wrote, and any field
 * missing from the answer is null.
 */
package com.tordabex.bean;

/** The answer of config/update: the newest version, its notes and download URL. */
public class UpdateBean {
    private String version;
    private String content;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
