package com.youku.laifeng.usercard.live.portrait.event;

public class UserCardEvents {

    /** The card's report was chosen while a facetime (mic link) is on: the room reports it. */
    public static class FacetimeReportEvent {
    }
}
