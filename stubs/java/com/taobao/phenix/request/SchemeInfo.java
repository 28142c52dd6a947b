// Stand-in for Phenix image loading (com.taobao.phenix): turns local paths into the URI schemes the image loader reads.
package com.taobao.phenix.request;

public class SchemeInfo {

    public static String wrapFile(String path) {
        return path == null || path.startsWith("file://") ? path : "file://" + path;
    }

    public static String wrapAsset(String path) {
        return path == null || path.startsWith("assets://") ? path : "assets://" + path;
    }
}
