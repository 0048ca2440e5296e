/*
 * Holds a video URL, an analysis string and a string id on top of HttpResponse, each with a plain
 * getter and setter.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class VideoBean extends HttpResponse {

    private String videoUrl;

    private String videoAnalysis;

    private String id;

    public String getId() {
        return id;
    }

    public String getVideoAnalysis() {
        return videoAnalysis;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoAnalysis(String videoAnalysis) {
        this.videoAnalysis = videoAnalysis;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public VideoBean() {
    }

    /**
     * Sets only videoUrl; videoAnalysis and id stay null until their setters run.
     */
    public VideoBean(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
