/*
 * Carries one horn use as an EventBus message: item id, room, sending user, receiving user and
 * quantity; KnapsackView posts it with a count of 1.
 */
package com.youku.laifeng.lib.gift.knapsack.event;

public class UseHornEvent {
    public long gid;
    public String roomId;
    public String userId;
    public String toUserId;
    public long count;

    public UseHornEvent(long gid, String roomId, String userId, String toUserId, long count) {
        this.gid = gid;
        this.roomId = roomId;
        this.userId = userId;
        this.toUserId = toUserId;
        this.count = count;
    }
}
