/*
 * Marker type that bounds the model parameter of BasePresenter.
 */
package com.tordabex.home.model;

public interface BaseModel {
}
