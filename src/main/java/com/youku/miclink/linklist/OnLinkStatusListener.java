/*
 * Receives the link switch state as it was when the button was clicked.
 */
package com.youku.miclink.linklist;

public interface OnLinkStatusListener {
    void onStatusChange(boolean isOpenLink);
}
