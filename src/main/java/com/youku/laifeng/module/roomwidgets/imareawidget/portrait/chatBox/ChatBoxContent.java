/*
 * Turns live-room chat messages into styled SpannableStringBuilder lines made of a face image,
 * level and medal icons, a colored and clickable user name, and colored content text.
 * generateSpanContent picks a builder by message type and stores the message and text view in
 * fields, which the shared clickable spans and the popup menu later read. Each icon is produced by
 * having ImageLoader render into a caller-supplied buffer view, snapshotting that view into a
 * bitmap, and placing it in a ChatBoxNetworkSpan; a weakly referenced listener swaps in a fresh
 * snapshot once loading ends. Tapping a name posts a ShowUserEvent, and long-pressing routes
 * through menuHandler to a copy/@/report/manage popup whose items depend on the current user's
 * role. setBufferViews and setFaceView must be called before any message that needs icons is
 * rendered.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.youku.laifeng.baselib.event.AppEvents;
import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;
import com.youku.laifeng.baselib.service.LaifengService;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baselib.support.model.UserInfo;
import com.youku.laifeng.baselib.utils.ActiveStageDictionaryV2;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.LevelStatic;
import com.youku.laifeng.baselib.utils.MedalsConfig;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.ImageUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.StringUtils;
import com.youku.laifeng.baseutil.widget.toast.ToastUtil;
import com.youku.laifeng.lib.diff.service.imareawidget.IChatBoxContent;
import com.youku.laifeng.module.room.R;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.event.ShowUserEvent;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.AttentionMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.AttentionOtherMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.FirstSendStarMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.Message;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NormalMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.NoticeMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.PraiseMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.RoomShareMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ChatMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.EnterMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GiftMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GrabRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.GuardMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ManageMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.RedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message.normal.ViewerRedPacketMessage;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.imageoptions.ImageOptions;
import com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model.MenuBean;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatBoxContent {

	/**
	 * Bound to the main looper; only used to auto-dismiss the long-press popup after three
	 * seconds.
	 */
	private WeakHandler mWeakHandler = new WeakHandler(Looper.getMainLooper());
	/**
	 * Placeholder texts that an image span covers. The span ends at the placeholder's length, so
	 * with "user_face" (9 chars) the image covers indices 0 to 9 and the trailing space stays as a
	 * gap before the next part.
	 */
	private static final String CONTENT_GIFT_ICON = "gift_icon";
	private static final String CONTENT_USER_FACE = "user_face";
	private static final String CONTENT_ANCHOR_LEVEL = "anchor_level_";
	private static final String CONTENT_USER_LEVEL = "user_level_";
	private static final String CONTENT_MEDAL = "user_medal_";
	private static final String CONTENT_SUPER_MANAGER = "icon";
	/**
	 * Types 7, 8 and 9 are active-stage medals; generateIcons subtracts ACTIVE_MEDAL_TYPE_ID_6
	 * from them to get stage 1, 2 or 3.
	 */
	private static final int ACTIVE_MEDAL_LEVEL1_TYPE_ID = 7;
	private static final int ACTIVE_MEDAL_LEVEL2_TYPE_ID = 8;
	private static final int ACTIVE_MEDAL_LEVEL3_TYPE_ID = 9;
	private static final int ACTIVE_MEDAL_TYPE_ID_2 = 2;        // 守护
	private static final int ACTIVE_MEDAL_TYPE_ID_4 = 4;        // 首次充值
	private static final int ACTIVE_MEDAL_TYPE_ID_5 = 5;        // 超级管理员
	/**
	 * Besides marking a manager medal, this value is the offset that turns active medal types 7..9
	 * into stages 1..3.
	 */
	private static final int ACTIVE_MEDAL_TYPE_ID_6 = 6;        // 管理员
	/**
	 * Only the first medal of this type in a message's list gets an icon.
	 */
	private static final int COST_MEDAL_TYPE_ID = 10;

	/**
	 * Every medal and level icon is scaled to this height with its aspect ratio kept; face and
	 * gift images pass their own heights.
	 */
	private static final int ICON_HEIGHT = Utils.DpToPx(12);

	private Context mContext;

	/**
	 * The last message given to generateSpanContent. The shared click spans and the menu read it
	 * at click time, so they act on this message.
	 */
	private Message mMessage;
	/**
	 * Text view of the last rendered message: source of Resources for drawables, the view
	 * invalidated when a late image arrives, and the popup anchor.
	 */
	private TextView mTextView;
	/**
	 * When true, generateIcons returns an empty builder, so no level or medal icons are drawn.
	 */
	private boolean isSimple;

	/**
	 * When true, long presses never open the menu, and the red packet sender and gift target names
	 * ignore taps.
	 */
	private boolean isFullScreen;

	/**
	 * Buffer view that face images are loaded into and snapshotted from; set separately through
	 * setFaceView.
	 */
	private ImageView mFaceView;

	/**
	 * The active medal layout is snapshotted as a whole, so the stage text written to mActiveText
	 * ends up inside the icon bitmap.
	 */
	private LinearLayout mActiveMedalLayout;
	private ImageView mActiveMedalPic;
	private TextView mActiveText;
	private ImageView mCostMedalPic;
	/**
	 * One buffer view per guard icon slot, used in rotation; it must be non-empty when a message
	 * carries guard medals, since the slot is picked by a modulo of its size.
	 */
	private List<ImageView> mGuardViews;
	private ImageView mFirstChargeView;
	private ImageView mGiftIconView;
	/**
	 * The menu popup currently shown; it is replaced each time a menu opens.
	 */
	private PopupWindow mPopWindow;
	/**
	 * Once true, late image-load callbacks stop updating spans.
	 */
	private boolean isFinish;

	public ChatBoxContent(Context context) {
		mContext = context;
	}

	public void setSimple(boolean simple) {
		isSimple = simple;
	}

	public void setScreenMode(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean finish) {
		isFinish = finish;
	}

	/**
	 * Views are kept by reference, not copied; each later icon request renders into them and takes
	 * a snapshot right away, so icons of one kind share a view.
	 */
	public void setBufferViews(LinearLayout activeMedalLayout, ImageView activeMedalPic, TextView activeText, ImageView costMedalPic, List<ImageView> guardViews,
			ImageView firstChargeView, ImageView giftView) {
		mActiveMedalLayout = activeMedalLayout;
		mActiveMedalPic = activeMedalPic;
		mActiveText = activeText;
		mCostMedalPic = costMedalPic;
		mGuardViews = guardViews;
		mFirstChargeView = firstChargeView;
		mGiftIconView = giftView;
	}

	/**
	 * The fields must be set before building, because the icon helpers read mTextView for
	 * Resources and the click spans read mMessage. A type with no case here yields an empty
	 * builder. Each builder casts the message to its concrete class, so the type must match the
	 * object.
	 */
	public SpannableStringBuilder generateSpanContent(TextView textView, Message message) {
		mMessage = message;
		mTextView = textView;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		switch (message.getType()) {
		case CHAT:
			builder = makeChatMessageSpanBuilder(message);
			break;
		case GIFT:
		case GIFT_INCOME:
			builder = makeGiftMessageSpanBuilder(message);
			break;
		case ENTER:
			builder = makeEnterMessageSpanBuilder(message);
			break;
		case MANAGE:
			builder = makeManageMessageSpanBuilder(message);
			break;
		case GUARD:
			builder = makeGuardMessageSpanBuilder(message);
			break;
		case ROB_PACKET:
			builder = makeRedPacketMessageSpanBuilder(message);
			break;
		case ATTENTION:
			builder = makeAttentionMessageSpanBuilder(message);
			break;
		case ATTENTION_OTHER:
			builder = makeOtherAttentionMessageSpanBuilder(message);
			break;
		case NOTICE:
			builder = makeNoticeMessageSpanBuilder(message);
			break;
		case SHARE:
			builder = makeShareRoomMessageSpanBuilder(message);
			break;
		case GRAB_REDPACKET:
			builder = makeViewerGrabPacketMessageSpanBuilder(message);
			break;
		case PRAISE:
			builder = makePraiseMessageSpanBuilder(message);
			break;
		case FIRST_SEND_STAR:
            builder = makSendStarMessageSpanBuilder(message);
            break;
		}
		return builder;
	}

	/**
	 * Each color helper adds a new ForegroundColorSpan over the whole string; INCLUSIVE_EXCLUSIVE
	 * lets text inserted at the start pick up the color, but not text appended at the end.
	 */
	private void grayColorSpan(SpannableString span) {
		ForegroundColorSpan mLightColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_cccccc));
		span.setSpan(mLightColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

    private void whiteColorSpan(SpannableString span) {
        ForegroundColorSpan mLightColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_white));
        span.setSpan(mLightColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

	private void colorSpan(SpannableString span ,int color) {
		ForegroundColorSpan mLightColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(color));
		span.setSpan(mLightColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	private void yellowColorSpan(SpannableString span) {
		ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_FFF7D5));
		span.setSpan(mYellowColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	private void purpleColorSpan(SpannableString span) {
		ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_color_ffc6f6));
		span.setSpan(mYellowColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Color.parseColor throws on text it cannot read, such as "#FFzz"; the name then falls back to
	 * the default yellow.
	 */
	private void setColorSpan(SpannableString span, String color) {
		MyLog.i("vip", "setColorSpan color= "+color);
		try {
			ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(Color.parseColor(color));
			span.setSpan(mYellowColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			MyLog.e("vip", "vip color exception!");
			yellowColorSpan(span);
		}

	}

	private void handleNameSpan(SpannableString nameSpan, Message message) {
		handleNameSpan(nameSpan, message, false);
	}

	/**
	 * A NormalMessage with a non-empty VIP color gets that color with "#FF" prepended for full
	 * opacity, so "3AA0FF" becomes "#FF3AA0FF". Other names are yellow or gray depending on
	 * isNeedYellow. Replayed messages get no click span.
	 */
	private void handleNameSpan(SpannableString nameSpan, Message message, boolean isNeedYellow) {
		MyLog.i("vip", "handleNameSpan message= "+message.toString());
		if (message instanceof NormalMessage && isColor(((NormalMessage) message).getVipColor())) {  //VIP用户需要换一个颜色
			MyLog.i("vip", "handleNameSpan is vip");
			setColorSpan(nameSpan, "#FF"+((NormalMessage) message).getVipColor());
		} else {
			MyLog.i("vip", "handleNameSpan not vip");
			if (isNeedYellow) {
				yellowColorSpan(nameSpan);
			} else {
				grayColorSpan(nameSpan);
			}
		}
		if (!message.isReplay) {
			clickableSpan(nameSpan);
		}

	}

	/**
	 * Only checks for non-empty text; whether it parses as a color is decided later in
	 * setColorSpan.
	 */
	private boolean isColor(String color) {
		return !TextUtils.isEmpty(color);
	}

	/**
	 * The gift target's name gets the regular name styling and, on the same range, the span whose
	 * long press flags the gift target for the menu.
	 */
	private void handleReturnGiftNameSpan(SpannableString nameSpan, NormalMessage message) {
		handleNameSpan(nameSpan, message);
		clickableReturnGiftUserNameSpan(nameSpan);
	}
	
	/**
	 * The message argument is not read: the sender name is always yellow and always clickable,
	 * even on replay.
	 */
	private void handleSenderPacketNameSpan(SpannableString nameSpan, NormalMessage message) {
		yellowColorSpan(nameSpan);
		clickableSendPacketNameSpan(nameSpan);
	}
	
	/**
	 * One shared myClickableSpan instance is attached to every name; it finds its user through
	 * mMessage when clicked, not through the text it covers.
	 */
	private void clickableSpan(SpannableString span) {
		span.setSpan(myClickableSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	private void clickableSendPacketNameSpan(SpannableString span) {
		span.setSpan(senderPacketNameClickableSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	
	private void clickableReturnGiftUserNameSpan(SpannableString span) {
		span.setSpan(returnGiftUserNameClickableSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	}

    /**
     * Resulting line: face image, space, level and medal icons, name with a full-width colon, then
     * the message's own SpannableString content recolored white in place.
     */
    private SpannableStringBuilder makeChatMessageSpanBuilder(Message message) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		ChatMessage chatMessage = (ChatMessage) message;
		// The face placeholder text is never shown; the image span replaces indices 0 to the
		// placeholder length, and the trailing space stays.
		SpannableString spanString = new SpannableString(CONTENT_USER_FACE + " ");
		int endIndex = CONTENT_USER_FACE.length();
		ChatBoxNetworkSpan faceSpan = generateUserFaceImageSpan(chatMessage.getUserFace());
		spanString.setSpan(faceSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(spanString);
		SpannableStringBuilder iconsSpan = generateIcons(chatMessage);
		builder.append(iconsSpan);
		SpannableString chatUserNameSpan = new SpannableString(chatMessage.getUserName() + "：");
		handleNameSpan(chatUserNameSpan, chatMessage);
		builder.append(chatUserNameSpan);
		SpannableString chatMessageSpan = chatMessage.getContent(SpannableString.class);
		whiteColorSpan(chatMessageSpan);
		builder.append(chatMessageSpan);
        return builder;
    }

    /**
     * Anchor-side gift messages read "name gave target N×gift" with the target name clickable and
     * the gift part in the theme color. Other gift messages show the content in purple followed by
     * the gift image.
     */
    private SpannableStringBuilder makeGiftMessageSpanBuilder(Message message) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		GiftMessage giftMessage = (GiftMessage) message;
		SpannableStringBuilder iconsSpan = generateIcons(giftMessage);
		builder.append(iconsSpan);
		SpannableString giftUserNameSpan = new SpannableString(giftMessage.getUserName());
		handleNameSpan(giftUserNameSpan, giftMessage);
		builder.append(giftUserNameSpan);
		builder.append(" ");
		// For anchor messages the gift target id, not the sender, is what the gift-target click
		// and menu act on.
		if (giftMessage.isAnchorMsg()) {
			SpannableString giftMessageSpan = new  SpannableString("赠送了 ");
			whiteColorSpan(giftMessageSpan);
			builder.append(giftMessageSpan);
			SpannableString giftUserNameSpan2 = new SpannableString(giftMessage.getGiftTargetName());
			handleReturnGiftNameSpan(giftUserNameSpan2, giftMessage);
			builder.append(giftUserNameSpan2);
			builder.append(" ");
			SpannableString giftMessageSpan2 = new SpannableString(giftMessage.getGiftNum() + "个" + giftMessage.getGiftName());
			orangeColorSpan(giftMessageSpan2);
			builder.append(giftMessageSpan2);
		} else {
			SpannableString giftMessageSpan = giftMessage.getContent(SpannableString.class);
			purpleColorSpan(giftMessageSpan);
			builder.append(giftMessageSpan);
			builder.append("  ");
			// The gift image comes from a local file named after the gift id, so gifts not yet
			// downloaded show whatever the buffer view held.
			String giftID = giftMessage.getGiftId();
			ChatBoxNetworkSpan imageSpan = generateGiftIconImageSpan(giftID);
			SpannableString giftSpan = new SpannableString(CONTENT_GIFT_ICON);
			giftSpan.setSpan(imageSpan, 0, giftSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(giftSpan);
		}
        return builder;
    }

    /**
     * Despite the name, the color is the app theme color resource.
     */
    private void orangeColorSpan(SpannableString span) {
        ForegroundColorSpan mOrangeColorTextSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.lf_app_theme));
        span.setSpan(mOrangeColorTextSpan, 0, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }


    /**
     * Enter lines ask for a yellow name unless a VIP color overrides it, followed by the entry
     * text in pale yellow.
     */
    private SpannableStringBuilder makeEnterMessageSpanBuilder(Message message) {
        EnterMessage enterMessage = (EnterMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spanString = new SpannableString(CONTENT_USER_FACE + " ");
        int endIndex = CONTENT_USER_FACE.length();
        ChatBoxNetworkSpan faceSpan = generateUserFaceImageSpan(enterMessage.getUserFace());
        spanString.setSpan(faceSpan, 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanString);
        SpannableStringBuilder iconsSpan = generateIcons(enterMessage);
        builder.append(iconsSpan);
        SpannableString enterUserNameSpan = new SpannableString(enterMessage.getUserName());
        handleNameSpan(enterUserNameSpan, enterMessage, true);
        builder.append(enterUserNameSpan);
        builder.append(" ");
        String enterContent = enterMessage.getContent(String.class);
        SpannableString enterContentSpan = new SpannableString(enterContent);
        colorSpan(enterContentSpan, R.color.lf_color_FFF7D5);
        builder.append(enterContentSpan);
        return builder;
    }

    /**
     * Line shape: icons, name, the fixed "gave" word in pale yellow, then the message content in
     * amber.
     */
    private SpannableStringBuilder makSendStarMessageSpanBuilder(Message message){
        FirstSendStarMessage starMessage = (FirstSendStarMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder iconsSpan = generateIcons(starMessage);
        builder.append(iconsSpan);
        SpannableString starUserNameSpan = new SpannableString(starMessage.getUserName());
        handleNameSpan(starUserNameSpan, starMessage);
        builder.append(starUserNameSpan);
        builder.append(" ");
        SpannableString sendSpan = new SpannableString("赠送了");
        colorSpan(sendSpan,R.color.lf_color_FFF7D5);
        builder.append(sendSpan);
        builder.append(" ");
        String content = starMessage.getContent(String.class);
        SpannableString contentSpan = new SpannableString(content);
        colorSpan(contentSpan, R.color.lf_color_FFB800);
        builder.append(contentSpan);
        return builder;
    }


    /**
     * Manage, guard and red packet lines share one shape: icons, styled name, a space, then the
     * content string in a fixed color.
     */
    private SpannableStringBuilder makeManageMessageSpanBuilder(Message message) {
        ManageMessage manageMessage = (ManageMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableStringBuilder iconsSpan = generateIcons(manageMessage);
        builder.append(iconsSpan);
        SpannableString manageUserNameSpan = new SpannableString(manageMessage.getUserName());
        handleNameSpan(manageUserNameSpan, manageMessage);
        builder.append(manageUserNameSpan);
        builder.append(" ");
        String manageMessageString = manageMessage.getContent(String.class);
        SpannableString contentSpan = new SpannableString(manageMessageString);
        colorSpan(contentSpan, R.color.lf_color_99ffffff);
        builder.append(contentSpan);
        return builder;
    }

	private SpannableStringBuilder makeGuardMessageSpanBuilder(Message message) {
		GuardMessage guardMessage = (GuardMessage) message;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableStringBuilder iconsSpan = generateIcons(guardMessage);
		builder.append(iconsSpan);
		SpannableString guardUserNameSpan = new SpannableString(guardMessage.getUserName());
		handleNameSpan(guardUserNameSpan, guardMessage);
		builder.append(guardUserNameSpan);
		builder.append(" ");
		String guardContent = guardMessage.getContent(String.class);
		SpannableString contentSpan = new SpannableString(guardContent);
		colorSpan(contentSpan, R.color.lf_color_99ffffff);
		builder.append(contentSpan);
		return builder;
	}


	private SpannableStringBuilder makeRedPacketMessageSpanBuilder(Message message) {
		RedPacketMessage redPacketMessage = (RedPacketMessage) message;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableStringBuilder iconsSpan = generateIcons(redPacketMessage);
		builder.append(iconsSpan);
		SpannableString packetUserNameSpan = new SpannableString(redPacketMessage.getUserName());
		handleNameSpan(packetUserNameSpan, redPacketMessage);
		builder.append(packetUserNameSpan);
		builder.append(" ");
		String packetContent = redPacketMessage.getContent(String.class);
		SpannableString contentSpan = new SpannableString(packetContent);
		colorSpan(contentSpan, R.color.lf_color_ffc6f6);
		builder.append(contentSpan);
		return builder;
	}
	
	/**
	 * Renders the content as a clickable name, then a new line with a two-character placeholder
	 * that an envelope image replaces.
	 */
	private SpannableStringBuilder makeViewerRedPacketMessageSpanBuilder(Message message) {
		ViewerRedPacketMessage redPacketMessage = (ViewerRedPacketMessage) message;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString packetUserNameSpan = new SpannableString("" + redPacketMessage.getContent(String.class));
		handleNameSpan(packetUserNameSpan, redPacketMessage);
		builder.append(packetUserNameSpan);
		
		Drawable d = mContext.getResources().getDrawable(R.drawable.lf_envelope_user);
		// Bounds scale with screen width: on a 1080 px wide screen the envelope is 518 × 118 px
		// after truncation.
		d.setBounds(0, 0, (int) (UIUtil.getScreenWidth(mContext) * 0.48), (int) (UIUtil.getScreenWidth(mContext) * 0.11));
		builder.append("\n图片");
		ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BOTTOM);
		// builder.length()-2 covers exactly the two placeholder characters appended just above, so
		// the image and the click target sit on the same range.
		builder.setSpan(span,builder.length()-2,builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				//点击红包发放消息
				if (mMessage instanceof ViewerRedPacketMessage) {
					// The tap handler only reacts while mMessage is a ViewerRedPacketMessage, and
					// shows a toast when there is no network.
					if (!NetWorkUtil.isNetworkConnected(mContext)) {
						ToastUtil.showToast(mContext, "网络不给力");
					} else {
						ViewerRedPacketMessage message = (ViewerRedPacketMessage) mMessage;
					}
				}
			}
		};
		builder.setSpan(clickableSpan, builder.length()-2,builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return builder;
	}
	
	/**
	 * Line shape: grabber name, "took", the sender's name (clickable through the sender span),
	 * then "'s red packet and got N coins" with N from the coins field.
	 */
	private SpannableStringBuilder makeViewerGrabPacketMessageSpanBuilder(Message message) {
		GrabRedPacketMessage redPacketMessage = (GrabRedPacketMessage) message;
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString packetUserNameSpan = new SpannableString(redPacketMessage.nickName);
		handleNameSpan(packetUserNameSpan, redPacketMessage);
		builder.append(packetUserNameSpan);
		builder.append(" ");
		String content = "领取了";
		SpannableString spContent = new SpannableString(content);
		colorSpan(spContent, R.color.lf_color_ffc6f6);
		builder.append(spContent);
		builder.append(" ");
		
		String senderNickName = redPacketMessage.senderNickName;
		SpannableString senderNickNameContent = new SpannableString(senderNickName);
		handleSenderPacketNameSpan(senderNickNameContent, redPacketMessage);
		// This second color span is added after the yellow one from handleSenderPacketNameSpan, so
		// the sender name carries both color spans over the same range.
		colorSpan(senderNickNameContent, R.color.lf_color_fff7c0);
		builder.append(senderNickNameContent);
		builder.append(" ");
		
		String content2 = "发的红包获得了"+ redPacketMessage.coins + "星币"; 
		SpannableString spContent2 = new SpannableString(content2);
		colorSpan(spContent2, R.color.lf_color_ffc6f6);
		builder.append(spContent2);
		return builder;
	}

    /**
     * Follow lines always use yellow for the name, with no VIP color, and make it clickable unless
     * replayed.
     */
    private SpannableStringBuilder makeAttentionMessageSpanBuilder(Message message) {
        AttentionMessage attentionMessage = (AttentionMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString attentionUserNameSpan = new SpannableString(attentionMessage.getUserName());
        yellowColorSpan(attentionUserNameSpan);
        if (!message.isReplay) {
            clickableSpan(attentionUserNameSpan);
        }
        builder.append(attentionUserNameSpan);
        builder.append(" ");
        String attentionContent = attentionMessage.getAttentionContent();
        SpannableString spContent = new SpannableString(attentionContent);
        colorSpan(spContent, R.color.lf_color_ffc6f6);
        builder.append(spContent);
        return builder;
    }

	private SpannableStringBuilder makeOtherAttentionMessageSpanBuilder(Message message) {
		AttentionOtherMessage attentionMessage = (AttentionOtherMessage) message;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString attentionUserNameSpan = new SpannableString(attentionMessage.getUserName());
		yellowColorSpan(attentionUserNameSpan);
		if (!message.isReplay) {
			clickableSpan(attentionUserNameSpan);
		}
		builder.append(attentionUserNameSpan);
		builder.append(" ");
		String attentionContent = attentionMessage.getAttentionContent();
		SpannableString spContent = new SpannableString(attentionContent);
		colorSpan(spContent, R.color.lf_color_ffc6f6);
		builder.append(spContent);
		// Adds the name of the other anchor's room the follow came from, in a lighter yellow after
		// the main text.
		String attentionOtherContent = " (来自" + attentionMessage.otherAnchorName + "的直播间）";
		SpannableString spOtherContent = new SpannableString(attentionOtherContent);
		colorSpan(spOtherContent, R.color.lf_color_fff7c0);
		builder.append(spOtherContent);

		MyLog.d("ChatBox", "touch makeOtherAttentionMessageSpanBuilder string = " + builder.toString());
		return builder;
	}

    /**
     * handleNameSpan already attaches the shared click span when the message is not a replay; the
     * following check attaches the same span object to the same range again.
     */
    private SpannableStringBuilder makePraiseMessageSpanBuilder(Message message) {
        PraiseMessage praiseMessage = (PraiseMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString attentionUserNameSpan = new SpannableString(praiseMessage.getUserName());
        handleNameSpan(attentionUserNameSpan,message);
        if (!message.isReplay) {
            clickableSpan(attentionUserNameSpan);
        }
        builder.append(attentionUserNameSpan);
        builder.append(" ");
        String content = praiseMessage.getPraiseContent();
        SpannableString spContent = new SpannableString(content);
        colorSpan(spContent, R.color.lf_color_FFF7D5);
        builder.append(spContent);
        return builder;
    }


    /**
     * Notices carry no user, so neither part is clickable.
     */
    private SpannableStringBuilder makeNoticeMessageSpanBuilder(Message message) {
		NoticeMessage noticeMessage = (NoticeMessage) message;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString noticeNameSpan = new SpannableString(noticeMessage.getNoticeName());
		colorSpan(noticeNameSpan, R.color.lf_color_FFF7D5);
		builder.append(noticeNameSpan);
		builder.append(" ");
		SpannableString noticeContentSpan = new SpannableString(noticeMessage.getNoticeContent());
		colorSpan(noticeContentSpan, R.color.lf_color_FFF7D5);
		builder.append(noticeContentSpan);
		return builder;
	}

	private SpannableStringBuilder makeShareRoomMessageSpanBuilder(Message message) {
		RoomShareMessage shareMessage = (RoomShareMessage) message;
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString shareNameSpan = new SpannableString(shareMessage.getUserName());
		handleNameSpan(shareNameSpan,message);
		// The anchor check compares user id text with the numeric anchor id converted to text:
		// user "123" with anchor 123 matches and gets purple, otherwise yellow.
		if (shareMessage.getUserId().equals(new StringBuilder().append(shareMessage.getRoomAnchorId()).toString())) {
		    //主播
			purpleColorSpan(shareNameSpan);
		} else {
		    //分享者
		    yellowColorSpan(shareNameSpan);
		}
		if (!message.isReplay) {
		clickableSpan(shareNameSpan);
		}
		 builder.append(shareNameSpan);
		 builder.append(" ");
		 SpannableString contentSpan = new SpannableString(shareMessage.getShareContent());
		 colorSpan(contentSpan,R.color.lf_color_99ffffff);
		 builder.append(contentSpan);
		return builder;
	}


	/**
	 * Scans the medal id list only for super-manager medals and adds one icon for each found;
	 * other medal types add nothing.
	 */
	private SpannableStringBuilder generateIconsPeopleRoom(NormalMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String medalIds = message.getMedals();
        // Medals come as a JSON array of integer ids; an empty string or "0" means the user has
        // none.
        if (!TextUtils.isEmpty(medalIds) && !medalIds.equals("0")) {
            try {
                JSONArray medalJsonArray = new JSONArray(medalIds);
				for (int i = 0; i < medalJsonArray.length(); i++) {
					int medalId = medalJsonArray.getInt(i);
					
					long medalType = MedalsConfig.getInstance().getAllMedalType(medalId);
					
					String medalUrl = MedalsConfig.getInstance().getAllMedalUrl(medalId);
					if (medalType == ACTIVE_MEDAL_TYPE_ID_5) {      //超级管理员
						SpannableString spanString = new SpannableString(CONTENT_SUPER_MANAGER + " ");
						int endIndex = CONTENT_SUPER_MANAGER.length();
						ChatBoxNetworkSpan imageSpan = generateCostMedalImageSpan(medalUrl);
						spanString.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						builder.append(spanString);
					}
				}
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

	/**
	 * Walks the user's medals in list order, adding at most one active-stage icon and one cost
	 * icon, plus one icon per super-manager, first-charge and qualifying guard medal. While doing
	 * so it updates UserRoleBean when the message is from the current user.
	 */
	private SpannableStringBuilder generateIcons(NormalMessage message) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (!isSimple) {
			// Official accounts show no user level icon.
			if (!message.isOfficia()) {
				SpannableString userIconSpanStr = generateUserLevelIcon(message);
				builder.append(userIconSpanStr);
			}
			String medalIds = message.getMedals();
			if (!TextUtils.isEmpty(medalIds) && !medalIds.equals("0")) {
				// A malformed array or non-integer entry stops the loop at that point, and icons
				// appended before it are kept.
				try {
					JSONArray medalJsonArray = new JSONArray(medalIds);
					boolean isActiveAdded = false;
					boolean isCostAdded = false;
					int guardPos = 0;
					for (int i = 0; i < medalJsonArray.length(); i++) {
						int medalId = medalJsonArray.getInt(i);
						int medalType = MedalsConfig.getInstance().getAllMedalType(medalId);
						String medalUrl = MedalsConfig.getInstance().getAllMedalUrl(medalId);
						if (medalType == ACTIVE_MEDAL_LEVEL1_TYPE_ID || medalType == ACTIVE_MEDAL_LEVEL2_TYPE_ID
								|| medalType == ACTIVE_MEDAL_LEVEL3_TYPE_ID) {
							if (!isActiveAdded) {
								// For the current user's own messages, holding an active, cost,
								// guard or first-charge medal clears both manager flags, while
								// super-manager and manager medals set them. Later medals in the
								// list override earlier ones: [active, manager] ends with
								// isManager true.
								if (message.getUserId().equals(UserInfo.getInstance().getUserID())) {
									UserRoleBean.getInstance().setIsManager(false);
									UserRoleBean.getInstance().setIsSuperManager(false);
								}
								// Maps medal type to stage: type 7 gives 1 and type 9 gives 3. An
								// empty stage name falls back to the default label.
								int sg = medalType - ACTIVE_MEDAL_TYPE_ID_6;
								String text = ActiveStageDictionaryV2.getInstance().getActiveStage(sg);
								if (TextUtils.isEmpty(text)) {
									text = "普通";
								}
								SpannableString spanString = new SpannableString(CONTENT_MEDAL + " ");
								int endIndex = CONTENT_MEDAL.length();
								ChatBoxNetworkSpan imageSpan = generateActiveMedalImageSpan(medalUrl, text);
								spanString.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								builder.append(spanString);
								isActiveAdded = true;
							}
						} else if (medalType == COST_MEDAL_TYPE_ID) {
							if (!isCostAdded) {
								if (message.getUserId().equals(UserInfo.getInstance().getUserID())) {
									UserRoleBean.getInstance().setIsManager(false);
									UserRoleBean.getInstance().setIsSuperManager(false);
								}
								SpannableString spanString = new SpannableString(CONTENT_MEDAL + " ");
								int endIndex = CONTENT_MEDAL.length();
								ChatBoxNetworkSpan imageSpan = generateCostMedalImageSpan(medalUrl);
								spanString.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								builder.append(spanString);
								isCostAdded = true;
							}
						} else if (medalType == ACTIVE_MEDAL_TYPE_ID_5) {
							if (message.getUserId().equals(UserInfo.getInstance().getUserID())) {
								UserRoleBean.getInstance().setIsSuperManager(true);
							}
							SpannableString spanString = new SpannableString(CONTENT_SUPER_MANAGER + " ");
							int endIndex = CONTENT_SUPER_MANAGER.length();
							ChatBoxNetworkSpan imageSpan = generateCostMedalImageSpan(medalUrl);
							spanString.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							builder.append(spanString);
						} else if (medalType == ACTIVE_MEDAL_TYPE_ID_6) {
							if (message.getUserId().equals(UserInfo.getInstance().getUserID())) {
								UserRoleBean.getInstance().setIsManager(true);
							}
						} else if (medalType == ACTIVE_MEDAL_TYPE_ID_2) {
							// Guard medals with id 1 are skipped entirely: no icon and no role
							// change.
							if (medalId != 1) {
								if (message.getUserId().equals(UserInfo.getInstance().getUserID())) {
									UserRoleBean.getInstance().setIsManager(false);
									UserRoleBean.getInstance().setIsSuperManager(false);
								}
								SpannableString spanString = new SpannableString(CONTENT_MEDAL + " ");
								int endIndex = CONTENT_MEDAL.length();
								// guardPos rotates through the guard buffer views: with two views,
								// the first and third guard icons both render from view 0.
								ChatBoxNetworkSpan imageSpan = generateGuardMedalImageSpan(mGuardViews.get(guardPos % mGuardViews.size()), medalUrl);
								spanString.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								builder.append(spanString);
								guardPos++;
							}
						} else if (medalType == ACTIVE_MEDAL_TYPE_ID_4) {
							if (message.getUserId().equals(UserInfo.getInstance().getUserID())) {
								UserRoleBean.getInstance().setIsManager(false);
								UserRoleBean.getInstance().setIsSuperManager(false);
							}
							SpannableString spanString = new SpannableString(CONTENT_MEDAL + " ");
							int endIndex = CONTENT_MEDAL.length();
							ChatBoxNetworkSpan imageSpan = generateFirstChargeMedalImageSpan(medalUrl);
							spanString.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							builder.append(spanString);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return builder;
	}

	/**
	 * Returns the anchor level image scaled to ICON_HEIGHT, or an empty string when the level is
	 * empty, "0", or has no bitmap. A 60×20 bitmap with a 36 px icon height becomes 108×36.
	 */
	private SpannableString generateAnchorLevelIcon(NormalMessage message) {
		String anchorLevel = message.getAnchorLevel();
		SpannableString string;
		if (!TextUtils.isEmpty(anchorLevel) && !anchorLevel.equals("0")) {
			Bitmap levelBtm = LevelStatic.getInstance().getAnchorLevelById(anchorLevel);
			if (levelBtm != null) {
				int btmWidth = levelBtm.getWidth();
				int btmHeight = levelBtm.getHeight();
				BitmapDrawable drawable = new BitmapDrawable(mTextView.getResources(), levelBtm);
				int finalWidth = (int) (btmWidth * ((float) ICON_HEIGHT / btmHeight));
				drawable.setBounds(0, 0, finalWidth, ICON_HEIGHT);
				ChatBoxNetworkSpan imageSpan = new ChatBoxNetworkSpan();
				imageSpan.setDrawable(drawable);
				string = new SpannableString(CONTENT_ANCHOR_LEVEL + " ");
				int endIndex = CONTENT_ANCHOR_LEVEL.length();
				string.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				return string;
			}
		}
		string = new SpannableString("");
		return string;
	}

	/**
	 * Same as the anchor level icon but for the user level, which generateIcons places first.
	 */
	private SpannableString generateUserLevelIcon(NormalMessage message) {
		String userLevel = message.getUserLevel();
		SpannableString string;
		if (!TextUtils.isEmpty(userLevel) && !userLevel.equals("0")) {
			Bitmap levelBtm = LevelStatic.getInstance().getUserLevelById(userLevel);
			if (levelBtm != null) {
				int btmWidth = levelBtm.getWidth();
				int btmHeight = levelBtm.getHeight();
				BitmapDrawable drawable = new BitmapDrawable(mTextView.getResources(), levelBtm);
				int finalWidth = (int) (btmWidth * ((float) ICON_HEIGHT / btmHeight));
				drawable.setBounds(0, 0, finalWidth, ICON_HEIGHT);
				ChatBoxNetworkSpan imageSpan = new ChatBoxNetworkSpan();
				imageSpan.setDrawable(drawable);
				string = new SpannableString(CONTENT_USER_LEVEL + " ");
				int endIndex = CONTENT_USER_LEVEL.length();
				string.setSpan(imageSpan, 0, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				return string;
			}
		}
		string = new SpannableString("");
		return string;
	}

	/**
	 * Cost, super-manager and other icons sharing this view are each snapshotted right after their
	 * own load request.
	 */
	private ChatBoxNetworkSpan generateCostMedalImageSpan(String medalUrl) {
		return generateNetworkImageSpan(mCostMedalPic, mCostMedalPic, medalUrl, ICON_HEIGHT, false);
	}

	private ChatBoxNetworkSpan generateGuardMedalImageSpan(ImageView imageView, String medalUrl) {
		return generateNetworkImageSpan(imageView, imageView, medalUrl, ICON_HEIGHT, false);
	}

	private ChatBoxNetworkSpan generateFirstChargeMedalImageSpan(String medalUrl) {
		return generateNetworkImageSpan(mFirstChargeView, mFirstChargeView, medalUrl, ICON_HEIGHT, false);
	}
	
	/**
	 * Faces are 18 dp tall and drawn round; their placeholder snapshot comes from mFaceView.
	 */
	private ChatBoxNetworkSpan generateUserFaceImageSpan(String faceurl) {
		return generateNetworkImageSpan(mFaceView, mFaceView, faceurl, UIUtil.dip2px(18), true);
	}

	/**
	 * The stage text has to be written before the load so that the layout snapshot includes it.
	 */
	private ChatBoxNetworkSpan generateActiveMedalImageSpan(String medalUrl, String text) {
		mActiveText.setText(text);
		return generateNetworkImageSpan(mActiveMedalLayout, mActiveMedalPic, medalUrl, ICON_HEIGHT, false);
	}

	private ChatBoxNetworkSpan generateGiftIconImageSpan(String giftID) {
		// Gift images are read from the local gifts directory through a file URI, not from the
		// network, and are drawn 24 dp tall.
		String mGiftIconFilePath = "file://" + LFFilePathUtils.getInstance().getGiftsDirPath() + File.separator + "xingmeng_gift_" + giftID;
		return generateNetworkImageSpan(mGiftIconView, mGiftIconView, mGiftIconFilePath, Utils.DpToPx(24), false);
	}

	/**
	 * @param circlePic 是否为圆形图片
	 */
	private ChatBoxNetworkSpan generateNetworkImageSpan(View container, ImageView imageView, String medalUrl, int height, boolean circlePic) {
		// Round images use the round chat option and everything else uses the medal option; the
		// circlePic flag also decides whether the snapshot is cut to an oval.
		DisplayImageOptions options;
		if (circlePic) {
			options = ImageOptions.getInstance().getRoundOptionForChatImage();
		} else {
			options = ImageOptions.getInstance().getChatMedalOption();
		}
        ChatBoxNetworkSpan imageSpan = new ChatBoxNetworkSpan();
        MyImageLoadingListener myImageLoadingListener = new MyImageLoadingListener(mTextView, imageSpan, container, this);
        myImageLoadingListener.mHeight = height;
        myImageLoadingListener.circlePic = circlePic;
		// If ImageLoader completes synchronously, for example from its memory cache, the listener
		// has already set the drawable by the time this call returns.
		ImageLoader.getInstance().displayImage(medalUrl, imageView, options, myImageLoadingListener);
		// When no drawable arrived yet, the container is snapshotted as it is now, which shows
		// whatever the buffer view last held, so the span has something to draw until the listener
		// replaces it.
		if (imageSpan.getDrawable() == null) {
			MyLog.d("ChatBox", "Network load");
			Bitmap bitmap = ImageUtils.convertViewToBitmap(container);
			// Width and height are read before the oval crop, so the scale uses the view's size: a
			// 60×60 snapshot with a 54 px height becomes 54×54.
			int btmWidth = bitmap.getWidth();
			int btmHeight = bitmap.getHeight();
			if (circlePic) {
				bitmap = ImageUtils.getOvalBitmap(bitmap);
			}
			BitmapDrawable drawable = new BitmapDrawable(mTextView.getResources(), bitmap);
			int finalWidth = (int) (btmWidth * ((float) height / btmHeight));
			drawable.setBounds(0, 0, finalWidth, height);
			imageSpan.setDrawable(drawable);
		} else {
			MyLog.d("ChatBox", "Buffer load");
		}
		return imageSpan;
	}

	/**
	 * Holds only weak references so a pending image load does not keep the text view, span, buffer
	 * view or this ChatBoxContent alive.
	 */
	private static class MyImageLoadingListener extends SimpleImageLoadingListener {

		private WeakReference<TextView> mTextViewRef;
		private WeakReference<ChatBoxNetworkSpan> mImageSpanRef;
		private WeakReference<View> mContainerRef;
		private WeakReference<ChatBoxContent> mContent;
		/**
		 * Target draw height; generateNetworkImageSpan overwrites it with the height it was given
		 * before starting the load.
		 */
		public int mHeight = ICON_HEIGHT;
		public boolean circlePic = false;

		/**
		 * References are kept only when all four arguments are non-null; otherwise they stay null.
		 */
		public MyImageLoadingListener(TextView textView, ChatBoxNetworkSpan imageSpan, View container, ChatBoxContent content) {
			if (textView != null && imageSpan != null && container != null && content != null) {
				mTextViewRef = new WeakReference<>(textView);
				mImageSpanRef = new WeakReference<>(imageSpan);
				mContainerRef = new WeakReference<>(container);
				mContent = new WeakReference<>(content);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A missing or recycled bitmap leaves the span as it is.
			if (loadedImage == null || loadedImage.isRecycled()) {
				return;
			}
            TextView textView = mTextViewRef.get();
            ChatBoxNetworkSpan imageSpan = mImageSpanRef.get();
            View container = mContainerRef.get();
            ChatBoxContent content = mContent.get();
            // Nothing is updated once any referent is gone or setFinish(true) has been called.
            if (textView != null && imageSpan != null && container != null && content != null && !content.isFinish) {
                boolean needInvalidate = false;
                // A drawable already present means this callback came after
                // generateNetworkImageSpan returned with a placeholder, so the text view must be
                // redrawn. If it is still null, the callback runs inside displayImage and the
                // caller picks up the drawable directly.
                if (imageSpan.getDrawable() != null) {
                    MyLog.d("ChatBox", "Network load arrived");
                    needInvalidate = true;
                }

                // Snapshots the container rather than using loadedImage, so layouts such as the
                // active medal keep their overlaid text.
                Bitmap bitmap = ImageUtils.convertViewToBitmap(container);
				if (circlePic) {
					bitmap = ImageUtils.getOvalBitmap(bitmap);
				}
				if (bitmap != null) {
					int btmWidth = bitmap.getWidth();
					int btmHeight = bitmap.getHeight();
					// Same aspect-preserving scale as the placeholder path: width × (mHeight /
					// height).
					int finalWidth = (int) (btmWidth * ((float) mHeight / btmHeight));
					BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
					drawable.setBounds(0, 0, finalWidth, mHeight);
					imageSpan.setDrawable(drawable);
					if (needInvalidate) {
						textView.invalidate();
					}
				}
			}
		}
	}

	/**
	 * Must be set before any chat or enter message is rendered, since the face snapshot reads this
	 * view.
	 */
	public void setFaceView(ImageView faceView) {
		mFaceView = faceView;
	}

	/**
	 * Message codes for menuHandler: one opens the long-press menu, the other sends the manage
	 * request.
	 */
	final int MESSAGE_MANAGE = 0;
	final int MESSAGE_SHOW_MENU = 1;
    /**
     * Builds a horizontal row of menu items with 1 px white dividers between them, opens it above
     * the anchor text view, and closes it after three seconds. Each tap first dismisses the popup,
     * then acts on targetUserId and roomId as filled in by initMenuData.
     */
    private void ShowMenuPopupWindow(String selectUserName) {
        LinearLayout mPopWindowView = new LinearLayout(mContext);
        mPopWindowView.setBackgroundResource(R.drawable.lf_im_longclick_menu_bg);
        mPopWindowView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mPopWindowView.setLayoutParams(layoutParams);

        List<MenuBean> btList = new ArrayList<>();
		// initMenuData also fills roomActorId, roomId and targetUserId, which the report and
		// manage actions read later.
		initMenuData(btList);

        for (int i = 0; i < btList.size(); i++) {
            final MenuBean menu = btList.get(i);
            View item = View.inflate(mContext, R.layout.lf_longpress_menu_item_layout, null);
            LinearLayout.LayoutParams itemparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemparams.gravity = Gravity.CENTER;
            item.setLayoutParams(itemparams);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                    switch (menu.id) {
                        case MenuBean.MENU_COPY:
                            // 复制
                            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(selectUserName);
                            mPopWindow.dismiss();
                            break;
                        case MenuBean.MENU_AT:
                            // @
							EventBus.getDefault().post(new ViewerLiveEvents.AtUserEvent(selectUserName));
                            mPopWindow.dismiss();
                            break;
                        case MenuBean.MENU_REPORT:
                            // 举报
							if (roomActorId > 0 && StringUtils.valueOf(roomActorId).equals(targetUserId)) {
								EventBus.getDefault().post(new ViewerLiveEvents.ReportEvent());
							} else {
								String myName = UserInfo.getInstance().getUserInfo().getNickName();
								String content = selectUserName;
								Map<String, String> params = new HashMap<>();
								params.put(REPORT_TYPE_SDK, "1");
								params.put(REPORT_NAME_SDK, myName);
								params.put("isroom", String.valueOf(true));
								params.put(REPORT_CONTENT_SDK, content);
								EventBus.getDefault().post(new AppEvents.AppInnerProtocolEvent(mContext, "lf://report", params));
							}
                            mPopWindow.dismiss();
                            break;
                        case MenuBean.MENU_MANAGE:
                            //管理
                            android.os.Message msg = android.os.Message.obtain();
                            msg.what = MESSAGE_MANAGE;
                            menuHandler.sendMessage(msg);
                            break;
                    }
                }
            });

            TextView content = (TextView)item.findViewById(R.id.menuName);
            content.setText(menu.content);

            mPopWindowView.addView(item);

            //分割线
            if (i != btList.size() - 1) {
                View line = new View(mContext);
                line.setBackgroundResource(R.color.lf_color_white);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, UIUtil.dip2px(36));
                params.gravity = Gravity.CENTER;
                line.setLayoutParams(params);
                mPopWindowView.addView(line);
            }
        }
        mPopWindowView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow = new PopupWindow(mPopWindowView);
        mPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setHeight(UIUtil.dip2px(36));
        // Being focusable with a non-null background lets the popup close on an outside touch or
        // the back key.
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        int[] location = new int[2];
        mTextView.getLocationOnScreen(location);
        // x is a quarter of the text view's width; y is the view's top on screen minus the popup
        // height minus 10 dp. With a top of 800 px at 3× density, y = 800 - 108 - 30 = 662.
        mPopWindow.showAtLocation(mTextView, Gravity.NO_GRAVITY, mTextView.getWidth() / 4, location[1] - mPopWindow.getHeight() - UIUtil.dip2px(10));
		// Runs three seconds later on the main looper; dismissing a popup that is already closed
		// does nothing.
		mWeakHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mPopWindow != null) {
					mPopWindow.dismiss();
				}
			}
		}, 3000);
    }

	/**
	 * Shared by every name span. A long press opens the menu unless in full screen, leaving arg1
	 * at 0 so the message sender, not a gift target, is the menu's subject. A tap opens the user
	 * card for the sender of mMessage, in full screen too.
	 */
	private ChatBoxCustomClickableSpan myClickableSpan = new ChatBoxCustomClickableSpan() {
		@Override
		public void onLongClick(String selectUserName) {
			if(!isFullScreen){
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MESSAGE_SHOW_MENU;
				msg.obj = selectUserName;
				menuHandler.sendMessage(msg);
			}
		}

		@Override
		public void onClick(View widget) {
			if (mMessage instanceof NormalMessage) {
				NormalMessage normalMessage = (NormalMessage) mMessage;
				String roomId = normalMessage.getRoomId();
				String userId = normalMessage.getUserId();
				ShowUserEvent event = new ShowUserEvent(StringUtils.parse2Int(roomId), mMessage.getRoomAnchorId(), mMessage.getRoomType(),
						StringUtils.parse2Long(userId),"");
				EventBus.getDefault().post(event);

				// Room type 8 additionally reports a nickname-click statistics event through the
				// IChatBoxContent service.
				if(mMessage.getRoomType() == 8){
					LaifengService.getService(IChatBoxContent.class).onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(mContext);
				}
			}
			if (mMessage instanceof AttentionMessage) {
				AttentionMessage attentionMessage = (AttentionMessage) mMessage;
				String roomId = attentionMessage.getRoomId();
				String userId = attentionMessage.getUserId();
				ShowUserEvent event = new ShowUserEvent(StringUtils.parse2Int(roomId), mMessage.getRoomAnchorId(), mMessage.getRoomType(),
						StringUtils.parse2Long(userId),"");
				EventBus.getDefault().post(event);

				if(mMessage.getRoomType() == 8){
					LaifengService.getService(IChatBoxContent.class).onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(mContext);
				}
			}
			if (mMessage instanceof PraiseMessage) {
				PraiseMessage praiseMessage = (PraiseMessage) mMessage;
				String roomId = praiseMessage.getRoomId();
				String userId = praiseMessage.getUserId();
				ShowUserEvent event = new ShowUserEvent(StringUtils.parse2Int(roomId), mMessage.getRoomAnchorId(), mMessage.getRoomType(),
						StringUtils.parse2Long(userId),"");
				EventBus.getDefault().post(event);

				if(mMessage.getRoomType() == 8){
					LaifengService.getService(IChatBoxContent.class).onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(mContext);
				}
			}
			if (mMessage instanceof RoomShareMessage) {
				RoomShareMessage shareMessage = (RoomShareMessage) mMessage;
				String roomId = shareMessage.getRoomId();
				String userId = shareMessage.getUserId();
				// Unlike the other branches, share messages parse the room id as a long.
				ShowUserEvent event = new ShowUserEvent(StringUtils.parse2Long(roomId), mMessage.getRoomAnchorId(), mMessage.getRoomType(),
						StringUtils.parse2Long(userId),"");
				EventBus.getDefault().post(event);

				if(mMessage.getRoomType() == 8){
					LaifengService.getService(IChatBoxContent.class).onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(mContext);
				}
			}
		}

		// Turns off the underline without calling super, so the link color is not applied and the
		// name keeps its ForegroundColorSpan color.
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	};

	/**
	 * Used only on red packet sender names. A long press behaves like the shared span, while a tap
	 * opens the card for the message's userId field, and only when not in full screen.
	 */
	private ChatBoxCustomClickableSpan senderPacketNameClickableSpan = new ChatBoxCustomClickableSpan() {
		@Override
		public void onLongClick(String selectUserName) {
			if(!isFullScreen){
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MESSAGE_SHOW_MENU;
				msg.obj = selectUserName;
				menuHandler.sendMessage(msg);
			}
		}

		@Override
		public void onClick(View widget) {
			if (!isFullScreen) {
				if (mMessage instanceof GrabRedPacketMessage) {
					GrabRedPacketMessage normalMessage = (GrabRedPacketMessage) mMessage;
					String roomId = normalMessage.getRoomId();
					long userId = normalMessage.userId;
					ShowUserEvent event = new ShowUserEvent(StringUtils.parse2Int(roomId), mMessage.getRoomAnchorId(), mMessage.getRoomType(),
							userId,"");
					EventBus.getDefault().post(event);
					
					if(mMessage.getRoomType() == 8){
						LaifengService.getService(IChatBoxContent.class).
						onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(mContext);
					}
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	};
	
	/**
	 * Used on the gift target name. Setting arg1 to 1 makes the menu handler mark the gift target
	 * as pressed, so initMenuData picks the gift target id instead of the sender's.
	 */
	private ChatBoxCustomClickableSpan returnGiftUserNameClickableSpan = new ChatBoxCustomClickableSpan() {
		@Override
		public void onLongClick(String selectUserName) {
			if(!isFullScreen){
				android.os.Message msg = android.os.Message.obtain();
				msg.what = MESSAGE_SHOW_MENU;
				msg.arg1 = 1;
				msg.obj = selectUserName;
				menuHandler.sendMessage(msg);
			}
		}

		@Override
		public void onClick(View widget) {
			if (!isFullScreen) {
				if (mMessage instanceof GiftMessage) {
					GiftMessage normalMessage = (GiftMessage) mMessage;
					String roomId = normalMessage.getRoomId();
					// The card opened here is for the gift's target user, parsed from its id text.
					long userId = StringUtils.parse2Long(normalMessage.getGiftTargetId());
					ShowUserEvent event = new ShowUserEvent(StringUtils.parse2Int(roomId), mMessage.getRoomAnchorId(), mMessage.getRoomType(),
							userId,"");
					EventBus.getDefault().post(event);
					
					if(mMessage.getRoomType() == 8){
						LaifengService.getService(IChatBoxContent.class).
						onEvent_PEOPLE_LIVE_COMMENT_AREA_USER_NICKNAME_CLICK(mContext);
					}
				}
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	};


	/**
	 * Fills the menu for the user behind mMessage. Your own name gets only copy. Others get copy,
	 * @ and report, plus manage when you are the room anchor, a super manager, or a manager
	 * pressing someone other than the anchor.
	 */
	private void initMenuData(List<MenuBean> list) {
        // 1 复制 2@  3举报 4 管理
		roomActorId = mMessage.getRoomAnchorId();
		if (mMessage instanceof NormalMessage) {
			NormalMessage normalMessage = (NormalMessage) mMessage;
			roomId = normalMessage.getRoomId();
			targetUserId =normalMessage.getUserId();
			// A gift target press replaces the target with the gift recipient, so copy, report and
			// manage then apply to that user.
			if (isGiftTargetPressed && mMessage instanceof GiftMessage) {
				targetUserId = String.valueOf(((GiftMessage) mMessage).getGiftTargetId());
			}
		}

		if (mMessage instanceof AttentionMessage) {
			AttentionMessage attentionMessage = (AttentionMessage) mMessage;
			roomId = attentionMessage.getRoomId();
			targetUserId =attentionMessage.getUserId();
		}
		
		if (mMessage instanceof PraiseMessage) {
		    PraiseMessage praiseMessage = (PraiseMessage) mMessage;
		    roomId = praiseMessage.getRoomId();
		    targetUserId =praiseMessage.getUserId();
		}
		
		if (mMessage instanceof RoomShareMessage) {
			RoomShareMessage shareMessage = (RoomShareMessage) mMessage;
			roomId = shareMessage.getRoomId();
			targetUserId =shareMessage.getUserId();
		}

		if (UserInfo.getInstance().getUserID().equals(targetUserId)) {
			//自己只返回 复制
			list.add(new MenuBean(MenuBean.MENU_COPY,"复制"));
		} else {
			list.add(new MenuBean(MenuBean.MENU_COPY,"复制"));
			list.add(new MenuBean(MenuBean.MENU_AT,"@TA"));
			list.add(new MenuBean(MenuBean.MENU_REPORT,"举报"));
			// && binds tighter than ||, so the "target is not the anchor" check limits only plain
			// managers; anchors and super managers always get manage.
			if (StringUtils.valueOf(roomActorId).equals(UserInfo.getInstance().getUserID())
					|| UserRoleBean.getInstance().isManager() && !targetUserId.equals(StringUtils.valueOf(roomActorId))
					|| UserRoleBean.getInstance().isSuperManager()) {
				// 管理员，并且对方不是主播
				list.add(new MenuBean(MenuBean.MENU_MANAGE,"管理"));
			}

		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs ChatBoxContent, which must therefore have one.
	 */
	Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(msg.what == MESSAGE_SHOW_MENU){
                String selectUserName = (String) msg.obj;
                // Must be set before the popup is built, since initMenuData reads it to choose
                // between sender and gift target.
                isGiftTargetPressed = msg.arg1 == 1;
                ShowMenuPopupWindow(selectUserName);
            }else if(msg.what == MESSAGE_MANAGE){
                try {
                    // Looks up the socket session id for the card info channel, saves it in
                    // UserRoleBean, and sends the serialized SendObj built from the roomId and
                    // targetUserId chosen by initMenuData.
                    String name = "XiuLiveCardInfo";
                    String _sid_save = SocketIOClient.getInstance().getSid(name);
                    UserRoleBean.getInstance().setSid(_sid_save);
                    SendObj info = new SendObj(_sid_save, roomId, targetUserId);
                    String ret = FastJsonTools.serialize(info);
                    JSONObject args = new JSONObject(ret);
                    SocketIOClient.getInstance().sendUp(_sid_save, name, args);
                } catch (Exception e){
                }
            }
        }
    };

	// field names are the JSON keys sent to the socket server
	private static class SendObj implements Serializable{
		public String _sid;
		/**
		 * r holds the room id and ti the target user id, as assigned by the constructor.
		 */
		public String r;
		public String ti;

		public SendObj(){}
		public SendObj(String _sid, String roomId, String targetUserId) {
			this._sid = _sid;
			this.r = roomId;
			this.ti = targetUserId;
		}
	}

    /**
     * Menu state written by initMenuData on each long press and read later by the report and
     * manage actions.
     */
    private long roomActorId;
	private String roomId;
	private String targetUserId;
	/**
	 * Set by menuHandler from arg1 each time the menu opens; true only for a long press on a gift
	 * target name.
	 */
	private boolean isGiftTargetPressed;
    private String selectUserName;
	/**
	 * Keys of the parameter map sent with a report event.
	 */
	public static final String REPORT_TYPE_SDK = "type";
	public static final String REPORT_NAME_SDK = "name";
	public static final String REPORT_CONTENT_SDK = "content";

}
