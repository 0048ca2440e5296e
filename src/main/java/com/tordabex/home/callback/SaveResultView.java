/*
 * Callback view for the end of a save: it reports a status and text, and can also be dismissed.
 */
package com.tordabex.home.callback;

import com.tordabex.home.View.Dismissible;

/**
 * Dismissible view told how a save ended: a status, a message and an optional detail.
 */
public interface SaveResultView extends Dismissible {
  void onSaveResult(int status, String message, String detail);
}
