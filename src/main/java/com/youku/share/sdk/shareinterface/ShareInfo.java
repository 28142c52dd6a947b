/*
 * Mutable content holder that a caller fills through chained setters and hands to
 * IShareManager.shareToOpenPlatform. The nested enums name the source, the output type and the
 * target channel, and the channel enum is also what IShareCallback reports back. Setters store
 * values as given, including null.
 */
package com.youku.share.sdk.shareinterface;

/**
 * 分享内容：来源、输出类型、标题、描述、链接、图片和内容 id。setter 返回自身，可链式调用。
 */
public class ShareInfo {

    public enum SHARE_SOURCE_ID {
        SHARE_SOURCE_ID_YOUKULIVE
    }

    public enum SHARE_CONTENT_OUTPUT_TYPE {
        SHARE_CONTENT_OUTPUT_TYPE_WEB,
        SHARE_CONTENT_OUTPUT_TYPE_IMAGE,
        SHARE_CONTENT_OUTPUT_TYPE_GIF,
        SHARE_CONTENT_OUTPUT_TYPE_VIDEO
    }

    /**
     * Channel ids passed to shareToOpenPlatform and echoed in every IShareCallback method.
     */
    public enum SHARE_OPENPLATFORM_ID {
        SHARE_OPENPLATFORM_ID_WEIXIN,
        SHARE_OPENPLATFORM_ID_WEIXINCIRCLE,
        SHARE_OPENPLATFORM_ID_WEIBO,
        SHARE_OPENPLATFORM_ID_QQ,
        SHARE_OPENPLATFORM_ID_QQSPACE,
        SHARE_OPENPLATFORM_ID_DINGDING
    }

    private SHARE_SOURCE_ID sourceId;
    /**
     * Defaults to a web-page share, so a caller that never calls setType still gets WEB.
     */
    private SHARE_CONTENT_OUTPUT_TYPE type = SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String contentId;
    /**
     * Set only through setmOrientation; it stays 0 when never set.
     */
    private int mOrientation;

    public ShareInfo setSourceId(SHARE_SOURCE_ID sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public ShareInfo setType(SHARE_CONTENT_OUTPUT_TYPE type) {
        this.type = type;
        return this;
    }

    public SHARE_CONTENT_OUTPUT_TYPE getType() {
        return type;
    }

    public ShareInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ShareInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ShareInfo setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ShareInfo setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    /**
     * Stores the given int unchanged; no range or enum check is applied.
     */
    public ShareInfo setmOrientation(int orientation) {
        this.mOrientation = orientation;
        return this;
    }
}
