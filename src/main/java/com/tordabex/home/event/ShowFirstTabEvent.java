package com.tordabex.home.event;

/** EventBus event: show the main screen's first tab. */
public class ShowFirstTabEvent {
}
