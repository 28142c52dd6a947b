/*
 * Serializable bag of album picker options with getters and setters only. Its defaults select
 * pictures, allow up to nine picks in multi-select mode, and lay the grid out four columns wide.
 * The four video duration limits start at 0 until a caller sets them.
 */
package com.youku.laifeng.ugcpub.model;

import java.io.Serializable;

/**
 * Options of the album picker. type: 1 pictures, 2 videos, 3 both; selectMode: 1 many, 2 one.
 */
public class FunctionConfig implements Serializable {
    /**
     * 1 is the pictures-only default; see the class comment for the other values.
     */
    private int type = 1;
    /**
     * Upper bound on picks in multi-select mode; 9 by default.
     */
    private int maxSelectNum = 9;
    /**
     * 1 is the multi-select default; 2 limits the picker to one item.
     */
    private int selectMode = 1;
    private boolean showCamera;
    private boolean enablePreview;
    /**
     * Number of grid columns in the album; 4 by default.
     */
    private int imageSpanCount = 4;
    private int checkedBoxDrawable;
    private String publishGo;
    private long selectVideoMaxDuration;
    private long selectVideoMinDuration;
    /**
     * The cut limits are set apart from the select limits, so a video can pass the select bounds
     * and still be held to other trim bounds.
     */
    private long cutVideoMaxDuration;
    private long cutVideoMinDuration;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getMaxSelectNum() { return maxSelectNum; }
    public void setMaxSelectNum(int maxSelectNum) { this.maxSelectNum = maxSelectNum; }
    public int getSelectMode() { return selectMode; }
    public void setSelectMode(int selectMode) { this.selectMode = selectMode; }
    public void setShowCamera(boolean showCamera) { this.showCamera = showCamera; }
    public void setEnablePreview(boolean enablePreview) { this.enablePreview = enablePreview; }
    public int getImageSpanCount() { return imageSpanCount; }
    public void setImageSpanCount(int imageSpanCount) { this.imageSpanCount = imageSpanCount; }
    public void setCheckedBoxDrawable(int checkedBoxDrawable) { this.checkedBoxDrawable = checkedBoxDrawable; }
    public String getPublishGo() { return publishGo; }
    public void setPublishGo(String publishGo) { this.publishGo = publishGo; }
    public long getSelectVideoMaxDuration() { return selectVideoMaxDuration; }
    public void setSelectVideoMaxDuration(long selectVideoMaxDuration) { this.selectVideoMaxDuration = selectVideoMaxDuration; }
    public long getSelectVideoMinDuration() { return selectVideoMinDuration; }
    public void setSelectVideoMinDuration(long selectVideoMinDuration) { this.selectVideoMinDuration = selectVideoMinDuration; }
    public long getCutVideoMaxDuration() { return cutVideoMaxDuration; }
    public void setCutVideoMaxDuration(long cutVideoMaxDuration) { this.cutVideoMaxDuration = cutVideoMaxDuration; }
    public long getCutVideoMinDuration() { return cutVideoMinDuration; }
    public void setCutVideoMinDuration(long cutVideoMinDuration) { this.cutVideoMinDuration = cutVideoMinDuration; }
}
