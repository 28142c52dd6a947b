package com.youku.laifeng.baselib.support.mtop;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * An mtop listener whose callbacks do nothing unless overridden.
 */
public class LFMtopRequestListner implements IRemoteBaseListener {

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object context) {
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object context) {
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object context) {
    }
}
