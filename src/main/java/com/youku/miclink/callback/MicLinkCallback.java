/*
 * Declares the callbacks a mic link component uses to report mic list changes, switch state,
 * agreed requests, order changes and denied join attempts.
 */
package com.youku.miclink.callback;

import com.youku.miclink.model.msg.MicInfo;
import com.youku.miclink.model.msg.MicLinkAgreeInfo;
import com.youku.miclink.model.msg.MicOderItem;

import java.util.List;

public interface MicLinkCallback {

    void onMicChanged(List<MicInfo> infoList);

    void onMicLinkSwitchEnabled(boolean isEnabled);

    void onMicLinkAgreed(MicLinkAgreeInfo info);

    void onMicOrderChanged(List<MicOderItem> infoList);

    void onJoinMicDenied();
}
