/*
 * Offers a static release method whose body is empty, so calling it has no effect.
 */
package com.youku.youkulive.application.components.utils;

public class UMShareUtils {
    public static void release() {
    }
}
