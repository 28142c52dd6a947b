/*
 * Queues room-entry notices from EventBus EnterMessageEvents and plays them one at a time as a
 * text banner, sometimes with a frame effect as well. onEventMainThread filters and styles each
 * entry, addTask queues it, and takeTask starts the next entry only when both the banner
 * (isRunning) and the frame effect (isEffectPlaying) are idle. The banner's onEnd and the frame
 * view's OnEnd each clear their own flag and call takeTask again, which keeps the queue moving.
 * Frame effects are throttled per user and by backlog size, and the chat box is made transparent
 * while one plays.
 */
package com.youku.laifeng.module.roomwidgets.intoroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.youku.laifeng.baselib.event.im.ImDownEvents;
import com.youku.laifeng.baselib.support.model.chatdata.EnterMessage;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.common.events.CommonEvents;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.ChatBox;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntoRoomAnimationController implements IntoRoomAnimationView.OnAnimationStateListener {

	private static final String TAG = "IntoRoomAnimationContro";
	private static final String CONTENT_USER_LEVEL = "user_level_";
	/**
	 * Entries below this user level are dropped unless they carry a guard code.
	 */
	private static final int BASE_LEVEL = 10;
	/**
	 * Two minutes in milliseconds; used both as the per-user effect cooldown and as the gap
	 * checked against enterEffectLastTime.
	 */
	private static final long ENTER_EFFECT_INTERVAL = 120000;
	/**
	 * Target icon height in pixels, computed once when the class loads; icons are scaled to it
	 * keeping their aspect ratio.
	 */
	private static final int ICON_HEIGHT = UIUtil.dip2px(12);
	private Context mContext;
	private ViewGroup mContainer;
	private IntoRoomAnimationView mAnimatorView;
	/**
	 * True between the frame view's OnStart and OnEnd; blocks takeTask alongside isRunning.
	 */
	private boolean isEffectPlaying = false;

	/**
	 * True from startAnimator until the banner reports onEnd or clear or init resets it.
	 */
	private boolean isRunning;
	private Queue<EnterEffectItem> mQueue;
	private long enterEffectLastTime = 0;

	/**
	 * When more than this many queued items still carry an effect id, further frame effects are
	 * skipped and only banners play.
	 */
	private static final int MAX_ENTER_EFFECT_NUM = 30;
	/**
	 * Count of queued items with a non-empty effectID; incremented in addTask and decremented when
	 * takeTask polls.
	 */
	private int enterEffectNum = 0;
	/**
	 * Maps uid to the last time a frame effect was shown for that user; pruned by trimMap.
	 */
	private Map<String, Long> showEffectsTime = new HashMap<String, Long>();

	private ChatBox mChatBox;
	private FrameAnimatorView mEnterEffectAnimView;

	public IntoRoomAnimationController(Context context,
			ViewGroup commentContainer) {
		this(context, commentContainer, null, null);
	}

	public IntoRoomAnimationController(Context context,
			ViewGroup commentContainer, FrameAnimatorView fuew, ChatBox chatBox) {
		mContext = context;
		mContainer = commentContainer;
		mQueue = new LinkedList<IntoRoomAnimationController.EnterEffectItem>(); 
		this.mEnterEffectAnimView = fuew;
		if (null != mEnterEffectAnimView) {
			mEnterEffectAnimView
					.setOnFrameAnimViewListener(new FrameAnimatorView.frameAnimViewStateListener() {

						@Override
						public void OnStart() {
							// The chat box stays transparent for as long as the frame effect
							// plays.
							isEffectPlaying = true;
							transparentChatBox();
						}

						@Override
						public void OnEnd() {
							unTransViews();
							isEffectPlaying = false;
							// The banner may have finished first, so the next item can only start
							// now.
							takeTask();
						}
					});
		}
		this.mChatBox = chatBox;
		init();
	}

	/**
	 * Safe to call while something is playing; takeTask starts the item at once only if both flags
	 * are clear.
	 */
	public void addTask(EnterEffectItem enterEffect) {
		MyLog.d(TAG, "addTask");
		mQueue.offer(enterEffect);
		if (!TextUtils.isEmpty(enterEffect.effectID)) {
			enterEffectNum++;
		}
		takeTask();
	}

	public void takeTask() {
		if (isRunning || isEffectPlaying) {
			// 立马返回,等待回调
			return;
		}
		EnterEffectItem enterEffect = null;
		if (!mQueue.isEmpty()) {
			MyLog.d(TAG, "takeTask");
			enterEffect = mQueue.poll();
			if (!TextUtils.isEmpty(enterEffect.effectID)) {
				enterEffectNum--;
			}
			startAnimator(enterEffect);
		}
	}

	private void clearTask() {
		enterEffectNum = 0;
		if (mQueue != null) {
			MyLog.d(TAG, "clearTask");
			mQueue.clear();
		}
	}

	public void startAnimator(EnterEffectItem enterEffect) {
		// Set before the container check, so with no container the flag stays true and takeTask
		// starts nothing more until clear or init resets it.
		isRunning = true;
		if (mContainer == null) {
			return;
		}
		// The effect is requested through EventBus before the banner shows; showEnterEffect also
		// records the user's show time.
		if (showEnterEffect(enterEffect)) {
			CommonEvents.ShowAniWithViewEvent event = new CommonEvents.ShowAniWithViewEvent(
					mEnterEffectAnimView, "" + enterEffect.effectID);
			EventBus.getDefault().post(event);
		}
		// The banner view is created and added to the container once, on first use.
		if (mAnimatorView == null) {
			mAnimatorView = new IntoRoomAnimationView(mContext);
			mAnimatorView.setOnAnimationStateListener(this);
			mContainer.addView(mAnimatorView);
		}
		// clear hides the view, so it is made visible again for the next item.
		if (mAnimatorView.getVisibility() == View.INVISIBLE) {
			mAnimatorView.setVisibility(View.VISIBLE);
		}
		mAnimatorView.setData(enterEffect.userName);
		MyLog.d(TAG, "start anim");
	}

	/**
	 * userName is the styled banner text, an empty effectID means a banner only, and uid keys the
	 * per-user cooldown.
	 */
	private static class EnterEffectItem {
		public CharSequence userName;
		public String effectID;
		public String uid;
	}

	private void unTransViews() {
		if (mChatBox != null) {
			mChatBox.needTrans(false);
		}
	}

	private void transparentChatBox() {
		if (mChatBox != null) {
			mChatBox.needTrans(true);
		}
	}

	/**
	 * Removes every child of the container, not only the banner, and nulls the queue, so the
	 * controller is not usable after this.
	 */
	public void release() {
		EventBus.getDefault().unregister(this);
		clearTask();
		if (mContainer != null) {
			mContainer.removeAllViews();
		}
		mContainer = null;
		mContext = null;
		mAnimatorView = null;
		if (mQueue != null && mQueue.size() != 0) {
			mQueue.clear();
		}
		mQueue = null;
	}

	/**
	 * Called from the constructor; the isRegistered check keeps a repeated call from registering
	 * twice.
	 */
	public void init() {
		isRunning = false;
		isEffectPlaying = false;
		enterEffectNum = 0;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Resets both busy flags after emptying the queue so the next addTask starts at once; the
	 * frame effect view itself is not stopped here.
	 */
	public void clear() {
		clearTask();
		if (isRunning && mAnimatorView != null) {
			mAnimatorView.stopAnim();
			MyLog.d(TAG, "stop Anim");
		}
		if (mAnimatorView != null) {
			mAnimatorView.setVisibility(View.INVISIBLE);
		}
		isRunning = false;
		isEffectPlaying = false;
	}

	/**
	 * 判断是否播放进场特效,可播放时记录该用户的播放时间并返回true
	 */
	private boolean showEnterEffect(EnterEffectItem enterEffect) {
		// Example: with 31 effect items still queued after the current one was polled, 31 > 30 and
		// the frame effect is skipped.
		if (mEnterEffectAnimView == null || enterEffect == null
				|| TextUtils.isEmpty(enterEffect.effectID)
				|| enterEffectNum > MAX_ENTER_EFFECT_NUM) {
			return false;
		}
		boolean ret = false;
		long curMillis = System.currentTimeMillis();
		// Both the gap since enterEffectLastTime and the user's own cooldown must exceed two
		// minutes.
		if (curMillis - enterEffectLastTime > ENTER_EFFECT_INTERVAL
				&& showUserEffect(enterEffect)) {
			showEffectsTime.put(enterEffect.uid, System.currentTimeMillis());
			ret = true;
		}
		return ret;
	}

	/**
	 * 返回true表示可展示
	 */
	private boolean showUserEffect(EnterEffectItem item) {
		boolean ret = false;
		if (null != item) {
			// Entries without a uid are never throttled per user.
			if (TextUtils.isEmpty(item.uid)) {
				ret = true;
			} else {
				// Stale entries are pruned first, so a user last shown more than two minutes ago
				// is allowed again.
				trimMap(showEffectsTime);
				Set<String> uidSet = showEffectsTime.keySet();
				if (!uidSet.contains(item.uid)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 删除超过间隔时间的记录
	 */
	private void trimMap(Map<String, Long> uMap) {
		long curTime = System.currentTimeMillis();
		Iterator<Map.Entry<String, Long>> it = uMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Long> item = it.next();
			// Iterator.remove avoids ConcurrentModificationException while pruning. Example: an
			// entry shown 130000 ms ago is removed, one shown 90000 ms ago is kept.
			if (curTime - item.getValue() > ENTER_EFFECT_INTERVAL) {
				it.remove();
			}
		}
	}

	/**
	 * EventBus calls this on the main thread because of its method name. Example: level 8 with
	 * guard code 2 is kept, level 8 with no guard is dropped, and level 12 is kept.
	 */
	public void onEventMainThread(ImDownEvents.EnterMessageEvent event) {
		MyLog.i(TAG, "<<<<<<<<<EnterMessage = " + event.args);
		String src = event.args;
		EnterMessage enterMsg = new EnterMessage(src);
		Integer baseLevel = StringUtils.parse2Int(enterMsg
				.getBodyValueByKey("l"));
		int guardId = getGuardId(event.args);
		if (baseLevel < BASE_LEVEL && guardId == -1) {
			return;
		}

		String uid = enterMsg.getBodyValueByKey("i");
		String name = enterMsg.getBodyValueByKey("n");

		// May be empty, in which case only the banner plays.
		String enterEffectID = enterMsg.getBodyValueByKey("ei");
		EnterEffectItem enterEffect = new EnterEffectItem();
		enterEffect.userName = getSpanString(guardId, baseLevel, name);
		enterEffect.effectID = enterEffectID;
		enterEffect.uid = uid;
		addTask(enterEffect);
	}

	private SpannableStringBuilder getSpanString(int guardId, int baseLevel,
			String name) {
		CharSequence sequence = null;
		// Appends the level icon, the optional guard icon, the white name, a space and the
		// enter-room text, in that order.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		sequence = generateUserLevelIcon(StringUtils.valueOf(baseLevel));
		spannableStringBuilder.append(sequence);
		if (guardId != -1) {
			sequence = getGuardIcon(guardId);
			spannableStringBuilder.append(sequence);
		}
		SpannableString userNameSpan = new SpannableString(name);
		userNameSpan = setSpanColor(userNameSpan, mContext.getResources()
				.getColor(R.color.lf_color_ffffff));
		spannableStringBuilder.append(userNameSpan);
		spannableStringBuilder.append(" ");
		spannableStringBuilder.append(mContext.getResources().getString(
				R.string.lf_enter_live_room));
		return spannableStringBuilder;
	}

	private SpannableString setSpanColor(SpannableString span, int color) {
		ForegroundColorSpan mColorTextSpan = new ForegroundColorSpan(color);
		span.setSpan(mColorTextSpan, 0, span.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return span;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onEnd() {
		// Clears the banner flag and pulls the next item; takeTask still waits if a frame effect
		// is playing.
		isRunning = false;
		takeTask();
	}

	private SpannableString generateUserLevelIcon(String userLevel) {
		// Level 0 or a missing level yields an empty string, so no icon is drawn.
		if (TextUtils.isEmpty(userLevel) || userLevel.equals("0")) {
			return new SpannableString("");
		}

		BitmapDrawable drawable = null;
		SpannableString string = null;
		IntoRoomSpan imageSpan = null;

		Bitmap levelBtm = LevelStatic.getInstance().getUserLevelById(userLevel);
		if (null != levelBtm) {
			int btmWidth = levelBtm.getWidth();
			int btmHeight = levelBtm.getHeight();

			// Example: a 60x30 bitmap with ICON_HEIGHT 36 px gives ratio 1.2 and bounds of 72x36.
			float ratio = (float) ICON_HEIGHT / btmHeight;
			drawable = new BitmapDrawable(mContext.getResources(), levelBtm);
			int finalWidth = (int) (btmWidth * ratio);

			drawable.setBounds(0, 0, finalWidth, ICON_HEIGHT);
			imageSpan = new IntoRoomSpan();
			imageSpan.setDrawable(drawable);
			// The image span replaces the placeholder text; the trailing space stays as a gap
			// before the next part.
			string = new SpannableString(CONTENT_USER_LEVEL + " ");
			int endIndex = CONTENT_USER_LEVEL.length();
			string.setSpan(imageSpan, 0, endIndex,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			return string;
		} else {
			// No bitmap exists for this level, so nothing is shown.
			string = new SpannableString("");
			return string;
		}
	}

	private int getGuardId(String args) {
		try {
			JSONObject obj = new JSONObject(args);
			JSONObject body = obj.optJSONObject("body");
			// A missing body or oms throws a NullPointerException, which is caught below and gives
			// -1. Example: oms [1, 64, 2] returns 64, the first match.
			JSONArray array = body.optJSONArray("oms");
			for (int i = 0; i < array.length(); i++) {
				int code = StringUtils
						.parse2Int(array.get(i).toString());
				if (code == 2 || code == 64) {
					return code;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	private SpannableString getGuardIcon(int guardId) {
		BitmapDrawable drawable = null;
		SpannableString string = null;
		IntoRoomSpan imageSpan = null;
		int resId = R.drawable.lf_guard_month;
		// Code 64 uses the year icon; the only other code getGuardId returns, 2, uses the month
		// icon.
		if (guardId == 64) {
			resId = R.drawable.lf_guard_year;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				resId);
		drawable = new BitmapDrawable(mContext.getResources(), bitmap);
		int btmWidth = bitmap.getWidth();
		int btmHeight = bitmap.getHeight();

		// Scaled the same way as the level icon, to ICON_HEIGHT with the aspect ratio kept.
		float ratio = (float) ICON_HEIGHT / btmHeight;

		int finalWidth = (int) (btmWidth * ratio);
		drawable.setBounds(0, 0, finalWidth, ICON_HEIGHT);
		imageSpan = new IntoRoomSpan();
		imageSpan.setDrawable(drawable);

		string = new SpannableString(CONTENT_USER_LEVEL + " ");
		int endIndex = CONTENT_USER_LEVEL.length();
		string.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return string;
	}
}
