package com.youku.laifeng.playerwidget.model;

import java.io.Serializable;

/**
 * An entry of the show-time list of the end page's home data.
 */
public class ShowtimeData implements Serializable {
}
