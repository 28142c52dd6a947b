/*
 * A full-size overlay that slides a card holding a four-column grid of link requests in from the
 * right. It has a switch button and an empty-state view that follow isOpenLink. The card layout is
 * inflated on each show and removed on each hide. The list data lives in a MicLinkGridAdapter
 * created in init, so items can be submitted or edited before the card exists. The view does not
 * flip its own switch state: a button click is only reported to OnLinkStatusListener, and the
 * caller then pushes the new state back through setIsOpenLink. A down touch outside the shown card
 * closes it.
 */
package com.youku.miclink.linklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.transition.TransitionManager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.youku.laifeng.module.lfactorliveroom.R;
import com.youku.miclink.utils.MicLinkHelper;

import java.util.List;

public class DefaultMicLinkGridView extends BaseMicLinkView implements View.OnClickListener {
    MicLinkGridAdapter adapter;
    RecyclerView list;
    /**
     * Becomes true at the end of show and false at the start of hide, even while the hide
     * animation is still running.
     */
    boolean isShow;
    View listCard;
    TextView listCountTxt;
    View emptyStatusView;
    TextView linkSwitcher;
    OnLinkStatusListener onLinkStatusListener;
    /**
     * Background drawables are built once in init and reused each time initView re-inflates the
     * layout.
     */
    GradientDrawable bg = new GradientDrawable();
    GradientDrawable linkOpenBg = new GradientDrawable();
    GradientDrawable linkCloseBg = new GradientDrawable();
    int radius = MicLinkHelper.dp2px(16);
    int bigRadius = MicLinkHelper.dp2px(18);
    /**
     * Drives the switch label, its colours and background, and whether the empty-state view is
     * visible. It starts as false.
     */
    boolean isOpenLink;

    public DefaultMicLinkGridView(Context context) {
        super(context);
        init();
    }

    public DefaultMicLinkGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultMicLinkGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Only the adapter and the drawables are set up here. No layout is inflated until show, and
     * the view stays invisible until then.
     */
    private void init() {
        setVisibility(INVISIBLE);
        adapter = new MicLinkGridAdapter();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(radius);
        linkOpenBg.setStroke(MicLinkHelper.dp2px(1), 0xFF1DB3FF);
        linkOpenBg.setOrientation(GradientDrawable.Orientation.BL_TR);
        linkOpenBg.setColors(new int[]{0xFF00E7FF, 0xFF0CC3FF, 0xFF339FFF});
        linkOpenBg.setCornerRadius(bigRadius);
        linkCloseBg.setStroke(MicLinkHelper.dp2px(1), 0xFF1DB3FF);
        linkCloseBg.setCornerRadius(bigRadius);

    }

    /**
     * Inflates the card layout into this view and attaches it. It runs on every show, which works
     * because hide removes the card before the next show. The card starts translated by this
     * view's measured width, so it sits off-screen to the right until show moves it to 0.
     */
    private void initView() {
        setVisibility(VISIBLE);
        LayoutInflater.from(getContext()).inflate(R.layout.lf_mic_link_grid, this, true);
        listCard = findViewById(R.id.layout_list_card);
        list = (RecyclerView) findViewById(R.id.list_mic);
        emptyStatusView = findViewById(R.id.layout_empty);
        listCountTxt = (TextView) findViewById(R.id.tv_mic_link_count);
        linkSwitcher = (TextView) findViewById(R.id.tv_link_switcher);
        linkSwitcher.setText(isOpenLink ? "关闭连麦功能" : "开启连麦功能");
        linkSwitcher.setTextColor(isOpenLink ? 0xFF1DB3FF : Color.WHITE);
        linkSwitcher.setBackground(isOpenLink ? linkCloseBg : linkOpenBg);
        linkSwitcher.setOnClickListener(this);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        listCard.setBackground(bg);
        listCard.setTranslationX(getMeasuredWidth());
        list.setAdapter(adapter);
        // Count label in full-width parentheses, built from the adapter's current item count.
        listCountTxt.setText("（" + adapter.getItemCount() + "）");
    }

    /**
     * The adapter hands this listener to each holder when it creates it, so holders built earlier
     * keep the listener they were given.
     */
    public void setOnItemClicklistener(OnItemClickListener onItemClicklistener) {
        adapter.setOnItemClickListener(onItemClicklistener);
    }

    public void setOnLinkStatusListener(OnLinkStatusListener onLinkStatusListener) {
        this.onLinkStatusListener = onLinkStatusListener;
    }

    public void show() {
        show(true);
    }

    public void hide() {
        hide(true);
    }

    /**
     * Returns at once if the card is already shown, so a second call does not inflate a second
     * card.
     */
    public void show(boolean animate) {
        if (isShow)
            return;
        initView();
        if (listCard == null)
            return;
        // The empty state shows only while linking is closed.
        emptyStatusView.setVisibility(isOpenLink ? GONE : VISIBLE);
        setClickable(true);
        if (animate) {
            // setListener(null) clears the listener left by an earlier animated hide. A view keeps
            // one property animator, so without this the old listener would remove the card when
            // this slide-in ends.
            ViewPropertyAnimator listCardPA = listCard.animate().setListener(null).translationX(0).setInterpolator(interpolator);
            listCardPA.start();
        } else {
            listCard.setTranslationX(0);
        }
        isShow = true;
    }

    /**
     * listCard must exist, which means show has run at least once. The animated branch slides the
     * card off by its own width and only then removes it and hides this view, so isShow is already
     * false during the slide.
     */
    public void hide(boolean animate) {
        if (animate) {
            listCard.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(listCard);
                    setClickable(false);
                    setVisibility(GONE);
                }
            }).translationX(listCard.getWidth()).setInterpolator(new FastOutSlowInInterpolator()).start();
        } else {
            removeView(listCard);
            setClickable(false);
            setVisibility(GONE);
        }
        isShow = false;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The count label is refreshed only while the label is attached to a window. Otherwise the
     * next initView sets it from the adapter.
     */
    public void submitList(List<RecyclerItem> list) {
        adapter.submitList(list);
        if (listCountTxt != null && listCountTxt.getWindowToken() != null)
            listCountTxt.setText("（" + adapter.getItemCount() + "）");
    }

    public void addItem(RecyclerItem item) {
        if (item != null) {
            adapter.addItem(item);
            // Notifies the last position as the inserted one.
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        }
    }

    public void notifyItems() {
        adapter.notifyDataSetChanged();
    }

    public void updateItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public void updateItems(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Checks only that the list is not empty. index must still be a valid position, or the list's
     * remove throws.
     */
    public void removeItem(int index) {
        if (adapter.getItemCount() > 0) {
            RecyclerItem item = adapter.getList().remove(index);
            adapter.notifyItemRemoved(index);
        }
    }

    /**
     * The index is found before removing, so the removal notice names the position the item had.
     * An item that is not found changes nothing.
     */
    public void removeItem(RecyclerItem item) {
        if (adapter.getItemCount() > 0) {
            int index = adapter.getList().indexOf(item);
            if (index >= 0) {
                adapter.getList().remove(item);
                adapter.notifyItemRemoved(index);
            }
        }
    }

    public RecyclerItem getItem(int position) {
        return adapter.getItem(position);
    }

    /**
     * While the card is shown, a down touch outside it hides the card and returns true, so the
     * children below do not get the gesture. A down touch inside the card, and every other event,
     * gets the default handling.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = true;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && isShow) {
            if (!isPointInChildBounds(listCard, (int) ev.getX(), (int) ev.getY())) {
                hide();
            } else {
                result = super.onInterceptTouchEvent(ev);
            }
        } else {
            result = super.onInterceptTouchEvent(ev);
        }
        return result;
    }

    /**
     * Reports the current state, not the toggled one. The listener decides what to do and calls
     * setIsOpenLink with the result.
     */
    @Override
    public void onClick(View v) {
        if (onLinkStatusListener != null) {
            onLinkStatusListener.onStatusChange(isOpenLink);
        }
    }

    /**
     * The switch is restyled only if it is on screen. The empty view is changed with an automatic
     * transition only if it is attached. Otherwise initView and show apply the stored value later.
     * Closing the link also clears the list through submitList(null).
     */
    public void setIsOpenLink(boolean isOpenLink) {
        this.isOpenLink = isOpenLink;
        if (linkSwitcher != null && linkSwitcher.isShown()) {
            linkSwitcher.setText(isOpenLink ? "关闭连麦功能" : "开启连麦功能");
            linkSwitcher.setTextColor(isOpenLink ? 0xFF1DB3FF : Color.WHITE);
            linkSwitcher.setBackground(isOpenLink ? linkCloseBg : linkOpenBg);
        }
        if (emptyStatusView != null && emptyStatusView.getWindowToken() != null) {
            TransitionManager.beginDelayedTransition(this);
            emptyStatusView.setVisibility(isOpenLink ? GONE : VISIBLE);
        }
        if (!isOpenLink)
            submitList(null);
    }

    /**
     * Rebinds the visible rows while shown, so rows with status 2 read the new chronometer and
     * register with it.
     */
    public void setChronometer(HmsChronometer hmsChronometer) {
        adapter.setChronometer(hmsChronometer);
        if (isShow)
            adapter.notifyDataSetChanged();
    }

}
