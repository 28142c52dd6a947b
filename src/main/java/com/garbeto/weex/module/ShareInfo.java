/*
 * Holds the title, text, link, image and type of a share request.
 */
package com.garbeto.weex.module;

import java.io.Serializable;
import java.util.Map;

public class ShareInfo implements Serializable {

    /**
     * titleText : 标题。
     */
    public String titleText;
    /**
     * descText : 描述文本。
     */

    public String descText;
    /**
     * url : 分享链接。
     */

    public String url;
    /**
     * thumbnailUrl : 缩略图地址。
     */

    public String thumbnailUrl;

    /**
     * type : 分享类型
     */

    public int shareType;

    public String getTitleText() {
        return titleText;
    }

    public String getDescText() {
        return descText;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Copies only the keys that are present, so absent keys leave earlier values in place. For
     * example, {"title":"Hi","type":"2"} sets titleText to "Hi" and shareType to 2 and leaves the
     * other fields unchanged. A "type" value that is not an integer throws NumberFormatException.
     */
    public void setParams(Map<String,String> shareParams){
        if(shareParams.containsKey("title"))titleText = shareParams.get("title");
        if(shareParams.containsKey("text"))descText = shareParams.get("text");
        if(shareParams.containsKey("webUrl"))url = shareParams.get("webUrl");
        if(shareParams.containsKey("imageUrl"))thumbnailUrl = shareParams.get("imageUrl");
        if(shareParams.containsKey("type"))shareType = Integer.parseInt(shareParams.get("type"));
    }

}
