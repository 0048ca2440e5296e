package com.tordabex.home.callback;

import com.tordabex.home.View.Dismissible;

import java.util.ArrayList;

/**
 * Dismissible view showing a directory's file names or an error message.
 */
public interface FileListView extends Dismissible {
  void showFiles(String path, ArrayList<String> files);

  void showError(String msg);
}
