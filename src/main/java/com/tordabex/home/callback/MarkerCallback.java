/*
 * Declares nothing beyond what it inherits from BaseModel.
 */
package com.tordabex.home.callback;

import com.tordabex.home.model.BaseModel;

public interface MarkerCallback extends BaseModel {
}
