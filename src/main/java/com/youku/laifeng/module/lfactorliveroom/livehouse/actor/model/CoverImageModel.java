/*
 * Holds three cover strings and a path.
 */
package com.youku.laifeng.module.lfactorliveroom.livehouse.actor.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CoverImageModel implements Serializable {
    public String coverW1H1;
    public String coverW16H9;
    public String coverW9H16;
    public String path;

    /**
     * True only when all three cover strings are non-empty, whereas
     * LivePreviewModel.hasCoverImages needs just one; path is not checked.
     */
    public boolean hasCoverImages() {
        return !TextUtils.isEmpty(coverW1H1)
                && !TextUtils.isEmpty(coverW9H16)
                && !TextUtils.isEmpty(coverW16H9);
    }
}
