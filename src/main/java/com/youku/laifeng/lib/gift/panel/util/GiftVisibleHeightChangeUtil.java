/*
 * Posts the height in pixels that the gift UI needs for three states (gift panel, gift config
 * panel and keyboard) as SendGiftHeightChange on the default EventBus. Only the config panel path
 * keeps state: the last height it posted.
 */
package com.youku.laifeng.lib.gift.panel.util;

import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.gift.panel.event.SendGiftEvents;

import de.greenrobot.event.EventBus;

public class GiftVisibleHeightChangeUtil {
    private int last_whenGiftConfigPanelShowHeight;
    private int roomType;

    public GiftVisibleHeightChangeUtil(int roomType) {
        this.roomType = roomType;
    }


    private void updateImHeight(int height){
        EventBus.getDefault().post(new SendGiftEvents.SendGiftHeightChange(height));
    }

    /**
     * 送礼面板显示 -- 送礼入口
     */
    public void whenGiftPanelShowHeight() {
        if(roomType == 8){
            updateImHeight(Utils.DpToPx(210));
        }else{
            updateImHeight(Utils.DpToPx(322));
        }
    }

    /**
     * 礼物配置面板显示  -- 送礼额度
     * @param giftConfigPanelVisibleHeight
     */
    public void whenGiftConfigPanelShowHeight(int giftConfigPanelVisibleHeight) {
        int new_h = 0;
        // Non-positive means closed: the previous height is reposted, or 0 if none was computed
        // yet.
        if(giftConfigPanelVisibleHeight<=0){
            //礼物配置面板关闭
            new_h = last_whenGiftConfigPanelShowHeight;
        }else{
            // Adds 42 dp and 13 dp around the panel, with a 235 dp floor; if DpToPx doubles
            // values, a 100 px panel gives 84+100+26=210, which is raised to 470.
            new_h = Utils.DpToPx(42)+ giftConfigPanelVisibleHeight + Utils.DpToPx(13);
            if(new_h < Utils.DpToPx(235)){
                new_h = Utils.DpToPx(235);
            }
        }
        updateImHeight(new_h);
        last_whenGiftConfigPanelShowHeight = new_h;
    }

    /**
     * 弹幕触发键盘显示
     */
    public void whenKeyBoardPanelShowHeight() {
        updateImHeight(Utils.DpToPx(290));
    }
}
