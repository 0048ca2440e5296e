package com.tordabex.home.callback;

import com.tordabex.home.model.BaseModel;

/**
 * Region model with a type code and a mutable display name.
 */
public interface RegionCallback extends BaseModel {

    int getType();

    String getName();

    void setName(String name);
}
