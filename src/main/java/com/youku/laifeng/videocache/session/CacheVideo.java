package com.youku.laifeng.videocache.session;

/**
 * A short video to keep in the local cache; a higher type is fetched first (4 is the one playing).
 */
public class CacheVideo {
    public String url;
    public int type;
}
