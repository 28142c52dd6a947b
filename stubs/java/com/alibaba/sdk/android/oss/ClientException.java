// Stand-in for the Aliyun OSS Android SDK: the request did not reach the object store.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
