/*
 * Holds a region and its region_name as two strings. Constructors set neither, the name only, or
 * both.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class CountrisBean extends HttpResponse {
    private String region;

    public String getRegion() {
        return region;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    private String region_name;

    public CountrisBean() {
    }

    /**
     * region stays null when only the name is given.
     */
    public CountrisBean(String region_name) {
        this.region_name = region_name;
    }

    public CountrisBean(String region, String region_name) {
        this.region = region;
        this.region_name = region_name;
    }
}
