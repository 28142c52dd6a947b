/*
 * Wrapper whose data field carries GarbetoPlayCtrlData, the same data-field shape as
 * ResponseGetQueue.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;

public class GarbetoPlayCtrlResponse implements Serializable {

    public GarbetoPlayCtrlData data;
}
