package com.tordabex.home.callback;

import com.tordabex.home.model.BaseModel;

/**
 * Model carrying a type code and a mutable display name.
 */
public interface CountryCallback extends BaseModel {

    int getType();

    String getName();

    void setName(String name);
}
