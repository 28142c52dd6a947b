/*
 * Play-control data for a room: room and screening IDs, orientation, the per-mic stream entries
 * and grouped stream titles.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;
import java.util.List;

public class GarbetoPlayCtrlData implements Serializable {

    public long roomId;         // 房间Id
    public long screenId;       // 开播的场次Id
    public long dfi;            // 是否DFI直播间

    public boolean showing;
    public boolean horizontalScreen;    // 是否横屏

    public List<Mcs> mcs;       // 主播与副播流信息

    /**
     * An array rather than a List like mcs; each Tls holds its own list of StreamTitle.
     */
    public Tls[] tls;           // 流标题分组

}
