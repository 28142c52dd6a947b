/*
 * Defines broadcaster-side streaming UI events as static nested classes. Most are field-less
 * signals, and two carry a flag set through their constructors.
 */
package com.youku.laifeng.baselib.event.room;

/**
 * 主播推流界面事件。
 */
public class SopCastLiveEvents {

    public static class AudioMuteEvent {
        /**
         * Not set by the constructor, so it stays false until the sender assigns it after
         * construction.
         */
        public boolean mute;

        public AudioMuteEvent() {
        }
    }

    public static class ChangeCameraEvent {
        public ChangeCameraEvent() {
        }
    }

    public static class ChangeLightEvent {
        public ChangeLightEvent() {
        }
    }

    public static class ChangeRenderEventWithArg {
        /**
         * Stays null unless the sender assigns it after construction.
         */
        public String arg;

        public ChangeRenderEventWithArg() {
        }
    }

    public static class LightHasChangedEvent {
        public boolean hasLight;

        public LightHasChangedEvent(boolean hasLight) {
            this.hasLight = hasLight;
        }
    }

    public static class RenderChangedEvent {
        public boolean isOpen;

        public RenderChangedEvent(boolean isOpen) {
            this.isOpen = isOpen;
        }
    }

    public static class SopCastStopEvent {
        public SopCastStopEvent() {
        }
    }

    public static class SopCastViewClickEvent {
        public SopCastViewClickEvent() {
        }
    }
}
