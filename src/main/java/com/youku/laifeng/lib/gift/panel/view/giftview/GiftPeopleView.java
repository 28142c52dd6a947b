/*
 * Supplies the gift list for one category group. It loads the group, then marks the gift that
 * matches the selection saved in GiftSPUtil. If the group holds no red packet yet, it also
 * converts every known red packet into a gift entry and mixes those entries into the list. The
 * list is changed in place and returned inside the same category object.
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
import java.util.Map;
import java.util.Set;

/**
 * 人气榜view
 */
public class GiftPeopleView extends GiftBaseView {
    public GiftPeopleView(Context context) {
        super(context);
    }

    public GiftPeopleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftPeopleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CategoryGiftBean getData() {
        // A missing group makes the base view skip its rebuild.
        CategoryGiftBean categoryGiftBean = ParseGiftDataUtil.getInstance().getCategoryOne(category_id, g_id);
        if (categoryGiftBean == null) {
            return null;
        }
        // This is the same list object as categoryGiftBean.giftInfos, so the edits below change
        // the returned bean.
        ArrayList<GiftInfoBean> giftInfoBeanArrayList = categoryGiftBean.giftInfos;
        //获取上一次的礼物选中情况
        String msg = new GiftSPUtil(getContext()).read(8);
        GiftLastSelectedBean giftLastSelectedBean;
        if (TextUtils.isEmpty(msg)) {
            // With no saved value, a bean built from -1 arguments stands in so the loop below
            // still has something to compare against.
            giftLastSelectedBean = new GiftLastSelectedBean(-1, -1, -1);
        } else {
            giftLastSelectedBean = FastJsonTools.deserialize(msg, GiftLastSelectedBean.class);
        }

        // Becomes true if any gift in the list is already a red packet.
        boolean isExist = false;
        for (GiftInfoBean gift : giftInfoBeanArrayList) {
            // When the saved selection is a red packet, only a red packet with the same id is
            // checked. Otherwise any gift whose id matches is checked, whatever its type. Flags
            // are only ever set here, never cleared.
            if (giftLastSelectedBean.girdViewType == GiftInfoBean.TYPE_RED_PACKET) {
                if (gift.girdViewType == GiftInfoBean.TYPE_RED_PACKET && gift.id == giftLastSelectedBean.giftId) {
                    gift.isChecked = true;
                }
            } else {
                //礼物id一致
                if (gift.id == giftLastSelectedBean.giftId) {
                    gift.isChecked = true;
                }
            }
            if (gift.girdViewType == GiftInfoBean.TYPE_RED_PACKET) {
                isExist = true;
            }
        }
        // Red packets are added only when none are present, so a second call on the same list does
        // not add them again.
        if (!isExist) {
            LinkedHashMap<String, RedPackBean> redPackBeanHashMap = ParseGiftDataUtil.getInstance().getRedPacks();
            if (redPackBeanHashMap != null && !redPackBeanHashMap.isEmpty()) {
                int index = 0;
                Set<Map.Entry<String, RedPackBean>> entrySet = redPackBeanHashMap.entrySet();
                for (Map.Entry<String, RedPackBean> entry : entrySet) {
                    RedPackBean redPackBean = entry.getValue();

                    GiftInfoBean giftInfoBean = ParseGiftDataUtil.getInstance().convertR2G(redPackBean);
                    if (giftLastSelectedBean.girdViewType == GiftInfoBean.TYPE_RED_PACKET && giftInfoBean.id == giftLastSelectedBean.giftId) {
                        giftInfoBean.isChecked = true;
                    }
                    // The first red packet goes into the third slot when the list has more than
                    // two items; later ones are appended in map order. For example, with 5 gifts
                    // the first packet lands at index 2 and shifts the old items 2–4 down, and a
                    // second packet ends up at index 6.
                    if (index == 0) {
                        if (giftInfoBeanArrayList.size() > 2) {
                            giftInfoBeanArrayList.add(2, giftInfoBean);
                        } else {
                            giftInfoBeanArrayList.add(giftInfoBean);
                        }
                    } else {
                        giftInfoBeanArrayList.add(giftInfoBean);
                    }
                    index++;
                }
            }
        }
        return categoryGiftBean;
    }
}
