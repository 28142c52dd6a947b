/*
 * Supplies the gift list for one category group on the recommended tab. It loads the group and
 * puts a "流星" ad tile at the front when the group id is 1 or the group is the first one listed for
 * this category. It then checks the gift whose type and id both match the saved selection. For
 * group 1 only, it inserts red packets when the list holds none yet. The list is changed in place
 * and returned inside the same category object.
 */
package com.youku.laifeng.lib.gift.panel.view.giftview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.lib.gift.common.model.RedPackBean;
import com.youku.laifeng.lib.gift.panel.bean.CategoryGiftBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftInfoBean;
import com.youku.laifeng.lib.gift.panel.bean.GiftLastSelectedBean;
import com.youku.laifeng.lib.gift.panel.util.GiftSPUtil;
import com.youku.laifeng.lib.gift.panel.util.ParseGiftDataUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 秀抑推荐view
 */
public class GiftXiuView extends GiftBaseView {


    public GiftXiuView(Context context) {
        super(context);
    }

    public GiftXiuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftXiuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CategoryGiftBean getData() {
        CategoryGiftBean categoryGiftBean = ParseGiftDataUtil.getInstance().getCategoryOne(category_id, g_id);
        if (categoryGiftBean == null) {
            return null;
        }
        ArrayList<GiftInfoBean> giftInfoBeanArrayList = categoryGiftBean.giftInfos;
        //获取上一次的礼物选中情况
        String msg = new GiftSPUtil(getContext()).read(0);
        GiftLastSelectedBean giftLastSelectedBean;
        if (TextUtils.isEmpty(msg)) {
            giftLastSelectedBean = new GiftLastSelectedBean(-1, -1, -1);
        } else {
            giftLastSelectedBean = FastJsonTools.deserialize(msg, GiftLastSelectedBean.class);
        }
        //从礼物展示中出去秀抑推荐
        ArrayList<CategoryGiftBean> categoryGiftBeanArrayList = ParseGiftDataUtil.getInstance().getCategoryGiftInfoBaseShowId(category_id);
        //当前分组是否为第一个分组
        boolean isFirst = false;
        // isFirst is true only when the first group listed for this category has the same gid as
        // this view. A null or empty group list leaves it false.
        if (categoryGiftBeanArrayList != null && categoryGiftBeanArrayList.size() > 0) {
            if (categoryGiftBeanArrayList.get(0).gid == this.g_id) {
                isFirst = true;
            } else {
                isFirst = false;
            }
        }
        // The ad tile is added only when index 0 is not already type 1, so repeated calls do not
        // stack ads. This reads index 0 of giftInfos when the list is not empty.
        if (categoryGiftBean.gid == 1 || isFirst) {
            //第一tab添加广告礼物
            GiftInfoBean giftBean = categoryGiftBean.giftInfos.isEmpty() ? null : categoryGiftBean.giftInfos.get(0);
            if (giftBean == null || giftBean.girdViewType != GiftInfoBean.TYPE_STAR) {
                GiftInfoBean giftInfoBean = new GiftInfoBean();
                giftInfoBean.id = GiftInfoBean.ID_STAR;//不可能有id 大于0,广告礼物
                // The tile gets the fixed ID_STAR id and the star type, and it is inserted before
                // the marking loop below, so the loop visits it as well.
                giftInfoBean.girdViewType = GiftInfoBean.TYPE_STAR;
                giftInfoBean.name = "流星";
                categoryGiftBean.giftInfos.add(0, giftInfoBean);
            }
        }
        boolean isExist = false;

        // This loop walks categoryGiftBean.giftInfos, which now includes any ad tile. Unlike
        // GiftPeopleView, a gift is checked only when both its type and its id equal the saved
        // values.
        for (GiftInfoBean gift : giftInfoBeanArrayList) {
            if (gift.girdViewType == giftLastSelectedBean.girdViewType && gift.id == giftLastSelectedBean.giftId) {
                //礼物girdViewType id一致
                gift.isChecked = true;
            }
            if (gift.girdViewType == GiftInfoBean.TYPE_RED_PACKET) {
                isExist = true;
            }
        }
        // Red packets are added only for group id 1, not for a group that qualified just through
        // isFirst.
        if (!isExist && categoryGiftBean.gid == 1) {
            LinkedHashMap<String, RedPackBean> redPackBeanHashMap = ParseGiftDataUtil.getInstance().getRedPacks();
            if (redPackBeanHashMap != null && !redPackBeanHashMap.isEmpty()) {
                int index = 0;
                Set<String> keys = redPackBeanHashMap.keySet();
                for (String key : keys) {
                    RedPackBean redPackBean = redPackBeanHashMap.get(key);

                    GiftInfoBean giftInfoBean = ParseGiftDataUtil.getInstance().convertR2G(redPackBean);
                    if (giftLastSelectedBean.girdViewType == giftInfoBean.girdViewType && giftInfoBean.id == giftLastSelectedBean.giftId) {
                        //礼物girdViewType id一致
                        giftInfoBean.isChecked = true;
                    }
                    // The first packet goes to index 3 when the list has more than three items.
                    // Each later one goes to index 11 when the list has more than eleven items,
                    // otherwise it is appended. With 20 gifts, packet one lands at 3; packet two
                    // lands at 11; packet three also lands at 11 and pushes packet two to 12, so
                    // later packets appear in reverse map order.
                    if (index == 0) {
                        if (giftInfoBeanArrayList.size() > 3) {
                            giftInfoBeanArrayList.add(3, giftInfoBean);
                        } else {
                            giftInfoBeanArrayList.add(giftInfoBean);
                        }
                    } else {
                        if (giftInfoBeanArrayList.size() > 11) {
                            giftInfoBeanArrayList.add(11, giftInfoBean);
                        } else {
                            giftInfoBeanArrayList.add(giftInfoBean);
                        }
//                        万一没有礼物在保持原有位置
                    }
                    index++;
                }
            }
        }
        return categoryGiftBean;
    }

}
