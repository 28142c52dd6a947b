package com.youku.laifeng.youkuplayercore;

import com.youku.laifeng.lfijkplayercore.IjkPlayerCore;

/**
 * The FLV core PlayerFactory picks for devices in the Youku player bucket. The Youku player SDK is
 * not part of this build, so it plays through the ijk core.
 */
public class YoukuPlayerCore extends IjkPlayerCore {
}
