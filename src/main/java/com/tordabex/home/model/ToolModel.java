/*
 * Empty model that only implements MarkerCallback for AddLogoSavePresenter.
 */
package com.tordabex.home.model;

import com.tordabex.home.callback.MarkerCallback;

public class ToolModel implements MarkerCallback {
}
