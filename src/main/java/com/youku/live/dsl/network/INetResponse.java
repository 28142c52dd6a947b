package com.youku.live.dsl.network;

public interface INetResponse {

    /**
     * True when an answer arrived; the api's own result is in the ret code.
     */
    boolean isSuccess();

    String getRetCode();

    String getRetMessage();

    String getSource();

}
