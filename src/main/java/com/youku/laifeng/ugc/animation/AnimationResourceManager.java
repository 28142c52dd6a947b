package com.youku.laifeng.ugc.animation;

/**
 * 动态页动画所用的帧资源；本版本不带帧资源包，创建时没有要加载的内容。
 */
public class AnimationResourceManager {
}
