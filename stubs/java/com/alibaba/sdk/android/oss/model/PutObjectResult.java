// Stand-in for the Aliyun OSS Android SDK: answer of a finished upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }
}
