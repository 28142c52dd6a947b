/*
 * Collects string fields and files for a multipart upload in two insertion-ordered maps; putting a
 * key again replaces its value but keeps its first position.
 */
package com.youku.laifeng.baselib.support.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parts of a multipart upload: plain string fields and files.
 */
public class LFHttpParams {
    private final Map<String, String> mStrings = new LinkedHashMap<>();
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public void put(String key, String value) {
        mStrings.put(key, value);
    }

    public void put(String key, File file) {
        mFiles.put(key, file);
    }

    /**
     * Returns the live map, not a copy, and the same holds for getFiles.
     */
    public Map<String, String> getStrings() {
        return mStrings;
    }

    public Map<String, File> getFiles() {
        return mFiles;
    }
}
