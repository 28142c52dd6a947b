// Stand-in for the Aliyun OSS Android SDK: where a client gets its credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
