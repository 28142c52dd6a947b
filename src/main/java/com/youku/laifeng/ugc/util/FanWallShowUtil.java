/*
 * Static helpers of the fans wall: a clock-time formatter, an in-place insertion that keeps a
 * sponsor list ordered by amount, and builders of texts whose number or name is colored with one
 * highlight color through a shared span helper.
 */
package com.youku.laifeng.ugc.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.youku.laifeng.baselib.support.model.BeanUserInfo;
import com.youku.laifeng.ugc.model.Sponsor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Text helpers of the fans wall: sponsor counts, times, the "about anchor" line. */
public class FanWallShowUtil {
    private static final int HIGHLIGHT = Color.parseColor("#FF5A6E");

    /**
     * Keeps only the hour and minute in the device's time zone, e.g. a time at 14:05 gives
     * "14:05".
     */
    public static String formatTimeNoData(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Adds count to the current user's entry (or a new one) and moves it to keep the list
     * sorted by amount, largest first.
     */
    public static void insertSortSponsorList(List<Sponsor> list, BeanUserInfo user, long count) {
        if (list == null || user == null) {
            return;
        }
        // A user with a null id never matches an entry, so a new entry is always created for them.
        Sponsor mine = null;
        for (Sponsor sponsor : list) {
            if (user.getId() != null && user.getId().equals(sponsor.uid)) {
                mine = sponsor;
                break;
            }
        }
        if (mine == null) {
            mine = new Sponsor();
            mine.uid = user.getId();
            mine.nn = user.getNickName();
            mine.furl = user.getFaceUrl();
        } else {
            // The existing entry is taken out before its new place is searched, so it is never
            // compared with itself.
            list.remove(mine);
        }
        mine.q += count;
        mine.tt = System.currentTimeMillis();
        int pos = 0;
        // Ties go after equal amounts: amounts [10, 5, 3] and a new total of 5 stop at index 2,
        // giving [10, 5, 5, 3].
        while (pos < list.size() && list.get(pos).q >= mine.q) {
            pos++;
        }
        list.add(pos, mine);
    }

    public static CharSequence makeAnchorAckSpan(String num, Context context) {
        // The prefix is 7 characters long, so for num "12" characters 7 to 9 are colored. num must
        // not be null.
        return highlight("主播已感谢你的" + num + "次赞赏", 7, 7 + num.length());
    }

    public static CharSequence makeDetailSponsorNum(long num, Context context) {
        String n = String.valueOf(num);
        return highlight("赞赏了" + n + "次", 3, 3 + n.length());
    }

    public static CharSequence makeSponsorNum(long num, Context context) {
        String n = String.valueOf(num);
        // E.g. num 12 gives "已有12次赞赏" with characters 2 to 4 colored.
        return highlight("已有" + n + "次赞赏", 2, 2 + n.length());
    }

    /** Sets text and highlights the anchor's name, which starts after "关于 ". */
    public static void makeSpanableAboutAnchorDynamic(TextView textView, String text, int nameLength, Context context) {
        // Both ends are clamped to the text length, so a short text or a too-large nameLength
        // colors less instead of throwing.
        int start = Math.min(3, text.length());
        textView.setText(highlight(text, start, Math.min(text.length(), start + nameLength)));
    }

    private static CharSequence highlight(String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        // An empty range adds no span and returns the plain text.
        if (end > start) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
