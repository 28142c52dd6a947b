package com.youku.laifeng.baselib.event.user;

/**
 * 账号在别处登录被踢下线。
 */
public class KickOutEvent {
}
