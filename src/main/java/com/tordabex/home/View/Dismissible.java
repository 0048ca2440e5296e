package com.tordabex.home.View;

/**
 * Single dismiss hook, extended by FileListView and SaveResultView.
 */
public interface Dismissible {
  void dismiss();
}
