package com.tordabex.home.callback;

import com.tordabex.home.View.Dismissible;

/**
 * Dismissible view notified when an indexed item gets new text and a new icon.
 */
public interface ItemUpdateView extends Dismissible {
  void onItemUpdated(int index, String text, String icon);
}
