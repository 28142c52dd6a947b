/*
 * Clickable text span that adds an abstract long-press callback taking a uid string.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.text.style.ClickableSpan;

public abstract class ChatBoxCustomClickableSpan extends ClickableSpan {
    public abstract void onLongClick(String uid);
}
