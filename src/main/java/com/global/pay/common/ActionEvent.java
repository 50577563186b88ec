/*
 * Names the user actions the app tracks: login, logout and two link clicks.
 */
package com.global.pay.common;

public enum ActionEvent {
    ACTION_LOGIN,
    ACTION_LOGOUT,
    ACTION_CLICK_USER_AGREEMENT,
    ACTION_CLICK_PRIVACY_POLICY
}
