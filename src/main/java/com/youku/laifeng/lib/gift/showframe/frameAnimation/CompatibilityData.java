package com.youku.laifeng.lib.gift.showframe.frameAnimation;

/**
 * Layout data of older effect packages (the "old" file of a package).
 */
public class CompatibilityData {

    /** Where the actors sit, as fractions of the view width and height. */
    public static class Version1Data {
        public float xSplite;
        public float ySplite;
    }
}
