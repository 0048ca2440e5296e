package com.tordabex.home.event;

/** EventBus event: reload the user info shown on the Mine tab. */
public class UserInfoRefreshEvent {
}
