/*
 * User data for one mic in play control; yes/no values such as ia and ha are stored as longs, not
 * booleans.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;

public class MU implements Serializable {

    public long   u;       // 用户ID
    public String n;       // 昵称
    public String f;       // 用户头像地址
    public long   ia;      // 是否主播
    public long   ls;
    public long   ha;      // 是否启用音频

}
