package com.youku.laifeng.lib.gift.knapsack.event;

/**
 * Using or sending a knapsack item failed; message is the server's reason.
 */
public class KnapsackConsumeFailEvent {
    public final String message;

    public KnapsackConsumeFailEvent(String message) {
        this.message = message;
    }
}
