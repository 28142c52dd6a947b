package com.youku.laifeng.lib.diff.service.lobby.home;

/**
 * A single no-argument hook named for a short video item click.
 */
public interface ILobbyShortVideoFragment {
    void short_video_item_click();
}
