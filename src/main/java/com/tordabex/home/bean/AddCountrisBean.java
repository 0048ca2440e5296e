/*
 * Holds one region entry with a numeric id, a region_name and an int icon. The fields are set one
 * at a time or all together through the three-argument constructor. It extends HttpResponse.
 */
package com.tordabex.home.bean;

import com.tordabex.base.bean.HttpResponse;

public class AddCountrisBean extends HttpResponse {
    private int id;
    private String region_name;
    private int icon;

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public AddCountrisBean() {
    }

    public AddCountrisBean(int id, String region_name, int icon) {
        this.id = id;
        this.region_name = region_name;
        this.icon = icon;
    }
}
