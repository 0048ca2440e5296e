package com.tordabex.home.callback;

import com.tordabex.home.model.BaseModel;

/**
 * Language model with a type code and a mutable display name.
 */
public interface LanguageCallback extends BaseModel {

    int getType();

    String getName();

    void setName(String name);
}
