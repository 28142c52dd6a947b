/*
 * Share content kind constants, separating web-page shares from image shares.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.share;

public class ShareUtil {

    public static final int TYPE_WEB = 100;     // web类型
    public static final int TYPE_IMAGE = 200;   // image类型

}
