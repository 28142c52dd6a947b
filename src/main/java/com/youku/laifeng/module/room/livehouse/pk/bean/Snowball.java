/*
 * Pairs two ints, g and s, and orders instances by s in ascending order without looking at g, so
 * Snowball(9, 2) sorts before Snowball(1, 5).
 */
package com.youku.laifeng.module.room.livehouse.pk.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class Snowball implements Serializable,Comparable<Snowball> {
    public int g;
    public int s;

    public Snowball(int g,int s) {
        this.g=g;
        this.s=s;
    }

    @Override
    public int compareTo(@NonNull Snowball ball) {
        if (this.s > ball.s) {
            return 1;
        } else if (this.s < ball.s) {
            return -1;
        } else {
            return 0;
        }
    }
}
