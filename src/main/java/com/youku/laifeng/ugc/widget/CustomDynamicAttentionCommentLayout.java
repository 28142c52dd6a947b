/*
 * Shows up to three comment lines under a fan-wall post, each a TextView built from spans: the
 * commenter's nickname, an optional reply target, a full-width colon and the comment body with
 * expression codes converted. generateCommentsLayout rebuilds the whole list, addCommentItem puts
 * a new line on top and drops the bottom one once three are shown, and removeCommentItem deletes a
 * line by its ID. Both lookups go through view tags: the string "comment" marks the inner
 * container, and each line carries its comment ID as a string tag. The layout is the touch
 * listener for every line. It finds the ClickableSpan under the finger, highlights it, schedules a
 * long press and, on release, fires the span's click unless the finger moved past touch slop or
 * the long press already ran. The gesture fields are shared by all lines, so they describe one
 * touch at a time.
 */
package com.youku.laifeng.ugc.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFProtocolUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.widget.VerticalImageSpan;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.AccessRightAndRoleUtilNew;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.util.RoleAndAuthorityUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CustomDynamicAttentionCommentLayout extends LinearLayout implements View.OnTouchListener{

    /**
     * Must be an Activity, because init casts it when building the rights helper.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private int mCommentType;
    private AccessRightAndRoleUtilNew accessRightAndRoleUtil;
    /**
     * Character range of the span highlighted on ACTION_DOWN, set back to -1 after each release;
     * read back to un-highlight that range.
     */
    int start;
    int end;
    /**
     * Touch-down point in the touched TextView's coordinates; later points are compared against it
     * using the touch slop.
     */
    int  downX;
    int  downY;
    /**
     * Set once an ACTION_MOVE leaves the slop square; the long-press task does nothing while it is
     * true.
     */
    boolean moved = false;
    /**
     * True once the long-press action has run, so the following release does not also fire a
     * click.
     */
    boolean longExecute = false;
    /**
     * Pending long-press runnable; created on ACTION_DOWN when null and nulled again on release.
     */
    Runnable longPressTask;

    public void setCommentType(int type) {
        mCommentType = type;
    }

    public CustomDynamicAttentionCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }
    public CustomDynamicAttentionCommentLayout(Context context){
        super(context);
        mContext = context;
        init(context);
    }

    /**
     * Pads the layout by 12dp on every side and stacks lines vertically.
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mLayoutInflater = LayoutInflater.from(context);
        setPadding(UIUtil.dip2px(12), UIUtil.dip2px(12), UIUtil.dip2px(12), UIUtil.dip2px(12));

        accessRightAndRoleUtil = new AccessRightAndRoleUtilNew((Activity)mContext, 5);
    }

    /**
     * Newest comments go to the top. The first line is appended to an empty container, and every
     * later line is inserted at index 0. When three lines are already shown, the bottom one (index
     * 2) is removed first, so lines [B, A, X] plus a new C become [C, B, A]. The container is
     * created on demand, so this also works after removeCommentItem has cleared the layout.
     */
    public void addCommentItem(CommentInfo commentInfo,FansWallGraphicObject fansWallGraphicObject){
        UIUtil.setGone(this,false);
        LinearLayout commentsLayout = (LinearLayout) findViewWithTag("comment");
        if (commentsLayout == null) {
            commentsLayout = new LinearLayout(mContext);
            // The container takes on its children's drawable states, such as pressed.
            commentsLayout.setAddStatesFromChildren(true);
            commentsLayout.setTag("comment");
            commentsLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            commentsLayout.setLayoutParams(param);
            addView(commentsLayout);
        }
        int i = commentsLayout.getChildCount();
        if( i == 0){
            TextView comment = new TextView(mContext);
            comment.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            comment.setTextColor(mContext.getResources().getColor(R.color.lf_color_999999));
            comment.setPadding(0, 0, 0, Utils.DpToPx(14f));
            // This plain tag is separate from the keyed tags below; removeCommentItem finds the
            // line by this ID string.
            comment.setTag(String.valueOf(commentInfo.ID));
            comment.setClickable(false);
            comment.setLongClickable(false);
            comment.setOnTouchListener(this);
            comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);

            if (commentInfo != null) {
                setCommentContentText(comment, commentInfo,fansWallGraphicObject);
            }
            // The long-press task reads these two keyed tags back and checks their types before
            // acting.
            comment.setTag(R.id.comment_data_tag, commentInfo);
            comment.setTag(R.id.comment_fans_data_tag, fansWallGraphicObject);
            commentsLayout.addView(comment);
        } else{
            if(i == 3){
                commentsLayout.removeViewAt(2);
            }
            TextView comment = new TextView(mContext);
            comment.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            comment.setTextColor(mContext.getResources().getColor(R.color.lf_color_999999));
            comment.setPadding(0, 0, 0, Utils.DpToPx(14f));
            comment.setTag(String.valueOf(commentInfo.ID));
            comment.setClickable(false);
            comment.setLongClickable(false);
            comment.setOnTouchListener(this);
            comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);

            if (commentInfo != null) {
                setCommentContentText(comment, commentInfo,fansWallGraphicObject);
            }
            comment.setTag(R.id.comment_data_tag, commentInfo);
            comment.setTag(R.id.comment_fans_data_tag, fansWallGraphicObject);
            commentsLayout.addView(comment,0);
        }
    }

    /**
     * Expects the "comment" container to exist, as built by generateCommentsLayout or
     * addCommentItem. When the last line goes, every child of this layout is removed, so the next
     * addCommentItem rebuilds the container.
     */
    public void removeCommentItem(long commentId){
        LinearLayout commentsLayoutItem = (LinearLayout) findViewWithTag("comment");
        //评论容器
        String commentIdString = String.valueOf(commentId);
        View commentView = commentsLayoutItem.findViewWithTag(commentIdString);
        if(commentView != null){
            commentsLayoutItem.removeView(commentView);
        }

        int i = commentsLayoutItem.getChildCount();
        if( i == 0){
            this.removeAllViews();
        }
    }


    /**
     * Discards all current views and builds a fresh container from the first three entries in list
     * order; a list of five gives lines for entries 0, 1 and 2. The container is added even for a
     * null or empty list, so later lookups by the "comment" tag still find it. A null entry still
     * gets a line, but with no text and no ID tag.
     */
    public void generateCommentsLayout(List<CommentInfo> commentInfos,FansWallGraphicObject fansWallGraphicObject) {
        removeAllViews();

        LinearLayout commentsLayout = new LinearLayout(mContext);
        commentsLayout.setAddStatesFromChildren(true);
        commentsLayout.setTag("comment");
        commentsLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        commentsLayout.setLayoutParams(param);

        if (commentInfos != null && commentInfos.size() > 0) {
            int size = commentInfos.size();
            if (size > 3) {
                size = 3;
            }

            for (int i = 0; i < size; i++) {
                TextView comment = new TextView(mContext);
                comment.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                comment.setTextColor(mContext.getResources().getColor(R.color.lf_color_999999));
                // Lines built here get 2dp of bottom padding, while addCommentItem uses 14dp.
                comment.setPadding(0, 0, 0, Utils.DpToPx(2f));
                comment.setClickable(false);
                comment.setLongClickable(false);
                comment.setOnTouchListener(this);
                comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);

                CommentInfo commentInfo = commentInfos.get(i);
                if (commentInfo != null) {
                    setCommentContentText(comment, commentInfo,fansWallGraphicObject);
                    comment.setTag(String.valueOf(commentInfo.ID));
                }
                comment.setTag(R.id.comment_data_tag, commentInfo);
                comment.setTag(R.id.comment_fans_data_tag, fansWallGraphicObject);
                commentsLayout.addView(comment);
            }
        }
        addView(commentsLayout);
    }

    private void addTriangleIcon(int pos) {
        RelativeLayout imageViewLayout = new RelativeLayout(mContext);
        LayoutParams relativeParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        imageViewLayout.setLayoutParams(relativeParam);

        RelativeLayout.LayoutParams imageviewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(mContext);
        imageviewParam.width = Utils.DpToPx(17.0f);
        imageviewParam.height = Utils.DpToPx(10f);
        imageviewParam.rightMargin = Utils.DpToPx(21f);
        imageviewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(imageviewParam);
        imageView.setImageResource(R.drawable.dynamic_content_triangle);
        imageViewLayout.addView(imageView);
        if(pos > -1){
            addView(imageViewLayout,pos);
        }else{
            addView(imageViewLayout);
        }
    }

    /**
     * Appends to whatever text the view already has, so it expects a fresh, empty TextView. The
     * result reads nickname and a space, then, only when tnn is non-empty, the reply word and the
     * target name, then "：" and the body. The names and the body each get their own ClickableSpan.
     * The reply word and the colon get none, so touches on them fall into onTouch's no-span
     * branch.
     */
    private void setCommentContentText(TextView tv, CommentInfo commentInfo, FansWallGraphicObject fansWallGraphicObject) {
        String blank =" ";
        String nn = commentInfo.nn;
        String tnn = commentInfo.tnn;
        String sayContent = commentInfo.getContent();
        String content_separator = "：";

        String show_nn = nn + blank;
        SpannableString nameSs = new SpannableString(show_nn);
        nameSs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_999999)), 0, show_nn.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // false marks the commenter, so a click opens the page of uID rather than tuid.
        NickNameClickableSpan nickNameClickableSpan = new NickNameClickableSpan(commentInfo,false);
        nameSs.setSpan(nickNameClickableSpan, 0, nameSs.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.append(nameSs);

        //回复人
        if (!TextUtils.isEmpty(tnn)){
            String replayStr = mContext.getString(R.string.fans_wall_replay);
            SpannableStringBuilder atSb = new SpannableStringBuilder(replayStr);
            atSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_999999)), 0, replayStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(atSb);

            // 用户名
            String tnnStr = tnn;
            SpannableStringBuilder toNameSb = new SpannableStringBuilder(tnnStr);
            toNameSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_999999)), 0, tnnStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // true marks the reply target, so a click opens the page of tuid.
            NickNameClickableSpan commentClickableSpan = new NickNameClickableSpan(commentInfo,true);

            toNameSb.setSpan(commentClickableSpan, 0, toNameSb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.append(toNameSb);
        }

        //：  前面的
        SpannableStringBuilder separatorSb = new SpannableStringBuilder(content_separator);
        separatorSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_999999)), 0, content_separator.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(separatorSb);

        //内容
        SpannableString contentSb;
        // The ul value chooses the expression conversion: ul 10 uses getConvertStringWithRealName,
        // ul 9 or lower uses the LowLv variant. Either result is then matched against facePatten
        // to build the spannable body.
        if (commentInfo.ul > 9) {
            contentSb = RegularExpressionUtil.getExpressionString(ExpressionDict.getInstance().getConvertStringWithRealName(sayContent), RegularExpressionUtil.facePatten.pattern(), null);
        } else {
            contentSb = RegularExpressionUtil.getExpressionString(ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(sayContent), RegularExpressionUtil.facePatten.pattern(), null);
        }
        contentSb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_333333)), 0, contentSb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The whole body is one CommentClickableSpan; the long-press task also checks for this
        // type, so only the body supports a long press.
        CommentClickableSpan commentClickableSpan = new CommentClickableSpan(fansWallGraphicObject);
        contentSb.setSpan(commentClickableSpan, 0, contentSb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.append(contentSb);
    }

    private void addRoleSpan(TextView textView,int role) {
        SpannableString spanString = new SpannableString(" ");
        Drawable drawable = mContext.getResources().getDrawable(RoleAndAuthorityUtil.getMaxRoleDrawable(role));
        drawable.setBounds(0, 0, Utils.DpToPx(17), Utils.DpToPx(17));
        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
        spanString.setSpan(imageSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spanString);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean consumeTouch = false;

        if (v instanceof TextView) {
            consumeTouch = true;
            final TextView imageView = (TextView) v;
            int x = (int) event.getX();
            int y = (int) event.getY();

//细微滑动识别
            int delta = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();

            int vx;
            int vy;
            // Maps the touch point to a character offset: first the line at y, then the offset at
            // x within that line.
            Layout layout = imageView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Copies the text so background spans can be added and set back with setText; the copy
            // keeps the existing clickable spans.
            SpannableString buffer = new SpannableString(imageView.getText());

            // When several spans cover the offset, the first one returned is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            ClickableSpan clickableSpan = null;
            if (link.length != 0) {
                clickableSpan = link[0];
            } else {
                // A touch that lands on no ClickableSpan is swallowed here without a click. An UP,
                // CANCEL or OUTSIDE still clears the highlight and the pending long press.
                if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_OUTSIDE)) {
                    if(start >=0 && end >= start && end <= buffer.length()){
                        buffer.setSpan(new BackgroundColorSpan(imageView.getResources().getColor(R.color.lf_transparent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        imageView.setText(buffer);
                    }
                    longExecute = false;
                    start = -1;
                    end = -1;
                    if (longPressTask != null) {
                        imageView.removeCallbacks(longPressTask);
                        longPressTask = null;
                    }
                }
                return true;
            }

//功能入口
            if (clickableSpan != null) {
//                判断滑屏误触
                if (action == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    longExecute = false;
                    start = buffer.getSpanStart(clickableSpan);
                    end = buffer.getSpanEnd(clickableSpan);
//                消息变色
                    if(start >=0 && end >= start){
                        buffer.setSpan(new BackgroundColorSpan(imageView.getResources().getColor(R.color.lf_color_f5f5f5)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    downX = x;
                    downY = y;
                    imageView.setText(buffer);
                    if (longPressTask == null) {
                        final ClickableSpan finalClickableSpan = clickableSpan;
                        longPressTask = new Runnable() {
                            @Override
                            public void run() {
                                // Runs only if no move beyond slop cancelled it, both keyed tags
                                // hold the expected types and the pressed span is the comment
                                // body. It sets longExecute before starting the long-click helper,
                                // so the release that follows skips onClick.
                                if (!moved) {
                                    if(imageView.getTag(R.id.comment_data_tag) instanceof CommentInfo &&
                                            imageView.getTag(R.id.comment_fans_data_tag) instanceof FansWallGraphicObject &&
                                            finalClickableSpan instanceof CommentClickableSpan){
                                        longExecute = true;
                                        CommentInfo cmInfo = (CommentInfo)imageView.getTag(R.id.comment_data_tag);
                                        FansWallGraphicObject fansWallgraphicObject = (FansWallGraphicObject) imageView.getTag(R.id.comment_fans_data_tag);
                                        new FansWallSignalViewLongClickUtil(mContext,cmInfo,fansWallgraphicObject.aID,fansWallgraphicObject.getUniqueKey(),true).onLongClick(imageView);
                                    }

                                }
                            }
                        };
                    }
                    imageView.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                }
                else if (action == MotionEvent.ACTION_MOVE) {
                    vx =x - downX;
                    vy = y - downY;
                    if ((Math.abs(vx) > delta) || (Math.abs(vy) > delta)) {
                        moved = true;
                        if (longPressTask != null) {
                            imageView.removeCallbacks(longPressTask);
                        }
                    }else{
                        moved = false;
                    }
                }
                else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_OUTSIDE)) {
//移动范围越界重设
                    if(start >=0 && end >= start && end <= buffer.length()){
                        buffer.setSpan(new BackgroundColorSpan(imageView.getResources().getColor(R.color.lf_transparent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    vx =x - downX;
                    vy = y - downY;
                    if (Math.abs(vx) <= delta && Math.abs(vy) <= delta && !longExecute) {
                        clickableSpan.onClick(imageView);
                    }
                    // setText comes after onClick, so the highlight is cleared even if the click
                    // changes what is on screen.
                    imageView.setText(buffer);
                    longExecute = false;
                    start = -1;
                    end = -1;
                    if (longPressTask != null) {
                        imageView.removeCallbacks(longPressTask);
                        longPressTask = null;
                    }

                }
            }
        }
        return consumeTouch;
    }

    /**
     * The span covering a comment body. A click sends a logged-out user to login; otherwise it
     * asks the rights helper for roles and rights on the post, using the same value 5 as init.
     * Exceptions from that call are printed and swallowed.
     */
    private class CommentClickableSpan extends ClickableSpan {
        private FansWallGraphicObject fansWallGraphicObject;

        public CommentClickableSpan(FansWallGraphicObject fansWallGraphicObject){
            this.fansWallGraphicObject = fansWallGraphicObject;
        }

        @Override
        public void onClick(View widget) {
            if(!LaifengService.getService(ILogin.class).isLogin()){
                 LaifengService.getService(ILogin.class).login(mContext);
            }else {
                try {
                    accessRightAndRoleUtil.getRolesAndRights(fansWallGraphicObject, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


    /**
     * The span covering a user name; isReplayer chooses between the commenter and the user being
     * replied to.
     */
    private class NickNameClickableSpan extends ClickableSpan {
        private CommentInfo mCommentInfo;
        private boolean isReplayer;

        public NickNameClickableSpan(CommentInfo commentInfo,boolean isReplayer) {
            this.mCommentInfo = commentInfo;
            this.isReplayer = isReplayer;
        }

        @Override
        public void onClick(View widget) {
            try {
                if(!isReplayer){
                    if (!TextUtils.isEmpty(mCommentInfo.uID)
                            && !LFBaseWidget.isSdk
                            ) {
                                EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(mCommentInfo.uID)));
                    }
                }else{
                    if (!TextUtils.isEmpty(mCommentInfo.tuid)
                            && !LFBaseWidget.isSdk
                            ) {
                        EventBus.getDefault().post(new AppEvents.AppProtocolEvent(mContext, LFProtocolUtil.getEnterUserPageProtocol(mCommentInfo.tuid)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
