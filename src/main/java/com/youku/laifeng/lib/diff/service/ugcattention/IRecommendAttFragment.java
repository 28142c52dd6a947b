/*
 * Declares two no-argument hooks: a finishing click and a left-right switch.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IRecommendAttFragment {
    void attRecommendClickFinish();
    void attRecommendSwitchLeftRight();
}
