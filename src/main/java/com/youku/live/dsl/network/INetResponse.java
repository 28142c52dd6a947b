package com.youku.live.dsl.network;

public interface INetResponse {

    /**
     * True when the api answered with success; the ret code and message say what it answered.
     */
    boolean isSuccess();

    String getRetCode();

    String getRetMessage();

    String getSource();

}
