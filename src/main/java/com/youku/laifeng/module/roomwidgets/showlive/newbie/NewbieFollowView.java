/*
 * Shows a prompt bar that fades in with a title built from two counts and a follow button. A tap
 * on the button hides the bar and posts a NewbieFollowEvent on the default EventBus. The view does
 * not handle the follow itself, so any subscriber to that event does.
 */
package com.youku.laifeng.module.roomwidgets.showlive.newbie;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.module.room.R;

import de.greenrobot.event.EventBus;

public class NewbieFollowView extends LinearLayout {

    private Animation inAnim;
    private Animation outAnim;

    private TextView titleTv;
    private Button followBtn;

    public NewbieFollowView(Context context) {
        super(context);
        init(context);
    }

    public NewbieFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewbieFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewbieFollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        outAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);

        // The layout is inflated without a parent and then added with its own params, which fix
        // its height at 54dp and give it equal margins on all four sides.
        View view = View.inflate(context, R.layout.lf_room_dialog_newbie_follow, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = getResources().getDimensionPixelSize(R.dimen.lf_dialog_margin);
        lp.height = UIUtil.dip2px(54);
        lp.setMargins(margin, margin, margin, margin);
        addView(view, lp);

        // These lookups work because the inflated child has already been added to this view.
        titleTv = (TextView) findViewById(R.id.titleTv);
        followBtn = (Button) findViewById(R.id.followBtn);
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar hides itself before the event is posted, so it is gone whether or not
                // any subscriber receives the event.
                hide();
                
                EventBus.getDefault().post(new NewbieFollowEvent());
            }
        });
    }

    public void show(int actorCount ,int coinCount){
        setVisibility(View.VISIBLE);
        startAnimation(inAnim);

        // The resource string is formatted with actorCount first and coinCount second, so show(3,
        // 100) puts 3 in the first placeholder and 100 in the second.
        String title = String.format(getContext().getString(R.string.lf_room_newbit_follow_title), actorCount, coinCount);
        titleTv.setText(title);
    }

    public void hide(){
        setVisibility(View.GONE);
        startAnimation(outAnim);
    }

    
    /**
     * The event carries no fields, so its type alone tells subscribers that the follow button was
     * tapped.
     */
    public static class NewbieFollowEvent {
        
    }
}
