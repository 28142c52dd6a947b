/*
 * Defines events for the multi-person live room as static nested classes: a toast message, webview
 * display state, and webview window size and position, plus several field-less signals. The
 * webview geometry classes carry ints in whatever units the sender uses, and nothing here converts
 * or checks them.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * 多人直播间事件。
 */
public class MultBroadCastEvents {

    public static class ShowCenterToastEvent {
        public String message;

        public ShowCenterToastEvent(String message) {
            this.message = message;
        }

        /**
         * Getter for the public message field, which can also be read directly.
         */
        public String getMessage() {
            return message;
        }
    }

    public static class WebviewStatus {
        /**
         * Expected to hold one of StateIcon, StateWeb or StateClear, but the constructor stores
         * any int without checking it against them.
         */
        public int state;

        public WebviewStatus(int state) {
            this.state = state;
        }

        public static final int StateIcon = 0;
        public static final int StateWeb = 1;
        public static final int StateClear = 2;
    }

    /**
     * Carries only a new size. WebviewWindowPostionChangeInfo carries only a new position, and
     * WebviewWindowConfig carries both together.
     */
    public static class WebviewWindowChangeInfo {
        public int mWidth;
        public int mHeight;

        public WebviewWindowChangeInfo(int mWidth, int mHeight) {
            this.mWidth = mWidth;
            this.mHeight = mHeight;
        }
    }

    public static class WebviewWindowConfig {
        public int mLeft;
        public int mTop;
        public int mWidth;
        public int mHeight;

        public WebviewWindowConfig(int mLeft, int mTop, int mWidth, int mHeight) {
            this.mLeft = mLeft;
            this.mTop = mTop;
            this.mWidth = mWidth;
            this.mHeight = mHeight;
        }
    }

    public static class WebviewWindowPostionChangeInfo {
        public int mLeft;
        public int mTop;

        public WebviewWindowPostionChangeInfo(int mLeft, int mTop) {
            this.mLeft = mLeft;
            this.mTop = mTop;
        }
    }

    public static class chargeEvents {
        public chargeEvents() {
        }
    }

    public static class dismissActEvent {
        public dismissActEvent() {
        }
    }

    public static class dismissEvent {
        public dismissEvent() {
        }
    }

    public static class dismissInteractEvent {
        public dismissInteractEvent() {
        }
    }

    public static class refreshCoinEvent {
        public refreshCoinEvent() {
        }
    }

    public static class showBottom {
        public showBottom() {
        }
    }

    public static class showTipsEvents {
        public showTipsEvents() {
        }
    }
}
