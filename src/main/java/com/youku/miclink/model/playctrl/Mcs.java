/*
 * One mic entry in play control, bundling the MU, MS and ME records with an int field v.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;

public class Mcs implements Serializable {

    public MU   mu;     // 连麦用户信息
    public MS   ms;     // 连麦流信息
    public ME   me;     // 连麦扩展信息
    public int  v;
}
