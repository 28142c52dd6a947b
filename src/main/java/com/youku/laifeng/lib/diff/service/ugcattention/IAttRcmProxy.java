/*
 * Declares one no-argument hook, attRecommendShow, returning nothing.
 */
package com.youku.laifeng.lib.diff.service.ugcattention;

public interface IAttRcmProxy {
    void attRecommendShow();
}
