package com.youku.laifeng.ugcpub.pub.video.core;

import org.json.JSONObject;

/**
 * Events of the first upload step (asking the server for an upload slot).
 */
public abstract class IUploadResponseHandler {
    public abstract void onStart();
    public abstract void onProgressUpdate(int counter);
    public abstract void onSuccess(JSONObject response);
    public abstract void onFailure(JSONObject errorResponse);
    public abstract void onFinished();
    /** The server's whole reply holding the object-store credentials. */
    public abstract void onALiYunOSS(String responseAll);
}
