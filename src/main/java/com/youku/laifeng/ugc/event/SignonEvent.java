package com.youku.laifeng.ugc.event;

/** The user signed in on an anchor's fans-wall calendar today. */
public class SignonEvent {
}
