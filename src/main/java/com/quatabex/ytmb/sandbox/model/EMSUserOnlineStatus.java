package com.quatabex.ytmb.sandbox.model;

/**
 * The user's online status of the heartbeat answer: 20/40 ask for a re-login, 30/50/60/70 log out.
 */
public class EMSUserOnlineStatus {
    public int UserStatus;
}
