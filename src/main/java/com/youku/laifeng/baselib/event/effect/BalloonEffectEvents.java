/*
 * One immutable event that carries whether the effect fragment may be shown, read through isShow.
 */
package com.youku.laifeng.baselib.event.effect;

/**
 * 气球礼物特效事件。
 */
public class BalloonEffectEvents {

    public static class LibgdxFragmentCanShow {
        private final boolean show;

        public LibgdxFragmentCanShow(boolean show) {
            this.show = show;
        }

        public boolean isShow() {
            return show;
        }
    }
}
