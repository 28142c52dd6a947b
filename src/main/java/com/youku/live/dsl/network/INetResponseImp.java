/*
 * Mutable response holder filled by chained setters. Success depends only on whether a source body
 * was set, not on the ret code.
 */
package com.youku.live.dsl.network;

public class INetResponseImp implements INetResponse {

    private Object mRawData;
    private String mSource;
    private String mRetCode;
    private String mRetMessage;

    public INetResponseImp setRawData(Object rawData) {
        mRawData = rawData;
        return this;
    }

    public INetResponseImp setSource(String source) {
        mSource = source;
        return this;
    }

    public INetResponseImp setRetCode(String retCode) {
        mRetCode = retCode;
        return this;
    }

    public INetResponseImp setRetMessage(String retMessage) {
        mRetMessage = retMessage;
        return this;
    }

    /**
     * Any non-null source, even an empty string, counts as success. An error ret code with a body
     * still returns true.
     */
    @Override
    public boolean isSuccess() {
        return mSource != null;
    }

    @Override
    public String getRetCode() {
        return mRetCode;
    }

    @Override
    public String getRetMessage() {
        return mRetMessage;
    }

    @Override
    public String getSource() {
        return mSource;
    }
}
