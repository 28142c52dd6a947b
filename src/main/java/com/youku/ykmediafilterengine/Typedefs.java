/*
 * Defines integer codes for fitting content to an output size, and for rotation and flip modes, as
 * plain constants.
 */
package com.youku.ykmediafilterengine;

@SuppressWarnings("WeakerAccess")
public class Typedefs {
    public static final int YKMFE_PreserveAspectRatio = 1;
    public static final int YKMFE_PreserveAspectRatioAndFill = 2;

    /**
     * Rotation codes run from 0 through 7, with 0 meaning no change.
     */
    public static final int NoRotation = 0;
    public static final int RotateLeft = 1;
    public static final int RotateRight = 2;
    public static final int FlipVertical = 3;
    public static final int FlipHorizontal = 4;
    public static final int RotateRightFlipVertical = 5;
    public static final int RotateRightFlipHorizontal = 6;
    public static final int Rotate180 = 7;
}
