/*
 * Compound toolbar for one feed item: every constructor inflates the same layout and looks up the
 * praise button, comment button, comment list and more-operations button. setData then binds a
 * FansWallGraphicObject to them and replaces all click listeners, so a recycled view can be
 * rebound to another item. A praise tap goes to praise, which posts a
 * DynamicEvents.PariseEventBusObj on EventBus. A comment tap first passes a login check, then
 * either posts a comment event through DynamicUtils or opens the detail path through its
 * access-rights helper, depending on the comment count captured at bind time.
 */
package com.youku.laifeng.ugcbase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.appmonitor.ut.UTManager;
import com.youku.laifeng.baselib.event.ugc.CommentInfo;
import com.youku.laifeng.baselib.event.ugc.DynamicEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.utils.ShowNumberUtils;
import com.youku.laifeng.lib.diff.service.common.ILogin;
import com.youku.laifeng.ugc.R;
import com.youku.laifeng.ugc.model.FansWallGraphicObject;
import com.youku.laifeng.ugc.util.FansWallSignalViewLongClickUtil;
import com.youku.laifeng.ugc.util.UgcCommonUtil;
import com.youku.laifeng.ugc.widget.CustomDynamicAttentionCommentLayout;
import com.youku.laifeng.ugc.widget.CustomFanWallBtn;
import com.youku.laifeng.ugcbase.utils.DynamicUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DynamicToolBar extends LinearLayout {

    private Context mContext;
    private CustomDynamicAttentionCommentLayout mDynamicCommentLayout;
    private TextView mDynamicCommentBtn;
    private CustomFanWallBtn mDynamicLoveBtn;
    private ImageView mOperationMoreBtn;

    public DynamicToolBar(Context context) {
        super(context);
        initView();
    }

    public DynamicToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with this as the parent attaches the layout's children to this LinearLayout, so
     * findViewById can find them right away.
     */
    private void initView() {
        mContext = getContext();
        View.inflate(getContext(), R.layout.lf_view_dynamic_toolbar, this);
        mDynamicCommentLayout = (CustomDynamicAttentionCommentLayout) findViewById(R.id.dynamic_comment_layout);
        mDynamicCommentBtn = (TextView) findViewById(R.id.dynamic_comment_btn);
        mDynamicLoveBtn = (CustomFanWallBtn) findViewById(R.id.dynamic_love_btn);
        mOperationMoreBtn = (ImageView) findViewById(R.id.option_more_iv);
    }

    /**
     * Must run before any button is tapped, since the click listeners are only set here; the
     * object must be non-null.
     */
    public void setData(final FansWallGraphicObject fansWallGraphicObject, boolean isShowOperationMore) {
        //初始化点赞按钮
        boolean isHasPraised = fansWallGraphicObject.liked;
        String key = fansWallGraphicObject.getUniqueKey();
        long praiseCount = fansWallGraphicObject.ln;
        // Liked items get the "on" drawable and an opaque custom hint colour; others get the
        // normal drawable and black text.
        if (isHasPraised) {
            mDynamicLoveBtn.setImageDrawable(R.drawable.fans_love_on);
            mDynamicLoveBtn.setHintTextColor(Color.argb(255, 255, 93, 108));
        } else {
            mDynamicLoveBtn.setImageDrawable(R.drawable.lf_fans_love_normal);
            mDynamicLoveBtn.setHintTextColor(Color.BLACK);
        }
        // A count of zero or less shows an empty hint rather than "0".
        if (praiseCount > 0) {
            mDynamicLoveBtn.setHintText(ShowNumberUtils.fixCoinsShow(String.valueOf(praiseCount)));
        } else {
            mDynamicLoveBtn.setHintText("");
        }
        // Tags the button with the item's unique key, using the button's own id as the tag key, so
        // the view can be matched back to its item.
        mDynamicLoveBtn.setTag(R.id.dynamic_love_btn, key);
        // Re-enabled on every bind because praise disables the button after a tap; without this a
        // recycled view would stay disabled.
        mDynamicLoveBtn.setEnabled(true);
        mDynamicLoveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                praise(fansWallGraphicObject, mDynamicLoveBtn);
            }
        });

        //初始化评论按钮
        mDynamicCommentBtn.setTag(R.id.dynamic_comment_btn, key);
        //初始化评论列表
        final List<CommentInfo> commentInfos = fansWallGraphicObject.commentInfos;
        final long commentCount = fansWallGraphicObject.cn;
        // The comment list is hidden when the count is zero or less, but generateCommentsLayout
        // still runs below.
        if (commentCount > 0) {
            mDynamicCommentLayout.setVisibility(View.VISIBLE);
        } else {
            mDynamicCommentLayout.setVisibility(View.GONE);
        }
        // One value is shared by the comment layout and DynamicUtils.comment, so both see the same
        // type.
        final int commentType = isShowOperationMore ? 3 : 2;
        mDynamicCommentLayout.setCommentType(commentType);
        mDynamicCommentLayout.generateCommentsLayout(commentInfos, fansWallGraphicObject);
        mDynamicCommentBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this view to be created with an Activity context; when
                // needLogin returns true the tap does nothing more.
                if (!LaifengService.getService(ILogin.class).needLogin((Activity) mContext, "page_laifengpersonal")) {
                    // commentCount is the value captured at bind time, so a comment added after
                    // binding is not reflected until setData runs again.
                    if (commentCount <= 0) {
                        DynamicUtils.newInstance().comment(fansWallGraphicObject, commentType);
                    } else {
                        //评论计数大于0时打点并进入详情
                        UTManager.ATTENTION.attentionImagebuttonClick(fansWallGraphicObject.getBid() + "");
                        // Has no effect unless DynamicUtils.initAccessRightAndRoleUtil has been
                        // called.
                        DynamicUtils.newInstance().toDetailForComment(fansWallGraphicObject);
                    }
                }
            }
        });

        //初始化更多操作按钮
        mOperationMoreBtn.setVisibility(isShowOperationMore ? VISIBLE : GONE);
        // A new listener is created for each bind, so it always refers to the current item.
        mOperationMoreBtn.setOnClickListener(new FansWallSignalViewLongClickUtil(mContext, fansWallGraphicObject));
    }

    /**
     * 点赞
     */
    private void praise(FansWallGraphicObject fansWallGraphicObject, View v) {
        // Stops when showNetError returns true, so no animation or event happens.
        if (UgcCommonUtil.showNetError(mContext)) {
            return;
        }

        // Only an item not yet liked is handled; tapping an already-liked item does nothing.
        if (!fansWallGraphicObject.liked) {
            CustomFanWallBtn fanWallBtn = (CustomFanWallBtn) v;
            fanWallBtn.startAnimation();
            // Disabled so repeated taps cannot post more praise events; only the next setData
            // enables it again, and the local liked flag is not changed here.
            fanWallBtn.setEnabled(false);
            EventBus.getDefault().post(new DynamicEvents.PariseEventBusObj(
                    fansWallGraphicObject.getBid(), fansWallGraphicObject.getType(), fansWallGraphicObject.aID, fansWallGraphicObject.getUniqueKey()
            ));
        }
    }

}
