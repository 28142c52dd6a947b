package com.youku.laifeng.ugcpub.pub.image.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One multipart upload task: the url, the query args (a null value is filled with the part's
 * name), the parts to send (name -> file path or Bitmap) and the listeners told of its progress.
 */
public class BeanUpload {

    public interface StatusListener {
        /** 0 started, 1 all sent, 3 failed, 4 interrupted. */
        void onUploadStatus(int status, BeanUpload bean);
    }

    public interface ProgressListener {
        void onProgress(float progress, BeanUpload bean);
    }

    private final String url;
    private final Map<String, String> args;
    private final Map<String, Object> upData = new LinkedHashMap<String, Object>();
    private String sourceName;
    private StatusListener statusListener;
    private ProgressListener progressListener;
    private Exception exception;
    private Object tag;

    public BeanUpload(String url, Map<String, String> args) {
        this.url = url;
        this.args = args;
    }

    public String getUrl() { return url; }
    public Map<String, String> getArgs() { return args; }
    public Map<String, Object> getUpData() { return upData; }
    public void addUpData(String name, Object data) { upData.put(name, data); }
    public String getSourceName() { return sourceName; }
    public StatusListener getStatusListener() { return statusListener; }
    public void setStatusListener(StatusListener l) { this.statusListener = l; }
    public ProgressListener getProgressListener() { return progressListener; }
    public void setException(Exception e) { this.exception = e; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    /** Drops the parts once the task has ended. */
    public void release() {
        upData.clear();
    }
}
