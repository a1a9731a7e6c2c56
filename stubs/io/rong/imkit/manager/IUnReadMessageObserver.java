/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.manager.IUnReadMessageObserver): told the unread
 * count of the conversation types it was registered for.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
