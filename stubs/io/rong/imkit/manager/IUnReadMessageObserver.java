// Stand-in for RongCloud IMKit's IUnReadMessageObserver: told the unread total of the conversation types it watches.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
