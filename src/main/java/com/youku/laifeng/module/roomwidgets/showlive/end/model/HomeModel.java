/*
 * Serializable data holder for the home feed: recommendation list, categories, ads, proxy data,
 * paging info and show-time entries, with nested models for rooms, badges and images. ArcModel
 * treats two rooms as equal when their link keys match, and its hashCode follows the same key so
 * equal items hash alike. SubscriptModel keeps badge colors as strings and turns them into ARGB
 * ints when read.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.youku.laifeng.playerwidget.model.ShowtimeData;

import java.io.Serializable;
import java.util.List;

public class HomeModel implements Serializable{

    public List<ArcModel> arc;//推荐列表数据

    public List<CategoryModel> category;//直播间分类数据

    public List<AdsModel> ads;//广告数据

    public ProxyModel proxy;

    /**
     * Starts true, so a model whose payload omits this field counts as having more pages.
     */
    public boolean hasNext = true;//是否有更多数据

    public int offset;

    public List<ShowtimeData> showTimeList;

    public static class ProxyModel implements Serializable {
        public String proxyName;
        public long proxyId;
        public String proxyUrl;
        public List<ArcModel> arc;
    }

    public static class ArcModel implements Serializable {

        public int bgType = 0;//背景图类型:1001 左背景; 1002 右背景

        public static final int LEFT_BG = 1001;

        public static final int RIGHT_BG = 1002;

        public int type;

        public int id;
        public int topicType;

        public String playNumStr;//播放数

        public String name, nickName;

        public String faceUrlBig;

        public int faceUrlBigWidth;

        public int faceUrlBigHeight;

        public String faceUrlSmall;//小图

        public String faceUrl600;//大图

        public String alias;

        public String roomDesc;

        public String content;

        public boolean liked;//是否喜欢

        public boolean attention;//是否关注

        public boolean showing;//是否直播

        public String location;//主播城市

        public String adLinkUrl;//广告链接

        public String gate;

        public int liveStatus; // 直播状态

        public int anchorId;

        public int fkUser;

        public int onlineUsers;//在线人数

        public long cn;

        public long ln;

        public long sn;

        public long roomId;
        public int appId;

        public int userCount;
        public int definition;
        public int roomType;//房间类型
        public String url_list;
        public String sdkLinkUrl;
        public String videoUrl;
        public String link;//adLinkUrl为空时使用
        public int aType;
        public String recClickLogUrl;
        public String recImage;
        public String outArgs;
        public ImageInfoWrapper coverImages;//封面图信息
        public ImageInfoWrapper bgImages;//背景图信息
        public boolean useRtp;
        public String token;
        public String vId;
        public List<SubscriptModel> subscript;//直播房角标
        public List<SubscriptModel> specialSubscript;
        public List<SubscriptModel> impress;

        /**
         * Items match by their link key, which is adLinkUrl, or link when adLinkUrl is null or
         * empty. Example: one item with adLinkUrl "" and link " a " and another with adLinkUrl "a"
         * give keys " a " and "a", which are equal after trim. When either key is null or the keys
         * differ, it falls back to Object identity.
         */
        @Override
        public boolean equals(Object o) {
            boolean bool = false;
            ArcModel item = (ArcModel) o;
            if (this == item) {
                return true;
            } else {
                String key1 = TextUtils.isEmpty(adLinkUrl) ? link : adLinkUrl;
                String key2 = TextUtils.isEmpty(item.adLinkUrl) ? item.link : item.adLinkUrl;
                if (key1 != null && key2 != null && key1.trim().equals(key2.trim())) {
                    bool = true;
                } else {
                    bool = super.equals(o);
                }
            }
            return bool;
        }

        @Override
        public int hashCode() {
            String key = TextUtils.isEmpty(adLinkUrl) ? link : adLinkUrl;
            // Interning the trimmed key makes equal keys the same String object, so their identity
            // hashes agree as equals requires. An item with no key hashes by its own identity,
            // matching the identity fallback in equals.
            return key == null ? System.identityHashCode(this) : System.identityHashCode(key.trim().intern());
        }
    }

    /*角标数据*/
    public static class SubscriptModel implements Serializable {
        public int position; //1-左上、2-右上、3-左下、4-右下、5~8 印象标签的左上、右上、左下、右下
        public String iosContent;
        public String androidContent;
        public int type; // 1-图片，2-文字
        public int w;//宽度，dp
        public int h;//高度，dp
        public int te;//上边距，dp
        public int re;//右边距，dp
        public int be;//下边距，dp
        public int le;//左边距，dp
        public String text;
        private String bc;//背景色
        private String tc;//文字颜色
        private String borderColor;
        /**
         * borderSize, ts and cornersRadius are dp values; SubscriptLayoutView converts each with
         * dip2px.
         */
        public int borderSize;
        public boolean bold;
        public int ts;//文字大小，dp
        public int cornersRadius;
        public int getBc() {
            return getColorString(bc);
        }
        public int getTc() {
            return getColorString(tc);
        }
        /**
         * Shared by all three color getters; a null or empty string gives 0xffffffff, which is
         * opaque white.
         */
        private int getColorString(String color) {
            int colorInt = 0;
            if (TextUtils.isEmpty(color)) {
                return 0xffffffff;
            }
            // Turns a leading 0x or 0X into "#", so "0xFF3366" becomes "#FF3366". Color.parseColor
            // then throws IllegalArgumentException for any string it cannot read.
            String colorStr = color.replaceAll("^0[x|X]", "#");
            colorInt = Color.parseColor(colorStr);
            return  colorInt;
        }

        public void setBc(String bc) {
            this.bc = bc;
        }
        public void setTc(String tc) {
            this.tc = tc;
        }

        public int getBorderColor() {
            return getColorString(borderColor);

        }

        public void setBorderColor(String borderColor) {
            this.borderColor = borderColor;
        }
    }

    public static class ImageInfoWrapper implements Serializable{
        public ImageInfo thumb;//标清图片
        public ImageInfo source;//高清图片
    }

    public static class ImageInfo implements Serializable{
        public int height;
        public int width;
        public String url;
    }

    /**
     * 分区数据
     */
    public static class CategoryModel implements Serializable{
        public String categoryId;
        public String categoryName;
    }

    /**
     * 广告数据
     *
     */
    public static class AdsModel implements  Serializable{
        public String adImgUrlBig;
        public String adLinkUrl;
        public String sdkLinkUrl;
        public String outArgs;
        public int jumpType;
    }

}
