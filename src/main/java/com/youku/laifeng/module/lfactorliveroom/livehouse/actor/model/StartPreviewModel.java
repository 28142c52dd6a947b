/*
 * Result of LivePreviewModelDataMapper.tranformStartPreview: msg comes from the response, three
 * flags come from data.reason, and roomId and liveData are set only on SUCCESS;
 * isNoTeacherIdentity is never set there.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import com.youku.laifeng.module.room.livehouse.model.LfLiveData;

import java.io.Serializable;

public class StartPreviewModel implements Serializable {
    public boolean isNoMobile;
    public boolean isNoIdentity;
    public boolean isNoMobileH5;
    public boolean isNoTeacherIdentity;
    public String msg;
    public String roomId;

    public LfLiveData liveData;
}
