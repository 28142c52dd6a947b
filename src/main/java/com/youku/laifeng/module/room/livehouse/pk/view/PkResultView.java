/*
 * Shows a timed result in two side-by-side halves. showVictory puts a VictoryView on the left and
 * a DefeatView on the right, showDefeat swaps the sides, and showTie puts a DefeatView on both.
 * Each call starts the new views' animations and schedules removeRunnable 3000 ms later to clear
 * both halves. Leaving the window cancels that post and clears them at once.
 */
package com.youku.laifeng.module.room.livehouse.pk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.laifeng.module.room.R;

public class PkResultView extends RelativeLayout {
    private RelativeLayout leftRelativeLayout;
    private RelativeLayout rightRelativeLayout;

    public PkResultView(Context context) {
        super(context);

        init(context);
    }

    public PkResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.lf_layout_pk_result, this);
        // The two containers from lf_layout_pk_result that receive the result views; everything
        // added to them is removed together.
        leftRelativeLayout = (RelativeLayout) findViewById(R.id.left);
        rightRelativeLayout = (RelativeLayout) findViewById(R.id.right);
    }

    public void showVictory() {
        //build view
        VictoryView victoryView = new VictoryView(getContext());
        DefeatView defeatView = new DefeatView(getContext());

        //add view
        leftRelativeLayout.addView(victoryView);
        rightRelativeLayout.addView(defeatView);

        //start anim
        victoryView.start();
        defeatView.start();

        //post remove
        postRemove();

    }

    public void showDefeat() {
        //build view
        VictoryView victoryView = new VictoryView(getContext());
        DefeatView defeatView = new DefeatView(getContext());

        //add view
        rightRelativeLayout.addView(victoryView);
        leftRelativeLayout.addView(defeatView);

        //start anim
        victoryView.start();
        defeatView.start();

        //post remove
        postRemove();
    }

    public void showTie() {
        //build view
        DefeatView defeatView = new DefeatView(getContext());
        DefeatView defeatView1 = new DefeatView(getContext());

        //add view
        leftRelativeLayout.addView(defeatView);
        rightRelativeLayout.addView(defeatView1);

        //start anim
        defeatView.start();
        defeatView1.start();

        //post remove
        postRemove();
    }

    public void postRemove() {
        // getHandler only returns a handler while the view is attached, so results must be shown
        // on an attached view; each call queues another post of the same runnable.
        getHandler().postDelayed(removeRunnable, 3000);
    }

    private final Runnable removeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing all children also drops views from earlier calls, since a second
                    // show before the removal adds to what is already there.
                    leftRelativeLayout.removeAllViews();
                    rightRelativeLayout.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the pending post and running the removal directly leaves both halves empty
        // without waiting the 3000 ms.
        getHandler().removeCallbacks(removeRunnable);
        removeRunnable.run();
    }
}
