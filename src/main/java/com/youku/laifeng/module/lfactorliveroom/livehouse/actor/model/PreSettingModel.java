/*
 * Holds the same boolean flags, message and room id as StartPreviewModel, without liveData.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import java.io.Serializable;

public class PreSettingModel implements Serializable {
    public boolean isNoMobile;
    public boolean isNoIdentity;
    public boolean isNoMobileH5;
    public boolean isNoTeacherIdentity;
    public String msg;
    public String roomId;
}
