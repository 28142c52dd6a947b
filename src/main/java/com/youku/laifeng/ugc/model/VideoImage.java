/*
 * Builds the two cover images of a short video from its JSON object. A null object leaves both
 * fields null, and a missing "thumb" or "big" entry gives a null Image.
 */
package com.youku.laifeng.ugc.model;

import org.json.JSONObject;

/** Cover images of a short video ("bgImages" / "coverImages"): the thumbnail and the big one. */
public class VideoImage {
    public Image thumb;
    public Image big;

    public VideoImage(JSONObject object) {
        if (object != null) {
            thumb = Image.from(object.optJSONObject("thumb"));
            big = Image.from(object.optJSONObject("big"));
        }
    }

    public static class Image {
        public String url;
        public int w;
        public int h;

        /**
         * A present image object with missing keys gets an empty url and a width or height of 0.
         */
        static Image from(JSONObject object) {
            if (object == null) {
                return null;
            }
            Image image = new Image();
            image.url = object.optString("url");
            image.w = object.optInt("w");
            image.h = object.optInt("h");
            return image;
        }
    }
}
