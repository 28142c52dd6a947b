/*
 * Declares two no-argument hooks for recommendation clicks, one for a big picture.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IAnchorView {
    void attRecommendClickBigPic();
    void attRecommendClick();
}
