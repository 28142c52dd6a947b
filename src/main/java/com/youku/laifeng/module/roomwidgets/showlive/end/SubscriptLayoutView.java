/*
 * Builds the corner badges of an ended live show from a list of SubscriptModel items and lays them
 * out in this RelativeLayout. Each setDatas call first clears the old children and the four
 * per-corner "last id" trackers. It then filters the list by mode and hands each kept item to
 * generateViewByType, which makes a text or image view and chains it to the previous view in the
 * same corner through those trackers. Plain badges stack vertically in the four corners. Impress
 * badges line up horizontally along the top or bottom edge, chosen by setImpressPosition, which
 * must be called before setImpressInfo to take effect.
 */
package com.youku.laifeng.module.roomwidgets.showlive.end;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.laifeng.baselib.utils.LFImageLoaderTools;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.showlive.end.model.HomeModel;

import java.util.List;

/**
 *  直播结束,四个角标
 */
public class SubscriptLayoutView extends RelativeLayout {
    private final String TAG       = "SubscriptLayoutView";
    /**
     * Position codes 1–4 are the plain corners and 5–8 the impress top-left, top-right, lower-left
     * and lower-right, matching SubscriptModel.position.
     */
    private final int    TOP_LEFT  = 1;
    private final int    TOP_RIGHT = 2;
    private final int    LOWER_LEFT = 3;
    private final int    LOWER_RIGHT = 4;
    private final int    TOP_LEFT_IMPRESS  = 5;
    private final int    TOP_RIGHT_IMPRESS = 6;
    private final int    LOWER_LEFT_IMPRESS = 7;
    private final int    LOWER_RIGHT_IMPRESS = 8;

    /**
     * Matches SubscriptModel.type: 1 is an image badge and 2 a text badge; any other type yields
     * no view.
     */
    private final int    TYPE_TEXT  = 2;
    private final int    TYPE_IMAGE   = 1;
    /**
     * Sentinel meaning no badge has been placed yet in that corner, so the next one anchors to the
     * parent edge instead of to a sibling.
     */
    private final int     NONE_VIEW = -1;
    /**
     * Id of the most recently added view per corner. Impress and plain badges share these four
     * fields, which works because one setDatas call adds only one family: 1–4, or 5 and 6, or 7
     * and 8.
     */
    private int           mLastTopLeftId = NONE_VIEW;
    private int           mLastTopRightId = NONE_VIEW;
    private int           mLastLowerLeftId = NONE_VIEW;
    private int           mLastLowerRightId = NONE_VIEW;
    /**
     * Read only inside setDatas, so changing it later leaves already built impress badges where
     * they are; the default false puts impress badges on the bottom edge.
     */
    private boolean       isImpressTop = false;

    public SubscriptLayoutView(Context context) {
        super(context);
    }

    public SubscriptLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds all badges. Null or empty input hides the view; otherwise it becomes visible even
     * if every item is filtered out or yields no view, leaving zero children.
     */
    public void setDatas(List<HomeModel.SubscriptModel> subscriptModels, boolean isImpress) {
        if (getChildCount() > 0) {
            MyLog.i(TAG, "subscriptView has child, remove all, child count = " + getChildCount());
            removeAllViews();
        }
        // The trackers must reset together with the children, or new badges would be laid out
        // relative to ids of views that were just removed.
        mLastTopLeftId = NONE_VIEW;
        mLastTopRightId = NONE_VIEW;
        mLastLowerLeftId = NONE_VIEW;
        mLastLowerRightId = NONE_VIEW;
        if (subscriptModels == null || subscriptModels.size() == 0) {
            MyLog.i(TAG, "subscriptView no data");
            setVisibility(View.GONE);
            return;
        }
        // List order decides stacking, so earlier items in a corner sit nearer the edge; the index
        // i is passed on to build the view id.
        for (int i = 0; i < subscriptModels.size(); i++) {
            HomeModel.SubscriptModel subscriptModel = subscriptModels.get(i);
            if (subscriptModel == null) {
                continue;
            }
            // Impress mode keeps only the two positions of the chosen edge; with isImpressTop
            // false, an item at position 6 is dropped and one at 7 is kept.
            if (isImpress) {
                if (isImpressTop) {
                    if (subscriptModel.position == TOP_LEFT_IMPRESS || subscriptModel.position == TOP_RIGHT_IMPRESS) {
                        addItemView(subscriptModel, i);
                    }
                } else {
                    if (subscriptModel.position == LOWER_LEFT_IMPRESS || subscriptModel.position == LOWER_RIGHT_IMPRESS) {
                        addItemView(subscriptModel, i);
                    }
                }

            } else {
                if (subscriptModel.position == TOP_LEFT || subscriptModel.position == TOP_RIGHT || subscriptModel.position == LOWER_LEFT || subscriptModel.position == LOWER_RIGHT) {
                    addItemView(subscriptModel, i);
                }
            }
        }
        MyLog.i(TAG, "after add View, subscriptView " + " child count = " + getChildCount());
        setVisibility(View.VISIBLE);
    }

    private void addItemView(HomeModel.SubscriptModel subscriptModel, int pos) {
        MyLog.i(TAG, "addItemView add view ");
        View view = generateViewByType(subscriptModel, pos);
        if (view != null) {
            addView(view);
        }
    }

    /**
     * Returns null for a text item with empty text or for an unknown type, and addItemView skips
     * it. The return happens before any tracker changes, so the next badge in that corner still
     * chains to the last view actually added.
     */
    private View generateViewByType(HomeModel.SubscriptModel subscriptModel, int pos) {
        View view;
        // Width and height are dp values in the model; dip2px turns them into pixels before the
        // type is checked.
        RelativeLayout.LayoutParams lp = new LayoutParams(UIUtil.dip2px(subscriptModel.w), UIUtil.dip2px(subscriptModel.h));
        if (subscriptModel.type == TYPE_TEXT) {
            TextView textView = new TextView(getContext());
            if (TextUtils.isEmpty(subscriptModel.text)){
                return null;
            }
            textView.setText(subscriptModel.text);
            // The size is converted to px here and applied with COMPLEX_UNIT_PX, so dip2px is the
            // only scaling step.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtil.dip2px(subscriptModel.ts));
            textView.setTextColor(subscriptModel.getTc());
            textView.setGravity(Gravity.CENTER);
            if (subscriptModel.bold) {
                textView.getPaint().setFakeBoldText(true);
            }
            // Rounded rectangle background whose fill, corner radius and border stroke all come
            // from the model; an empty color string gives opaque white through SubscriptModel.
            GradientDrawable gIcon = new GradientDrawable();
            gIcon.setShape(GradientDrawable.RECTANGLE);
            gIcon.setColor(subscriptModel.getBc());
            gIcon.setCornerRadius(UIUtil.dip2px(subscriptModel.cornersRadius));
            gIcon.setStroke(UIUtil.dip2px(subscriptModel.borderSize), subscriptModel.getBorderColor());
            textView.setMaxLines(1);
            textView.setBackgroundDrawable(gIcon);
            view = textView;
        } else if (subscriptModel.type == TYPE_IMAGE) {
            ImageView imageView = new ImageView(getContext());
            // The image loads asynchronously from androidContent into the view, which is returned
            // at once with its size fixed by lp.
            ImageLoader.getInstance().displayImage(subscriptModel.androidContent, imageView,LFImageLoaderTools.getInstance().getRectOption());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = imageView;
        }  else {
            return null;
        }

        // Example: items at index 0 and 2 are both TOP_LEFT. Index 0 aligns to the parent top and
        // gets id subscript_top_left + 0. Index 2 goes BELOW that id and stores subscript_top_left
        // + 2 for the next one, so te then acts as the gap to the badge above.
        if (subscriptModel.position == TOP_LEFT) {
            if (mLastTopLeftId != NONE_VIEW) {
                lp.addRule(RelativeLayout.BELOW, mLastTopLeftId);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.topMargin = UIUtil.dip2px(subscriptModel.te);
            lp.leftMargin = UIUtil.dip2px(subscriptModel.le);
            view.setId(R.id.subscript_top_left + pos);
            mLastTopLeftId = R.id.subscript_top_left + pos;

        } else if (subscriptModel.position == TOP_RIGHT) {
            if (mLastTopRightId != NONE_VIEW) {
                lp.addRule(RelativeLayout.BELOW, mLastTopRightId);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = UIUtil.dip2px(subscriptModel.te);
            lp.rightMargin = UIUtil.dip2px(subscriptModel.re);
            view.setId(R.id.subscript_top_right + pos);
            mLastTopRightId = R.id.subscript_top_right + pos;

        } else if (subscriptModel.position == LOWER_LEFT) {
            // Lower corners grow upward: each new badge goes ABOVE the previous one, so the first
            // item sits on the bottom edge.
            if (mLastLowerLeftId != NONE_VIEW) {
                lp.addRule(RelativeLayout.ABOVE, mLastLowerLeftId);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.bottomMargin = UIUtil.dip2px(subscriptModel.be);
            lp.leftMargin = UIUtil.dip2px(subscriptModel.le);
            view.setId(R.id.subscript_lower_left + pos);
            mLastLowerLeftId = R.id.subscript_lower_left + pos;

        } else if (subscriptModel.position == LOWER_RIGHT) {

            if (mLastLowerRightId != NONE_VIEW) {
                lp.addRule(RelativeLayout.ABOVE, mLastLowerRightId);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.bottomMargin = UIUtil.dip2px(subscriptModel.be);
            lp.rightMargin = UIUtil.dip2px(subscriptModel.re);
            view.setId(R.id.subscript_lower_right + pos);
            mLastLowerRightId = R.id.subscript_lower_right + pos;

        } else if(subscriptModel.position == TOP_LEFT_IMPRESS) {
            if (mLastTopLeftId != NONE_VIEW) {
                lp.addRule(RelativeLayout.RIGHT_OF, mLastTopLeftId);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.leftMargin = UIUtil.dip2px(subscriptModel.le);
            lp.rightMargin = UIUtil.dip2px(subscriptModel.re);
            view.setId(R.id.impress_top_left + pos);
            mLastTopLeftId = R.id.impress_top_left + pos;
        } else if (subscriptModel.position == TOP_RIGHT_IMPRESS) {
            // On the right the row runs leftward. The first badge gets no right margin so it
            // touches the parent edge; later ones use re as the gap to their right neighbour.
            if (mLastTopRightId != NONE_VIEW) {
                lp.addRule(RelativeLayout.LEFT_OF, mLastTopRightId);
                lp.rightMargin = UIUtil.dip2px(subscriptModel.re);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = 0;
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.leftMargin = UIUtil.dip2px(subscriptModel.le);
            view.setId(R.id.impress_top_right + pos);
            mLastTopRightId = R.id.impress_top_right + pos;
        } else if(subscriptModel.position == LOWER_LEFT_IMPRESS) {
            if (mLastLowerLeftId != NONE_VIEW) {
                lp.addRule(RelativeLayout.RIGHT_OF, mLastLowerLeftId);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.leftMargin = UIUtil.dip2px(subscriptModel.le);
            lp.rightMargin = UIUtil.dip2px(subscriptModel.re);
            view.setId(R.id.impress_lower_left + pos);
            mLastLowerLeftId = R.id.impress_lower_left + pos;
        } else if (subscriptModel.position == LOWER_RIGHT_IMPRESS) {
            if (mLastLowerRightId != NONE_VIEW) {
                lp.addRule(RelativeLayout.LEFT_OF, mLastLowerRightId);
                lp.rightMargin = UIUtil.dip2px(subscriptModel.re);
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = 0;
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.leftMargin = UIUtil.dip2px(subscriptModel.le);
            view.setId(R.id.impress_lower_right + pos);
            mLastLowerRightId = R.id.impress_lower_right + pos;
        }

        // Rules and margins take effect only once set on the view, which happens before addView in
        // addItemView.
        view.setLayoutParams(lp);
        return view;
    }

    public void setSubscriptInfo(List<HomeModel.SubscriptModel> subscriptModels) {
        setDatas(subscriptModels, false);
    }

    public void setImpressInfo(List<HomeModel.SubscriptModel> subscriptModels) {
        setDatas(subscriptModels, true);
    }

    /**
     * Call before setImpressInfo: true shows impress positions 5 and 6 on the top edge, false
     * shows 7 and 8 on the bottom.
     */
    public void setImpressPosition(boolean isTop) {
        isImpressTop = isTop;
    }
}
