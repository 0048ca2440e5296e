/*
 * Contract for building a presenter of type P and inflating a view from the usual fragment
 * inflater arguments.
 */
package com.tordabex.home.View;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FragmentDelegate<P> {
  P createPresenter();

  View createView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState);
}
