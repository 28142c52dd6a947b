/*
 * Playback addresses for one stream, with a separate Stream list for each protocol: hls, httpFlv,
 * rtp and artp.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;
import java.util.List;

public class PlayInfo implements Serializable {
    public int dfi;
    public List<Stream> hls;

    public List<Stream> httpFlv;

    public List<Stream> rtp;

    public List<Stream> artp;
}
