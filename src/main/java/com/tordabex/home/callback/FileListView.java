package com.tordabex.home.callback;

import com.tordabex.home.View.Dismissible;

import java.util.ArrayList;

/**
 * Dismissible view given a processed video, with its thumbnail files or alone.
 */
public interface FileListView extends Dismissible {
  void showFiles(String path, ArrayList<String> files);

  void showVideo(String videoPath);
}
