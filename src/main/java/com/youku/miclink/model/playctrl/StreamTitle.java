/*
 * A stream title with its index; Tls groups these into lists.
 */
package com.youku.miclink.model.playctrl;

import java.io.Serializable;

public class StreamTitle implements Serializable {
    public String title;
    public int idx;
}
