/*
 * Callbacks a player reports through: start, loading, completion, integer error codes, rotation,
 * stutter counts, playlist text, stream expiry and byte buffers.
 */
package com.youku.laifeng.lib.diff.service.player;

public interface IPlayerListener {
    void onPlayerStart();
    void onPlayerLoading();
    void onPlayerEndLoading();
    void onPlayerComplete();
    void onPlayerError(int code);
    void onRotationChange(int rotation);
    void onStuttering(int count);
    void onPlayListBack(String playList);
    void onPlayerStreamExpired(String url, String desc);
    void onFarAecProcess(byte[] data, int length);
}
