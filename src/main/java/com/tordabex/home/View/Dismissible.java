package com.tordabex.home.View;

/**
 * Single dismiss hook, extended by FileListView and ItemUpdateView.
 */
public interface Dismissible {
  void dismiss();
}
