/*
 * Declares two no-argument hooks: a finishing click and a recommendation click.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IRecommendAttMoreActivity {
    void attRecommendClickFinish();
    void attRecommendClick();
}
