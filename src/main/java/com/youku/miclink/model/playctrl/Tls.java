package com.youku.miclink.model.playctrl;

import java.io.Serializable;
import java.util.List;

/**
 * One group of stream titles; GarbetoPlayCtrlData holds an array of these.
 */
public class Tls implements Serializable {

    public List<StreamTitle> tls;
}
