/*
 * Shows a sign-in ranking as a list in which the first three rows always exist and use a larger
 * layout with a medal image, while rows from the fourth on use a compact layout with a numeric
 * rank. Row count, row type and row height all depend only on position, so getCount,
 * getItemViewType and getView must agree on the cutoff of 3. getView inflates or reuses a row,
 * stores its holder in a shared field, then binds name, avatar, role and level icons, and a month
 * check-in count or last sign-in time according to isMonth. Rows for the signed-in user get a
 * different name color.
 */
package com.youku.laifeng.lib.someonepagewidget.SingCalendar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.lib.someonepagewidget.R;
import com.youku.laifeng.lib.someonepagewidget.SingCalendar.model.FansWallSignInObject.SignInfo;
import com.youku.laifeng.ugc.util.FanWallShowUtil;
import com.youku.laifeng.ugc.util.RoleAndAuthorityUtil;

import java.util.List;

public class SignTableRankAdapter extends BaseAdapter {

    /**
     * These values are returned by getItemViewType and index the list view's recycling pools, so
     * they must stay in the range 0 to getViewTypeCount() - 1.
     */
    public final static int TYPE_FIRST_THREE = 0;
    public final static int TYPE_OTHER = 1;
    /**
     * Equals 2, one more than the highest type value, which is what getViewTypeCount must report.
     */
    private static final int TYPE_MAX_COUNT = TYPE_OTHER + 1;
    /**
     * Set on every getView call and read later in the same call, so they only hold the holder of
     * the row being bound at that moment.
     */
    RankBigViewHolder rankBigViewHolder = null;
    RankSmallViewHolder rankSmallViewHolder = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SignInfo> mRankData;
    private boolean isMonth;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptionsRound;
    /**
     * Read once at construction and compared with each entry's userId to pick the name color, so a
     * later change of the signed-in user is not picked up by this adapter.
     */
    private String userId;

    public SignTableRankAdapter(Context context, List<SignInfo> rankDatas, boolean isMonth) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mRankData = rankDatas;
        this.isMonth = isMonth;
        imageLoader = ImageLoader.getInstance();
        displayImageOptionsRound = LFImageLoaderTools.getInstance().getRoundOptionForFansWallSign();
        userId = UserInfo.getInstance().getUserInfo().getId();
    }

    /**
     * 更新数据
     */
    public void setRankData(List<SignInfo> rankDatas) {

        // Only the list reference is replaced; notifyDataSetChanged makes the list query getCount
        // and getView again.
        this.mRankData = rankDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // At least 3 rows are always reported so the three top slots are shown; for example a list
        // of 1 entry gives 3 rows, positions 1 and 2 being placeholders, and a list of 7 gives 7.
        int count = 0;
        if (mRankData.size() < 3) {
            count = 3;
        } else {
            count = mRankData.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for the padded placeholder positions beyond the end of the data.
        return i < mRankData.size() ? mRankData.get(i) : null;

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Positions 0 to 2 use the big layout even when they are placeholders, which keeps the top
     * three slots visually fixed.
     */
    @Override
    public int getItemViewType(int position) {

        //默认有3条，所有位置0,1,2是前三名
        return position < 3 ? TYPE_FIRST_THREE : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The type decides both which holder field is used and which layout is inflated, so a
        // recycled view passed in always matches this type.
        final int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_FIRST_THREE:
                    // Inflated with a null parent, so the row has no layout params until they are
                    // set near the end of this method.
                    convertView = mLayoutInflater.inflate(R.layout.lf_fanswall_sign_item_style_1, null);
                    rankBigViewHolder = new RankBigViewHolder();
                    rankBigViewHolder.userIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon_id);
                    rankBigViewHolder.userRankIcon = (ImageView) convertView.findViewById(R.id.iv_user_rank_icon_id);
                    rankBigViewHolder.userRankText = (TextView) convertView.findViewById(R.id.tv_time_id);
                    rankBigViewHolder.userName = (TextView) convertView.findViewById(R.id.tv_userName_id);
                    rankBigViewHolder.userRoleIcon = (ImageView) convertView.findViewById(R.id.iv_user_role_icon_id);
                    rankBigViewHolder.userLevelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level_id);
                    convertView.setTag(rankBigViewHolder);
                    break;
                case TYPE_OTHER:
                    convertView = mLayoutInflater.inflate(R.layout.lf_fanswall_sign_item_style_2, null);
                    rankSmallViewHolder = new RankSmallViewHolder();
                    rankSmallViewHolder.userRank = (TextView) convertView.findViewById(R.id.tv_rank_id);
                    rankSmallViewHolder.userName = (TextView) convertView.findViewById(R.id.tv_userName_id);
                    rankSmallViewHolder.userRankText = (TextView) convertView.findViewById(R.id.tv_time_id);
                    rankSmallViewHolder.userRoleIcon = (ImageView) convertView.findViewById(R.id.iv_user_role_icon_id);
                    rankSmallViewHolder.userLevelIcon = (ImageView) convertView.findViewById(R.id.iv_user_level_id);
                    convertView.setTag(rankSmallViewHolder);
                    break;
                default:
                    break;
            }

        } else {
            switch (type) {
                case TYPE_FIRST_THREE:
                    // A reused row carries its holder in the tag, which avoids repeated
                    // findViewById calls.
                    rankBigViewHolder = (RankBigViewHolder) convertView.getTag();
                    break;
                case TYPE_OTHER:
                    rankSmallViewHolder = (RankSmallViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }

        }

        switch (type) {
            case TYPE_FIRST_THREE:

                // Positions inside the top three but beyond the data size fall to the placeholder
                // branch below.
                if (position < mRankData.size()) {

                    SignInfo signInfo = mRankData.get(position);


                    //头像
                    imageLoader.displayImage(signInfo.faceUrl, rankBigViewHolder.userIcon, displayImageOptionsRound, null);

                    //排名
                    if (isMonth) {

                        // Month mode formats the check-in count into the string resource;
                        // otherwise the last sign-in time is formatted and shown.
                        rankBigViewHolder.userRankText.setText(String.format(mContext.getResources().getString(R.string.lf_f_w_s_m_c), signInfo.checkCount));
                    } else {

                        rankBigViewHolder.userRankText.setText(String.format(mContext.getResources().getString(R.string.lf_f_w_s_t_t), FanWallShowUtil.formatTimeNoData(signInfo.lastTime)));
                    }

                    //用户名
                    rankBigViewHolder.userName.setText(signInfo.userName);

                    //角色（VIP，粉丝团）
                    if (RoleAndAuthorityUtil.getMaxRoleDrawable(signInfo.role) == -1) {
                        // A result of -1 means there is no role image; both branches set
                        // visibility because a recycled row may still show the icon of an earlier
                        // entry.
                        rankBigViewHolder.userRoleIcon.setVisibility(View.GONE);
                    } else {
                        rankBigViewHolder.userRoleIcon.setImageResource(RoleAndAuthorityUtil.getMaxRoleDrawable(signInfo.role));
                        rankBigViewHolder.userRoleIcon.setVisibility(View.VISIBLE);
                    }

                    //等级
                    Bitmap levelBitmap = LevelStatic.getInstance().getUserLevelById(signInfo.level);
                    // No bitmap for this level hides the icon rather than leaving an old one
                    // visible.
                    if (levelBitmap == null) {

                        rankBigViewHolder.userLevelIcon.setVisibility(View.GONE);
                    } else {
                        rankBigViewHolder.userLevelIcon.setImageBitmap(levelBitmap);
                        rankBigViewHolder.userLevelIcon.setVisibility(View.VISIBLE);
                    }

                    //本人打卡
                    if (userId.equalsIgnoreCase(signInfo.userId)) {
                        // equalsIgnoreCase returns false for a null entry userId, so such rows get
                        // the normal color; both colors are set each time because rows are
                        // recycled.
                        rankBigViewHolder.userName.setTextColor(mContext.getResources().getColor(R.color.lf_color_f59198));
                    } else {
                        rankBigViewHolder.userName.setTextColor(mContext.getResources().getColor(R.color.lf_color_2d2d2d));
                    }
                } else {
                    // Every field of the big row is reset, since a recycled row may still show a
                    // real entry from earlier.
                    rankBigViewHolder.userIcon.setImageResource(R.drawable.lf_fans_rank_icon_default);
                    rankBigViewHolder.userRankText.setText("");
                    rankBigViewHolder.userName.setText(mContext.getResources().getString(R.string.lf_f_w_s_n_d));
                    rankBigViewHolder.userRoleIcon.setVisibility(View.GONE);
                    rankBigViewHolder.userLevelIcon.setVisibility(View.GONE);
                }

                // The medal image depends only on position, so placeholders also get their rank
                // medal; type FIRST_THREE only occurs for positions 0 to 2, so the default branch
                // is not reached.
                switch (position) {

                    case 0:
                        rankBigViewHolder.userRankIcon.setImageResource(R.drawable.lf_f_w_s_rank_1);
                        break;
                    case 1:
                        rankBigViewHolder.userRankIcon.setImageResource(R.drawable.lf_f_w_s_rank_2);
                        break;
                    case 2:
                        rankBigViewHolder.userRankIcon.setImageResource(R.drawable.lf_f_w_s_rank_3);
                        break;

                    default:
                        break;
                }

                break;
            case TYPE_OTHER:

                // Position is at least 3 here, and getCount only exceeds 3 when it equals the list
                // size, so this index is within the list.
                SignInfo signInfo = mRankData.get(position);

                // Shows the 1-based rank, for example position 3 displays "4".
                rankSmallViewHolder.userRank.setText("" + (position + 1));

                //用户名
                rankSmallViewHolder.userName.setText(signInfo.userName);

                //排名
                if (isMonth) {

                    rankSmallViewHolder.userRankText.setText(String.format(mContext.getResources().getString(R.string.lf_f_w_s_m_c), signInfo.checkCount));

                } else {

                    rankSmallViewHolder.userRankText.setText(String.format(mContext.getResources().getString(R.string.lf_f_w_s_t_t), FanWallShowUtil.formatTimeNoData(signInfo.lastTime)));
                }

                //角色（VIP，粉丝团）
                if (RoleAndAuthorityUtil.getMaxRoleDrawable(signInfo.role) == -1) {
                    rankSmallViewHolder.userRoleIcon.setVisibility(View.GONE);
                } else {
                    rankSmallViewHolder.userRoleIcon.setImageResource(RoleAndAuthorityUtil.getMaxRoleDrawable(signInfo.role));
                    rankSmallViewHolder.userRoleIcon.setVisibility(View.VISIBLE);
                }

                //等级
                Bitmap levelBitmap = LevelStatic.getInstance().getUserLevelById(signInfo.level);
                if (levelBitmap == null) {

                    rankSmallViewHolder.userLevelIcon.setVisibility(View.GONE);
                } else {
                    rankSmallViewHolder.userLevelIcon.setImageBitmap(levelBitmap);
                    rankSmallViewHolder.userLevelIcon.setVisibility(View.VISIBLE);
                }

                // Same highlight rule as the top rows; the else branch restores the normal color
                // on recycled rows.
                if (userId.equalsIgnoreCase(signInfo.userId)) {

                    rankSmallViewHolder.userName.setTextColor(mContext.getResources().getColor(R.color.lf_color_f59198));

                }else {
                    rankSmallViewHolder.userName.setTextColor(mContext.getResources().getColor(R.color.lf_color_2d2d2d));
                }
                break;
        }

        AbsListView.LayoutParams param;
        // Row height follows the same cutoff of 3 as the view type: 59dp for the top rows and 28dp
        // for the rest, converted to pixels.
        if (position < 3) {
            param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DpToPx(59));
        } else {
            param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.DpToPx(28));
        }
        // convertView is null only if the type matched neither case, which getItemViewType does
        // not produce.
        if (convertView != null) {
            convertView.setLayoutParams(param);
        }

        return convertView;
    }



    //前3名
    public final static class RankBigViewHolder {
        /**
         * Views of a top-three row, looked up once at inflation and reached later through the view
         * tag.
         */
        ImageView userIcon;
        ImageView userRankIcon;
        TextView userRankText;
        TextView userName;
        ImageView userRoleIcon;
        ImageView userLevelIcon;
    }

    //第4名及以后
    public final static class RankSmallViewHolder {
        /**
         * Views of a compact row from the fourth place on, stored in the row's tag the same way.
         */
        TextView userRank;
        TextView userName;
        TextView userRankText;
        ImageView userRoleIcon;
        ImageView userLevelIcon;
    }
}
