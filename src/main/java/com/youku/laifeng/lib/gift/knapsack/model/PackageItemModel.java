/*
 * Holds one knapsack entry: its owned quantity, validity end time, selection flag and a nested
 * product record. The product's typeid decides how the entry behaves. The type constants are
 * compared against product.typeid by getBtnText, isGift and KnapsackView.onSend. A null product is
 * treated as an untyped entry that gets the default label and is never a gift.
 */
package com.youku.laifeng.lib.gift.knapsack.model;

import android.content.Context;

import com.youku.giftshowwidget.R;
import com.youku.laifeng.baseutil.utils.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class PackageItemModel implements Serializable {

    public static final String TICKET = "ticket";
    public static final String GIFT = "gift";
    public static final String PROP = "battle_prop";
    private static final String USE = "使用";
    private static final String SEND = "赠送";
    private static final String EXCHANGE = "兑换";
    private static final String LOTTERY = "兑奖";

    public static final String HORN = "horn";//喇叭.
    public static final String USER_FRAGMENT = "fragment";//碎片

    public long starTime;
    public long endTime;
    public long gid;
    public long count;
    public boolean isChecked;
    //==========商品，背包物品的信息==================
    public Product product;

    public String getDateDesc(Context context){
        // An endTime of zero means no end date is known, so an empty string is returned and the
        // description field is cleared.
        if(endTime == 0)
            return "";
        // endTime is read as epoch milliseconds in the device time zone; year, month and day fill
        // the lf_knapsack_date format in that order.
        Date date = new Date(endTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String year = StringUtils.valueOf(calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, so a January timestamp yields 0 here and is shown as 1.
        String month = StringUtils.valueOf(calendar.get(Calendar.MONTH)+1);
        String day = StringUtils.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String desc = context.getString(R.string.lf_knapsack_date);
        return String.format(desc,year,month,day);
    }
    /**
     * Picks the send button label from the product type; a null product and any unrecognised
     * typeid fall back to the use label, and gift and battle_prop share the send label.
     */
    public String getBtnText(){
        if(product == null)
            return USE;
        if(HORN.equals(product.typeid))//喇叭.
            return USE;
        if(GIFT.equals(product.typeid))//礼物
            return SEND;
        if(USER_FRAGMENT.equals(product.typeid))//碎片
            return EXCHANGE;
        if(TICKET.equals(product.typeid))//兑奖劵
            return LOTTERY;
        if(PROP.equals(product.typeid))//道具
            return SEND;
        return USE;
    }

    public boolean isGift(){
        if(product == null)
            return false;
        return GIFT.equals(product.typeid);
    }

    public String getType(){
        return product == null?"":product.typeid;
    }

    public String getDesc(){
        return product == null?"":product.desc;
    }

    /**
     * ext.app is the address KnapsackView.openWeex opens for fragment, ticket and other unmatched
     * types; a null ext makes that method show an upgrade toast instead.
     */
    public Ext ext;

    public static class Ext implements Serializable{

        public String app;
        public String pc;

    }
}
