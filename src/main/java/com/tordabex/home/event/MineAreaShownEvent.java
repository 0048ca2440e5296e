package com.tordabex.home.event;

/** Posted when the area holding the Mine tab is shown; it is a UserInfoRefreshEvent. */
public class MineAreaShownEvent extends UserInfoRefreshEvent {
}
