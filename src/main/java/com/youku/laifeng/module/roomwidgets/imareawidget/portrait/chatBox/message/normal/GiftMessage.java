/*
 * Describes a gift sent in the room, read from the parsed body: count 'q', gift id 'g', target
 * 'tn'/'ti', reward 'r' and reward details 'rd'. The gift name and the A-plus flag are set by the
 * caller, and the type starts as GIFT but can be changed with setType. getSpannableContent picks
 * the text: a lottery summary when isLottery holds, otherwise the plain gift line from
 * getStringContent, with a gift image token added when the A-plus flag is on.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal;

import android.text.SpannableString;

import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftMessage extends NormalMessage {
    private static final String TAG = GiftMessage.class.getSimpleName();

    private MessageType type = MessageType.GIFT;

    private boolean multiSend;

    private String mGiftName = "";

    public static final String BODY_GIFT_NUM = "q";
    public static final String BODY_GIFT_ID = "g";
    public static final String BODY_REWARD = "r";
    public static final String BODY_REWARD_DETAILS = "rd";

    private boolean isAplus;

    public static final String BODY_TO_NAME = "tn";

    public static final String BODY_TO_ID = "ti";

    public GiftMessage(String body) {
        super(body);
    }

    public void setGiftName(String giftName) {
        mGiftName = giftName;
    }

    /**
     * Lets the same class report another type such as GIFT_INCOME; getType returns whatever was
     * set last.
     */
    public void setType(MessageType type) {
        this.type = type;
    }

    /**
     * True only when 'r' parses to a positive int and at least one reward detail survives
     * getLotteryList's filtering.
     */
    public boolean isLottery() {
        if (getReward() <= 0)
            return false;
        List<LotteryData> list = getLotteryList();
        return list != null && list.size() > 0;
    }

    @Override
    public MessageType getType() {
        return type;
    }

    @Override
    protected SpannableString getSpannableContent() {
        SpannableString spannable;
        if (isLottery()) {
            StringBuilder sb = new StringBuilder();
            // Example: entries with lottery 10 count 2 and lottery 5 count 1 give
            // ...中得了10倍X2个,5倍X1个... with the higher lottery value first because getLotteryList
            // sorts them.
            sb.append("我赠送" + getGiftName() + "中得了");
            List<LotteryData> datas = getLotteryList();
            for (int i = 0; i < datas.size(); i++) {
                if (i > 0)
                    sb.append(",");
                sb.append(datas.get(i).getLottery() + "倍X" + datas.get(i).getCount() +  "个");

            }
            sb.append("大奖赢了好多星币~送幸运礼物星币大奖中不停~");
            spannable = new SpannableString(sb.toString());
        } else {
            // In A-plus mode the text ends with a token such as xingmeng_gift_12 for gift id 12,
            // and the path names a file with that token in the gifts directory; only digit ids
            // match the pattern.
            if (isAplus) {
                String giftId = getGiftId();
                String pattern = "xingmeng_gift_[0-9]{1,}";
                String str = getStringContent();
                String drawPath = LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + "xingmeng_gift_" + giftId;
                spannable = RegularExpressionUtil.getExpressionString(str, pattern, drawPath);
            } else {
                String str = getStringContent();
                spannable = new SpannableString(str);
            }
        }
        return spannable;
    }

    @Override
    protected String getStringContent() {
        // Reads 'g' straight from mBody, the same key getGiftId uses; with 'q' = 3 the plain form
        // is 赠送了3个 followed by the gift name.
        if (isAplus) {
            return "赠送了" + getGiftNum() + "个" + getGiftName() + "xingmeng_gift_" + mBody.optString("g");
        } else {
            return "赠送了" + getGiftNum() + "个" + getGiftName();
        }
    }

    public String getGiftNum() {
        return getBodyValueByKey(BODY_GIFT_NUM);
    }

    public String getGiftId() {
        return getBodyValueByKey(BODY_GIFT_ID);
    }

    public String getGiftName() {
        return mGiftName;
    }

    public boolean hasGift() {
        return false;
    }

    public String getGiftTargetName() {
        return getBodyValueByKey(BODY_TO_NAME);
    }

    public String getGiftTargetId() {
        return getBodyValueByKey(BODY_TO_ID);
    }

    public void setAplus(boolean isAplus) {
        this.isAplus = isAplus;
    }

    public int getReward() {
        int reward = 0;
        try {
            // A missing or non-numeric 'r' makes valueOf throw, and the reward stays 0.
            reward = Integer.valueOf(getBodyValueByKey(BODY_REWARD));
        } catch (Exception e) {

        }
        return reward;
    }

    /**
     * 获取到的中奖结果列表
     *
     * @return
     */
    public List<LotteryData> getLotteryList() {
        List<LotteryData> list;
        // Any exception, such as a missing 'rd' array, a non-object entry or a non-numeric 'q' or
        // 'm', makes the whole result null rather than a partial list.
        try {
            list = new ArrayList<LotteryData>();
            JSONArray rewardDetails = getBodyArrayByKey(BODY_REWARD_DETAILS);
            for (int i = 0; i < rewardDetails.length(); i++) {
                JSONObject object = rewardDetails.optJSONObject(i);
                // Entries whose own 'r' is 0 or absent are skipped, as are entries whose count or
                // lottery value parses to 0.
                if (object.optInt(BODY_REWARD) == 0) {
                    continue;
                }
                int count = Integer.valueOf(object.optString(BODY_GIFT_NUM));
                int lottery = Integer.valueOf(object.optString(BODY_MSG));
                if (count == 0 || lottery == 0)
                    continue;
                LotteryData data = new LotteryData();
                data.setCount(count);
                data.setLottery(lottery);
                list.add(data);
            }
            if (list.size() > 1) {
                // Sorts by lottery value, highest first; for example 5, 10, 2 becomes 10, 5, 2,
                // and equal values keep their order since Collections.sort is stable.
                Collections.sort(list, new Comparator<LotteryData>() {
                    @Override
                    public int compare(LotteryData lhs, LotteryData rhs) {
                        if (lhs.getLottery() > rhs.getLottery()) {
                            return -1;
                        } else if (lhs.getLottery() < rhs.getLottery()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }

        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * One reward detail: lottery comes from the entry's 'm' and count from its 'q'.
     */
    public static class LotteryData {
        private int lottery;
        private int count;

        public int getLottery() {
            return lottery;
        }

        public void setLottery(int lottery) {
            this.lottery = lottery;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
