/*
 * Queues big gift animations, makes sure each gift's resources are unpacked on disk, and plays the
 * gifts one at a time on a frame animator view. A gift enters through showBigGift and waits in
 * mGiftMessageList under the static lock, while mPlayingTaskQueue decides when the next gift may
 * start. MSG_GET_GIFT_MESSAGE and MSG_PLAY_OVER_MESSAGE on a main-thread Handler pop the next
 * gift. Its resources are taken from an unpacked folder whose mark.json matches the gift time,
 * else from a zip that is unpacked, else from a Wi-Fi download. Decoding runs on
 * LiveRoomThreadPool, which hands back to the Handler to start the view; the view's end callback
 * sends the play-over message.
 */
package com.youku.laifeng.lib.gift.showframe.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.animated.webp.WebPImage;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.laifeng.baselib.support.animationview.AnimationImageView;
import com.youku.laifeng.baselib.support.model.chatdata.GiftMessage;
import com.youku.laifeng.baselib.utils.LFBaseWidget;
import com.youku.laifeng.baselib.utils.LFFilePathUtils;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.baselib.utils.threadpool.LiveRoomThreadPool;
import com.youku.laifeng.baselib.utils.threadpool.PriorityRunnable;
import com.youku.laifeng.baseutil.networkevent.NetWorkUtil;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.FileSteamUtils;
import com.youku.laifeng.baseutil.utils.FileUtils;
import com.youku.laifeng.baseutil.utils.ImageUtils;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.baseutil.utils.ValueUtils;
import com.youku.laifeng.lib.gift.common.download.MDownload;
import com.youku.laifeng.lib.gift.common.download.MDownloadListener;
import com.youku.laifeng.lib.gift.common.model.BeanDownloadInfo;
import com.youku.laifeng.lib.gift.common.model.Gifts;
import com.youku.laifeng.lib.gift.common.model.Gifts.BeanShowResources;
import com.youku.laifeng.lib.gift.showframe.event.ARGiftEvent;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.CompatibilityData;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorUtils;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorUtils.Actor;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorUtils.WebPActor;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorUtils.WebPActor.Gravity;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView;
import com.youku.laifeng.lib.gift.showframe.frameAnimation.FrameAnimatorView.frameAnimViewStateListener;
import com.youku.laifeng.lib.gift.showframe.message.FrameGiftEffectMessage;
import com.youku.laifeng.lib.gift.showframe.message.GiftEffectMessage;
import com.youku.laifeng.lib.gift.showframe.message.ParticleGiftEffectMessage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;
import org.zeroturnaround.zip.ZipUtil;

public class BigGiftEffectController {
	private Context mContext = null;
	/**
	 * Message codes for mHandler: 16 and 17 drive the gift queue, 18 and 19 start frame or WebP
	 * playback with the gift count in arg1, and 20 resolves the resources of an AR gift.
	 */
	private  static final int MSG_GET_GIFT_MESSAGE = 16;
	private  static final int MSG_PLAY_OVER_MESSAGE = 17;
	private  static final int MSG_VIEWPLAY_MESSAGE = 18;
	private  static final int MSG_WEBP_VIEWPLAY_MESSAGE = 19;
	private static final int MSG_AR_GIFT_MESSAGE = 20;


	/**
	 * Optional view that the AnimationImageView playback hides when it is visible; it is set
	 * through setTreasureBoxState.
	 */
	private ImageView mTreasureBox;
	/**
	 * When true, every public entry point returns early, and the pool-thread playback methods send
	 * the play-over message instead of playing, so queued gifts drain without being shown.
	 */
	private boolean isFullScreen;

	private static final String TAG ="BigGiftEffectManager";
	/**
	 * Keys of mark.json in an unpacked folder: "unzip" is true once unpacking has finished, and
	 * "time" holds the resource time that is compared to spot stale folders.
	 */
	private static final String SAVE_MARK_IS_UNZIP = "unzip";
	private static final String SAVE_MARK_TIME = "time";
	/**
	 * Name of the animated WebP file inside a gift folder; whether this file exists decides WebP
	 * playback over per-frame bitmap playback.
	 */
	private static final String WEBP_FILE_NAME = "/animation";
	/**
	 * Gifts waiting to play, read and written only under mLock; gifts flagged first are pushed to
	 * the front.
	 */
	private LinkedList<GiftEffectMessage> mGiftMessageList = new LinkedList<GiftEffectMessage>();
	/**
	 * Gifts counted as playing; a new gift is pulled from the waiting list only when this list is
	 * empty. Its methods take no lock.
	 */
	private LinkedList<GiftEffectMessage> mPlayingTaskQueue = new LinkedList<GiftEffectMessage>();
	/**
	 * Static, so the lock is shared by every controller instance; it guards mGiftMessageList and
	 * the frame-bitmap additions in playAnimView.
	 */
	private static ReadWriteLock mLock = new ReentrantReadWriteLock();
	/**
	 * Root folders for unpacked resources and downloaded zips; a gift's folder or zip is the root,
	 * a separator and its id.
	 */
	private String mResourcePath = LFFilePathUtils.getInstance().getGiftResourcesDirPath();
	private String mZipResourcePath = LFFilePathUtils.getInstance().getGiftZipResourcesDirPath();

	/*
	 *    新版本礼物播放帧view
	 */
	private FrameAnimatorView mFrameAnimatorView;

	/*
	 *    新版本独立播放礼物帧view
	 */
	private FrameAnimatorView  mNotGiftFrameAnimatorView;

	/**
	 * Actors of the current per-frame animation, filled on a pool thread and handed to the view by
	 * MSG_VIEWPLAY_MESSAGE; clearFrameAnimViewCache recycles their bitmaps and sets the list to
	 * null.
	 */
	ArrayList<Actor> mFrameActors = new ArrayList<Actor>();
	/**
	 * Actor of the current queued WebP animation, rebuilt for each gift and set to null by
	 * clearFrameAnimViewCache.
	 */
	WebPActor mWebPActor=new WebPActor();
	/**
	 * Unpack failures trigger up to three re-downloads; mTryCount is shared by all gifts and is
	 * reset only when the limit is reached.
	 */
	private int MAX_TRY_COUNT = 3;
	private int mTryCount = 0;
	private AnimStateListener mAnimStateListener;

	/**
	 * Registers the view that plays queued gifts. Set it before any gift plays, because playback
	 * reads its size and the Handler starts it without a null check.
	 */
	public void setmFrameAnimatorView(FrameAnimatorView animatorView) {
		if(animatorView == null){
			MyLog.e(TAG, "FrameAnimView is null");
			return;
		}
		mFrameAnimatorView = animatorView;
		mFrameAnimatorView.setOnFrameAnimViewListener(new frameAnimViewStateListener() {
			@Override
			public void OnStart() {
			}
			@Override
			public void OnEnd() {
				// Frees the finished gift's bitmaps before the play-over message lets the next
				// gift start decoding.
				MyLog.i(TAG,"get play frame over callback");
				clearFrameAnimViewCache();
				mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
			}
		});

	}

	/**
	 * Stops both views and leaves the waiting and playing queues as they are.
	 */
	public void removeFrameAnimatorView(){
		if(mFrameAnimatorView!=null) {
			mFrameAnimatorView.Stop();
		}

		if(mNotGiftFrameAnimatorView!=null){
			mNotGiftFrameAnimatorView.Stop();
		}
	}


	/**
	 * 设置独占播放的FramView
	 */
	public void setNotGiftFrameAnimatorView(FrameAnimatorView animatorView) {
		if(animatorView == null){
			MyLog.e(TAG, "NotGiftFrameView is null");
			return;
		}
		mNotGiftFrameAnimatorView = animatorView;
		// Callbacks are posted through the main-thread Handler, so AnimStateListener always runs
		// on the main thread; the field is read when each callback fires, so a listener set later
		// still takes effect.
		mNotGiftFrameAnimatorView.setOnFrameAnimViewListener(new frameAnimViewStateListener() {
			@Override
			public void OnStart() {
				if(mAnimStateListener!=null){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAnimStateListener.onStart();
						}
					});

				}
			}
			@Override
			public void OnEnd() {
				if(mAnimStateListener!=null){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mAnimStateListener.onEnd();
						}
					});

				}
			}
		});

	}



	public void setAnimStateListener(AnimStateListener listener){
		mAnimStateListener = listener;
	}

	/**
	 * Notified on the main thread when the exclusive view starts or ends an animation; queued
	 * gifts do not report here.
	 */
	public interface AnimStateListener{
		void onStart();
		void onEnd();
	}

	public BigGiftEffectController(Context context) {
		mContext = context;
	}

	/**
	 * Bound to the main looper, so view starts and queue advancement run on the UI thread even
	 * when pool threads send the messages.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				// Pulls the first waiting gift. showBigGift has already added a playing task for
				// it, so no task is added here.
				case MSG_GET_GIFT_MESSAGE:
					MyLog.i(TAG, "handler(1)------->get gift message, current message size = "+getShowMessageSize());
					if(hasGiftsShowMessage()){
						GiftEffectMessage message = getFirstShowMessage();
						removeFirstShowMessage();
						if(message instanceof FrameGiftEffectMessage){
							// Resolution order: a matching unpacked folder plays at once; else an
							// existing zip is unpacked; else the zip is downloaded, but only on
							// Wi-Fi.
							if(retrieveLocalResourcesFile((FrameGiftEffectMessage)message)){
								playAnimViewAsyn(getLocalResourcesPath(message.getId()), message.getId(),((FrameGiftEffectMessage) message).getCount());
							}else if(retrieveLocalZipResourcesFile((FrameGiftEffectMessage) message)){
								unZipShowResources((FrameGiftEffectMessage) message);
								// unZipShowResources deletes the zip when unpacking fails, so a
								// zip that still exists means the unpack worked and the mark can
								// be written. On failure the retry or the play-over message comes
								// from unZipShowResources itself.
								if(retrieveLocalZipResourcesFile((FrameGiftEffectMessage) message)){
									saveMarkToLocalResourcesFile(((FrameGiftEffectMessage) message).getTime(), getLocalResourcesPath(message.getId()));
									playAnimViewAsyn(getLocalResourcesPath(message.getId()), message.getId(),((FrameGiftEffectMessage) message).getCount());
								}
							}else{
								if(NetWorkUtil.isWifiConnected(mContext)){
									prepareShowResourcesDownload((FrameGiftEffectMessage) message);
								}else{
									//非wifi环境因为没下载这里要响应有礼物播放结束的消息，防它卡住不刷新礼物队列
									mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
								}
							}
						}
					}
					break;
				case MSG_PLAY_OVER_MESSAGE:
					MyLog.i(TAG, "handler(2)------->play over message, current message size = "+getShowMessageSize());
					// Drops the finished gift's task; the head entry is removed whichever gift it
					// was.
					removeTask();
					//仍有任务在播放时不取下一个礼物
					if(getTaskSize()>0) {
						return;
					}

					// Unlike the get case, this path adds the task itself, so the playing queue
					// holds an entry while the next gift plays.
					if(hasGiftsShowMessage()){
						GiftEffectMessage message = getFirstShowMessage();
						addTask(message);
						removeFirstShowMessage();
						if(message instanceof FrameGiftEffectMessage){
							if(retrieveLocalResourcesFile((FrameGiftEffectMessage)message)){
								playAnimViewAsyn(getLocalResourcesPath(message.getId()), message.getId(), ((FrameGiftEffectMessage) message).getCount());
							}else if(retrieveLocalZipResourcesFile((FrameGiftEffectMessage) message)){
								unZipShowResources((FrameGiftEffectMessage) message);
								if(retrieveLocalZipResourcesFile((FrameGiftEffectMessage) message)){
									saveMarkToLocalResourcesFile(((FrameGiftEffectMessage) message).getTime(), getLocalResourcesPath(message.getId()));
									playAnimViewAsyn(getLocalResourcesPath(message.getId()), message.getId(),((FrameGiftEffectMessage) message).getCount());
								}
							}else{
								if(NetWorkUtil.isWifiConnected(mContext)){
									prepareShowResourcesDownload((FrameGiftEffectMessage) message);
								}else{
									//非wifi环境因为没下载这里要响应有礼物播放结束的消息，防它卡住不刷新礼物队列
									mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
								}
							}
						}
					}
					break;
				case MSG_VIEWPLAY_MESSAGE:
					// obj is the gift id and arg1 the repeat count, passed to the view together
					// with the actors that playAnimView decoded.
					mFrameAnimatorView.Start(mFrameActors, (String)msg.obj,msg.arg1);
					break;
				case MSG_WEBP_VIEWPLAY_MESSAGE:
					// Only arg1 is used here; the actor was decoded by playWebPAnimView.
					mFrameAnimatorView.StartWebP(mWebPActor,msg.arg1);
					break;
				case MSG_AR_GIFT_MESSAGE:
					handleARGift(msg);
					break;
			}
		}
	};

	/**
	 * Uses the same resolution as queued gifts, but the zip is unpacked without the name mapper
	 * and success posts an ARGiftEvent instead of playing. AR gifts never touch the queues, so a
	 * missing resource without Wi-Fi ends quietly.
	 */
	private void handleARGift(Message msg){
		FrameGiftEffectMessage message = (FrameGiftEffectMessage)msg.obj;
		if(retrieveLocalResourcesFile(message)){
			sendAREvent(message);
		}else if(retrieveLocalZipResourcesFile(message)){
			unZipShowResources(message,true);
			if(!retrieveLocalZipResourcesFile(message)){
				return;
			}
			saveMarkToLocalResourcesFile(message.getTime(), getLocalResourcesPath(message.getId()));
			sendAREvent(message);
		}else{
			if(NetWorkUtil.isWifiConnected(mContext)){
				prepareShowResourcesDownload(message,true);
			}
		}
	}

	private void sendAREvent(FrameGiftEffectMessage message){
		ARGiftEvent arGiftEvent = new ARGiftEvent(message.getId());
		EventBus.getDefault().post(arGiftEvent);
	}


	/**
	 * Plays on the exclusive view registered by setNotGiftFrameAnimatorView.
	 */
	public void playNotGiftAnim(final String  giftID){
		playNotGiftAnim(mNotGiftFrameAnimatorView,giftID);
	}

	/**
	 * 播放独占式礼物动画
	 * @param animatorView  指定帧动画容器
	 * @param giftID  礼物ID
	 */
	public void playNotGiftAnim(final FrameAnimatorView animatorView, String giftID){
		//全屏时不播放礼物
		if(isFullScreen){
			return;
		}
		if(animatorView==null){
			MyLog.e(TAG, "container is null so return");
			return;
		}
		// Builds a one-shot message with count 1 from the gift's show resources. Unlike queued
		// gifts, nothing is downloaded when neither the folder nor the zip exists.
		BeanShowResources res = Gifts.getInstance().getShowResoucesById(giftID);
		if(res == null){
			MyLog.d(TAG, "Not have id:"+giftID+" resources");
			return;
		}

		final FrameGiftEffectMessage message = new FrameGiftEffectMessage(res.getId(),res.getTime(),res.getLink(),1);
		if(retrieveLocalResourcesFile(message)){
			// The WebP decode runs on the thread pool; startNotGiftAnim posts back to the Handler
			// to start the view.
			LiveRoomThreadPool.getInstance().execute(new PriorityRunnable(){
				@Override
				public void run() {
					startNotGiftAnim(animatorView, getLocalResourcesPath(message.getId()));
				}
			});
		}else if(retrieveLocalZipResourcesFile(message)){
			unZipShowResources(message);
			// A missing zip here means unpacking failed; any re-download that unZipShowResources
			// starts finishes through playAnimViewAsyn, the queued path, not through this view.
			if(!retrieveLocalZipResourcesFile(message)){
				return;
			}
			saveMarkToLocalResourcesFile(message.getTime(), getLocalResourcesPath(message.getId()));
			LiveRoomThreadPool.getInstance().execute(new PriorityRunnable(){
				@Override
				public void run() {
					startNotGiftAnim(animatorView, getLocalResourcesPath(message.getId()));
				}
			});
		}
	}

	/**
	 * Runs on a pool thread and handles WebP folders only. It builds its own WebPActor sized to
	 * the target view, so the queued mWebPActor is left alone.
	 */
	private void startNotGiftAnim(final FrameAnimatorView animatorView,String localPath){
		boolean isWebpAnim=isWebPAnim(localPath);
		if (!isWebpAnim) {
			MyLog.e(TAG, "not webp anim");
			return;
		}

		final WebPActor actor=new WebPActor();
		actor.width=animatorView.getWidth();
		actor.height=animatorView.getHeight();
		try {
			if (FileUtils.isFolderExist(localPath)) {

				String pathFile=localPath+WEBP_FILE_NAME;

				String configPathFile= localPath+ "/config.json";

				if ((isWebpAnim && !FileUtils.isFileExist(pathFile))) {
					MyLog.e(TAG, "not found image");
					return;
				}


				actor.animatedImage=createImage(pathFile);
				// The "align" value of config.json picks the gravity without regard to case, e.g.
				// "Bottom" gives BOTTOM; a missing file, a missing key or any other value gives
				// CENTER.
				String alignString = getConfigString(configPathFile);
				if(!TextUtils.isEmpty(alignString)){
					if(alignString.toLowerCase().equals("bottom")){
						actor.gravity = Gravity.BOTTOM;
					}else if(alignString.toLowerCase().equals("top")){
						actor.gravity = Gravity.TOP;
					}else{
						actor.gravity = Gravity.CENTER;
					}
				}else{
					actor.gravity = Gravity.CENTER;
					MyLog.e(TAG, "gravity parse wrong use default: center");
				}
			}
			// The view is started on the main thread with a count of 1 and replaces whatever it is
			// showing.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					animatorView.StartWebPAndRemoveCurrent(actor,1);
				}
			});

		}catch(OutOfMemoryError e){
			e.printStackTrace();
			MyLog.i(TAG, "startNotGiftAnim effect[]>>>>OOM Exception >>>e = "+e.getMessage());
		}catch(Exception e){
			e.printStackTrace();
			MyLog.i(TAG, "startNotGiftAnim effect[]>>>> crash Exception >>>e = "+e.getMessage());

		}


	}


	/**
	 * 播放独占式礼物动画
	 * @param giftID  礼物ID
	 */
	public void playWebPAnim(final TUrlImageView animView, String giftID){
		//全屏时不播放礼物
		if(isFullScreen){
			return;
		}

		// Same resolution as playNotGiftAnim, but it runs on the calling thread and hands the file
		// to the image view to load.
		BeanShowResources res = Gifts.getInstance().getShowResoucesById(giftID);
		if(res == null){
			MyLog.d(TAG, "Not have id:"+giftID+" resources");
			return;
		}

		final FrameGiftEffectMessage message = new FrameGiftEffectMessage(res.getId(),res.getTime(),res.getLink(),1);
		if(retrieveLocalResourcesFile(message)){
			startNotGiftAnim(animView,giftID);

		}else if(retrieveLocalZipResourcesFile(message)){
			unZipShowResources(message);
			if(!retrieveLocalZipResourcesFile(message)){
				return;
			}
			saveMarkToLocalResourcesFile(message.getTime(), getLocalResourcesPath(message.getId()));
			startNotGiftAnim(animView,giftID);

		}
	}



	/**
	 * Looks up the folder again from the id. The animation file must exist, and it is passed to
	 * the view as a wrapped file URI.
	 */
	private void startNotGiftAnim(final TUrlImageView animView,String id){
		String localPath = getLocalResourcesPath(id);
		if(localPath.equals("")){
			MyLog.e(TAG, "localPath is valid");
			return ;
		}else{
			String pathFile=localPath+WEBP_FILE_NAME;
			if(!FileUtils.isFileExist(pathFile)){
				MyLog.e(TAG, "pathFile is valid");
				return;
			}else{
				boolean isWebpAnim=isWebPAnim(localPath);
				if (isWebpAnim) {
					animView.setImageUrl(SchemeInfo.wrapFile(pathFile));
					MyLog.i(TAG, "playWebPAnim success= "+pathFile);
				}
			}
		}
	}


	/**
	 * 播放独占式礼物动画
	 * @param giftID  礼物ID
	 */
	public void playWebPAnim(final AnimationImageView animView, String giftID){
		//全屏时不播放礼物
		if(isFullScreen){
			return;
		}

		// Same resolution as the TUrlImageView variant, on the calling thread.
		BeanShowResources res = Gifts.getInstance().getShowResoucesById(giftID);
		if(res == null){
			MyLog.d(TAG, "Not have id:"+giftID+" resources");
			return;
		}

		final FrameGiftEffectMessage message = new FrameGiftEffectMessage(res.getId(),res.getTime(),res.getLink(),1);
		if(retrieveLocalResourcesFile(message)){
			startNotGiftAnim(animView,giftID);

		}else if(retrieveLocalZipResourcesFile(message)){
			unZipShowResources(message);
			if(!retrieveLocalZipResourcesFile(message)){
				return;
			}
			saveMarkToLocalResourcesFile(message.getTime(), getLocalResourcesPath(message.getId()));
			startNotGiftAnim(animView,giftID);

		}
	}

	/**
	 * Same checks as the TUrlImageView variant, but it hides the treasure box when it is visible
	 * and sets a plain file URI on the view.
	 */
	private void startNotGiftAnim(final AnimationImageView animView,String id){
		String localPath = getLocalResourcesPath(id);
		if(localPath.equals("")){
			MyLog.e(TAG, "localPath is valid");
			return ;
		}else{
			String pathFile=localPath+WEBP_FILE_NAME;
			if(!FileUtils.isFileExist(pathFile)){
				MyLog.e(TAG, "pathFile is valid");
				return;
			}else{
				boolean isWebpAnim=isWebPAnim(localPath);
				if (isWebpAnim) {
					if(mTreasureBox!=null && mTreasureBox.getVisibility()==View.VISIBLE){
						mTreasureBox.setVisibility(View.GONE);
					}
					animView.setImageURI(Uri.fromFile(new File(pathFile)));
					MyLog.i(TAG, "playWebPAnim success= "+pathFile);
				}
			}
		}
	}


	public void setTreasureBoxState(ImageView view){
		mTreasureBox = view;
	}
	/**
	 * Only later calls see the new state; a gift that is already playing is not stopped.
	 */
	public void setScreenState(boolean isfullscreen){
		isFullScreen = isfullscreen;
	}


	/**
	 * Short form with an empty master user id and participant set to false.
	 */
	public void addGiftShowMessage(GiftMessage giftMessage, String actorid){
		addGiftShowMessage(giftMessage,actorid,"",false);
	}

	public void addGiftShowMessage(GiftMessage giftMessage, String actorid, String masterUserId, boolean participant) {

		String giftId  = giftMessage.getBodyValueByKey("g"); //id
		String useriId = giftMessage.getBodyValueByKey("i"); //用户id
		String toUserId = giftMessage.getBodyValueByKey("ti");
		// A gift passes when toUserId matches the actor or the master user. Otherwise it passes
		// only when participant is true and the sender read from "i" is not the actor; e.g. a gift
		// from a third user to another receiver, with participant false, is dropped.
		if(!toUserId.equals(actorid) && !toUserId.equals(masterUserId)){
			if(!useriId.equals(actorid) && participant){
				//主持人赠送给连麦人撒花
				//连麦人赠送撒花,主播接收
			}else{
				return;
			}
		}
		// The count from "q" is parsed with 0 given as the fallback value.
		int giftCount = ValueUtils.safeValueOf(giftMessage.getBodyValueByKey("q"),0);
		showBigGift(giftId, giftCount, false);
	}

	/**
	 * Queues a gift for the main view; isFirst puts it at the head of the waiting queue so that it
	 * plays next.
	 */
	public void showBigGift(String giftId, int giftCount, boolean isFirst){
		//全屏时不播放礼物
		if(isFullScreen){
			return;
		}

		if(!giftIsExist(giftId)){
			return;
		}

		BeanShowResources res = Gifts.getInstance().getShowResoucesById(giftId);

		// A failed type lookup leaves type at -1, so the gift is ignored; only type 2 is queued.
		int type = -1;//不做处理
		try{
			type = Gifts.getInstance().getGiftById(giftId).getType();
		}catch(Exception e){
			e.printStackTrace();
		}
		MyLog.i(TAG, "show type:"+type);
		MyLog.i(TAG, "res is null:"+(res==null));
		switch (type){
			//-1  默认  不做处理
			//2为逐帧动画
			case 2:
				if(res != null){
					MyLog.i(TAG, "ADD----Frame[1]----gift id = "+giftId);
					// Two separate message objects are built, one for the waiting queue and one
					// counted as the playing task.
					addGiftsShowMessage(new FrameGiftEffectMessage(res.getId(),res.getTime(),res.getLink(),giftCount, isFirst));
					// Playback is started only when nothing is playing; otherwise the gift waits
					// for the next play-over message. Example: with one gift playing, a new gift
					// is queued and the task count stays at 1.
					if(getTaskSize() == 0){
						addTask(new FrameGiftEffectMessage(res.getId(),res.getTime(),res.getLink(),giftCount, isFirst));
						Message msg = Message.obtain();
						msg.what = MSG_GET_GIFT_MESSAGE;
						mHandler.sendMessage(msg);
					}
				}
				break;
			default:
				break;
		}
	}

	private boolean giftIsExist(String id){
		String path = LFBaseWidget.mSDParentPath + "/Gifts" + File.separator + "xingmeng_gift_" + id;
		boolean bres = true;
		try {
			FileUtils.isFileExist(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bres;
	}

	private void addGiftsShowMessage(GiftEffectMessage giftEffectMessage){
		// Under the write lock. A gift flagged first goes to the front, so the latest such gift
		// plays before earlier ones that were also flagged first.
		mLock.writeLock().lock();
		try{
			if(giftEffectMessage.isFirst()) {
				mGiftMessageList.addFirst(giftEffectMessage);
			}else{
				mGiftMessageList.addLast(giftEffectMessage);
			}
		}finally{
			mLock.writeLock().unlock();
		}
	}

	public boolean hasGiftsShowMessage(){
		mLock.readLock().lock();
		try{
			if(mGiftMessageList == null || mGiftMessageList.size() <= 0){
				return false;
			}else{
				return true;
			}

		}finally{
			mLock.readLock().unlock();
		}
	}

	public GiftEffectMessage getFirstShowMessage(){
		// Returns null on an empty queue. Peeking and removing take separate lock sections, so
		// callers pair this with removeFirstShowMessage.
		mLock.readLock().lock();
		try{
			if(mGiftMessageList.isEmpty() || mGiftMessageList.size() == 0){
				return null;
			}
			return mGiftMessageList.getFirst();
		}finally{
			mLock.readLock().unlock();
		}
	}

	public GiftEffectMessage getShowMessage(int location){
		// When the list is not empty, a location outside it throws from LinkedList.get.
		mLock.readLock().lock();
		try{
			if(mGiftMessageList.isEmpty() || mGiftMessageList.size() == 0){
				return null;
			}
			return mGiftMessageList.get(location);
		}finally{
			mLock.readLock().unlock();
		}
	}

	public int getShowMessageSize(){
		mLock.readLock().lock();
		try{
			if(mGiftMessageList == null){
				return 0;
			}
			return mGiftMessageList.size();

		}finally{
			mLock.readLock().unlock();
		}
	}

	public boolean removeFirstShowMessage(){
		boolean resault = false;
		// Returns false when the queue was empty.
		mLock.writeLock().lock();
		try{
			GiftEffectMessage message = null;
			if(mGiftMessageList.size() > 0){
				message = mGiftMessageList.removeFirst();
			}
			if(message != null){
				resault = true;
			}
		}finally{
			mLock.writeLock().unlock();
		}
		return resault;
	}

	public boolean removeShowMessage(int location){
		boolean result = false;
		// When the list is not empty, a location outside it throws from LinkedList.remove.
		mLock.writeLock().lock();
		try{
			GiftEffectMessage message  = null;
			if(mGiftMessageList != null && mGiftMessageList.size() > 0){
				message = mGiftMessageList.remove(location);
			}
			if(message != null){
				result = true;
			}
		}finally{
			mLock.writeLock().unlock();
		}
		return result;
	}

	public void clearShowMessage(){
		// Clears both waiting gifts and playing tasks; a gift already on screen still sends its
		// play-over message when it ends, and that message then finds both queues empty.
		mLock.writeLock().lock();
		try{
			if(mGiftMessageList != null){
				mGiftMessageList.clear();
			}
			clearTask();
		}finally{
			mLock.writeLock().unlock();
		}
	}

	/**
	 * 清除所有粒子消息
	 */
	public void clearParticleShowMessages(){
		//过滤待展示队列中的粒子礼物
		if(mGiftMessageList!=null){
			mLock.writeLock().lock();
			try {
				// i steps back after each removal so the element that shifted into slot i is
				// checked too; e.g. particle gifts at indexes 0 and 1 are both removed.
				for (int i = 0; i < mGiftMessageList.size(); i++) {
					GiftEffectMessage msg = mGiftMessageList.get(i);
					if (msg instanceof ParticleGiftEffectMessage) {
						mGiftMessageList.remove(msg);
						i--;
					}
				}
			} finally {
				mLock.writeLock().unlock();
			}
		}

		//过滤正在播放队列中的粒子礼物
		if(mPlayingTaskQueue!=null){
			// Applies the same filtering to the playing tasks, without taking the lock.
			for (int i = 0; i < mPlayingTaskQueue.size(); i++) {
				GiftEffectMessage msg = mPlayingTaskQueue.get(i);
				if (msg instanceof ParticleGiftEffectMessage) {
					mPlayingTaskQueue.remove(msg);
					i--;
				}
			}
		}

	}

	/**
	 * Uses the same ordering as addGiftsShowMessage, but takes no lock.
	 */
	public void addTask(GiftEffectMessage giftEffectMessage){
		if(mPlayingTaskQueue != null){
			if(giftEffectMessage.isFirst()){
				mPlayingTaskQueue.addFirst(giftEffectMessage);
			}else{
				mPlayingTaskQueue.addLast(giftEffectMessage);
			}
		}
	}

	/**
	 * Removes the head entry; returns false when nothing was playing.
	 */
	public boolean removeTask(){
		boolean result = false;
		GiftEffectMessage message = null;
		if(mPlayingTaskQueue != null && mPlayingTaskQueue.size() > 0){
			message = mPlayingTaskQueue.removeFirst();
		}
		if(message != null){
			result = true;
		}
		return result;
	}

	public void release(){

	}

	/**
	 * A size of zero is what lets showBigGift and the play-over case start the next gift.
	 */
	public int getTaskSize(){
		if(mPlayingTaskQueue != null){
			return mPlayingTaskQueue.size();
		}else{
			return 0;
		}
	}

	public void clearTask(){
		if(mPlayingTaskQueue != null){
			mPlayingTaskQueue.clear();
		}
	}
	public void prepareShowResourcesDownload(final FrameGiftEffectMessage giftEffectMessage){
		prepareShowResourcesDownload(giftEffectMessage,false);
	}

	/**
	 * Downloads the gift's zip. For queued gifts each failure path sends the play-over message so
	 * the queue keeps moving; AR gifts send nothing.
	 */
	public void prepareShowResourcesDownload(final FrameGiftEffectMessage giftEffectMessage,final boolean isARGift){
		// An existing download of the same link is cancelled and restarted with this listener.
		if(MDownload.getDownload().isDownloading(giftEffectMessage.getLink())){
			//正在下载则先取消原下载任务
			MDownload.getDownload().removeTask(giftEffectMessage.getLink());
		}

		boolean result = MDownload.getDownload().addTask(giftEffectMessage.getLink(), new MDownloadListener() {
			@Override
			public void onStart(String assetPath) {}
			@Override
			public void onStop(String assetPath) {}
			@Override
			public void onProgress(String assetPath, float percent) {}
			@Override
			public void onError(String assetPath, int errorCode) {
				//下载失败，则删除压缩包资源
				File file = new File(getLocalZipResourcesPath(giftEffectMessage.getId()));
				if(file.exists()){
					file.delete();
				}
				if(!isARGift) {
					mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
				}
			}
			@Override
			public void onCompletion(BeanDownloadInfo info) {
				// Unpacks, then relies on the zip still existing to confirm success, as the
				// Handler does; the mark takes the time from the download info.
				String localPath = getLocalResourcesPath(info.getName());
				unZipShowResources(giftEffectMessage);
				if(!retrieveLocalZipResourcesFile(giftEffectMessage)){
					return;
				}
				saveMarkToLocalResourcesFile(info.getTime(), localPath);
				if(!isARGift) {
					//播放礼物
					playAnimViewAsyn(localPath, giftEffectMessage.getId(), giftEffectMessage.getCount());
				}else{
					sendAREvent(giftEffectMessage);
				}
			}
		}, giftEffectMessage.getId(), giftEffectMessage.getTime());

		// A rejected download task never fires the listener, so the queue is advanced here
		// instead.
		if(!result&&!isARGift){
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
		}
	}

	/**
	 * The unpacked folder and the zip both use the id as their name, under different roots.
	 */
	public String getLocalResourcesPath(String id){
		return mResourcePath+File.separator+id;
	}

	public String getLocalZipResourcesPath(String id) {
		return mZipResourcePath +File.separator+id;
	}

	public void unZipShowResources(final FrameGiftEffectMessage giftEffectMessage) {
		unZipShowResources(giftEffectMessage,false);
	}

	public void unZipShowResources(final FrameGiftEffectMessage giftEffectMessage,final boolean isARGift) {
		// AR resources are unpacked as they are, others through LFZipNameMapper. Any exception
		// deletes the zip, so retrieveLocalZipResourcesFile reports false afterwards, which
		// callers use to detect the failure.
		File file = new File(getLocalZipResourcesPath(giftEffectMessage.getId()));
		try {
			if(isARGift){
				ZipUtil.unpack(file, new File(getLocalResourcesPath(giftEffectMessage.getId())));
			}else{
				ZipUtil.unpack(file, new File(getLocalResourcesPath(giftEffectMessage.getId())), new LFZipNameMapper());
			}

		}catch (Exception e) {
			e.printStackTrace();
			//解压失败时先删除没解压的资源，防止后面解压出现异常,不做处理导致解压失败的死循环
			if(file.exists()) {
				file.delete();
			}

			// Example: with MAX_TRY_COUNT at 3, the first three failures each start a re-download;
			// the fourth resets the count and, for queued gifts, sends the play-over message.
			if(mTryCount<MAX_TRY_COUNT){
				mTryCount++;

				//重新下载
				prepareShowResourcesDownload(giftEffectMessage,isARGift);
			}else{
				mTryCount = 0;
				if(!isARGift) {
					mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
				}

			}

		}
	}

	/*
	 * @return true if exists, false otherwise
	 */
	public boolean retrieveLocalZipResourcesFile(FrameGiftEffectMessage giftEffectMessage) {
		// Only the zip's presence is tested; since a failed unpack deletes the zip, this check
		// also serves as the unpack-success signal.
		File file = new File(getLocalZipResourcesPath(giftEffectMessage.getId()));
		if(file.exists()){
			return true;
		}
		return false;
	}

	public boolean retrieveLocalResourcesFile(FrameGiftEffectMessage showResources) {
		// A folder counts as ready only if mark.json has unzip true and a time equal to the
		// message's time; e.g. a mark time of "5" against a message time of "6" returns false, and
		// the caller falls back to the zip or a download.
		String unZipDestPath = getLocalResourcesPath(showResources.getId());
		File file = new File(unZipDestPath);
		if(!file.exists()){
			return false;
		}
		File markFile = new File(file+File.separator+"mark.json");
		String markContent = "";
		if (markFile.exists()) {
			FileInputStream fin = null;
			ByteArrayOutputStream outSteam = null;
			// Only the first read of up to 1024 bytes is kept, which holds the small mark written
			// by saveMarkToLocalResourcesFile.
			byte[] buffer = new byte[1024];
			try {
				int len = -1;
				fin = new FileInputStream(markFile);
				if ((len = fin.read(buffer)) > 0) {
					outSteam = new ByteArrayOutputStream();
					outSteam.write(buffer, 0, len);
					markContent = new String(outSteam.toByteArray());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(fin != null){
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(outSteam != null){
					try {
						outSteam.flush();
						outSteam.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (Utils.isNull(markContent)) {
				return false;
			}
			try {
				JSONObject jsonObject = new JSONObject(markContent);
				boolean isUnZip = jsonObject.optBoolean(SAVE_MARK_IS_UNZIP);
				String time = jsonObject.optString(SAVE_MARK_TIME);
				if (isUnZip && time.equals(showResources.getTime())) {
					return true;
				} else
					return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return true;
			}
		}
		return false;
	}

	public void saveMarkToLocalResourcesFile(String time,String unZipDestPath) {
		// Writes {"unzip":true,"time":time} as UTF-8 into the folder's mark.json; failures are
		// only logged.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(SAVE_MARK_IS_UNZIP, true);
			jsonObject.put(SAVE_MARK_TIME, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		FileOutputStream out = null;
		File markFile = new File(unZipDestPath + File.separator + "mark.json");
		try {
			out = new FileOutputStream(markFile);
			out.write(jsonObject.toString().getBytes("UTF-8"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * The WebP or frame choice is made on the calling thread, while decoding and the hand-off to
	 * the view happen on a pool thread.
	 */
	private void playAnimViewAsyn(final String localPath ,final String strGiftID, final int iCount ){
		MyLog.d(TAG, "localPath:"+localPath);
		if(localPath.equals("")){
			MyLog.e(TAG, "localPath is valid");
			return ;
		}else{
			final boolean isWebPAnim=isWebPAnim(localPath);
			LiveRoomThreadPool.getInstance().execute(new PriorityRunnable(){
				@Override
				public void run() {
					if(isWebPAnim){
						playWebPAnimView(localPath,strGiftID,iCount);

					}else{
						playAnimView(localPath,strGiftID,iCount);
					}

				}
			});



		}
	}

	/**
	 * True when the animation file exists in the folder; any other folder is treated as holding
	 * per-frame actor folders.
	 */
	private boolean isWebPAnim(String localPath){
		String pathFile=localPath+WEBP_FILE_NAME;
		if(FileUtils.isFileExist(pathFile)){
			return true;
		}
		return false;

	}


	/**
	 * Runs on a pool thread. It replaces mWebPActor with one sized to the main view, decodes the
	 * WebP file and the gravity, then posts MSG_WEBP_VIEWPLAY_MESSAGE; each failure posts the
	 * play-over message so the queue does not stall.
	 */
	private void playWebPAnimView(String localPath ,String strGiftID, int iCount){
		//全屏时不播放礼物
		if(isFullScreen){
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
			return;
		}

		// Recycles any earlier per-frame bitmaps and drops the old WebP actor before the new one
		// is built.
		clearFrameAnimViewCache();
		mWebPActor=new WebPActor();
		mWebPActor.width=mFrameAnimatorView.getWidth();
		mWebPActor.height=mFrameAnimatorView.getHeight();
		try {
			if (FileUtils.isFolderExist(localPath)) {

				String pathFile=localPath+WEBP_FILE_NAME;

				String configPathFile= localPath + "/config.json";

				if ((!FileUtils.isFileExist(pathFile))) {
					MyLog.e(TAG, "not found image");
					mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
					return;
				}


				mWebPActor.animatedImage=createImage(pathFile);
				String alignString = getConfigString(configPathFile);
				if(!TextUtils.isEmpty(alignString)){
					if(alignString.toLowerCase().equals("bottom")){
						mWebPActor.gravity = Gravity.BOTTOM;
					}else if(alignString.toLowerCase().equals("top")){
						mWebPActor.gravity = Gravity.TOP;
					}else{
						mWebPActor.gravity = Gravity.CENTER;
					}
				}else{
					mWebPActor.gravity = Gravity.CENTER;
					MyLog.e(TAG, "gravity parse wrong use default: center");
				}
			}
			Message msg = new Message();
			msg.what = MSG_WEBP_VIEWPLAY_MESSAGE;
			msg.obj = strGiftID;
			msg.arg1 = iCount;
			mHandler.sendMessage(msg);

		}catch(OutOfMemoryError e){
			e.printStackTrace();
			clearFrameAnimViewCache();
			MyLog.i(TAG, "play webp frame effect[]>>>>OOM Exception >>>e = "+e.getMessage());
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
		}catch(Exception e){
			e.printStackTrace();
			MyLog.i(TAG, "play webp frame effect[]>>>> crash Exception >>>e = "+e.getMessage());
			clearFrameAnimViewCache();
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
		}



	}

	/**
	 * Returns the "align" string of the JSON file, or null when the file is missing, lacks the key
	 * or fails to parse.
	 */
	private String getConfigString(String pathFile){
		String align = null;
		FileInputStream inputStream = null;
		try {
			if (FileUtils.isFileExist(pathFile)) {
				inputStream = new FileInputStream(pathFile);
				String outString = FileSteamUtils.convertToString(inputStream);
				JSONObject json = new JSONObject(outString);
				if (json.has("align")) {
					align = json.optString("align");
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return align;
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and decodes it with WebPImage; returns
	 * null when the file cannot be opened or read.
	 */
	private AnimatedImage createImage(String path) {
		FileInputStream is = null;
		ByteArrayOutputStream out = null;
		try {
			is = new FileInputStream(path);
			out = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int rc = 0;
			while ((rc = is.read(buff, 0, 1024)) > 0) {
				out.write(buff, 0, rc);
			}
			byte[] data = out.toByteArray();
			return WebPImage.create(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			throw e;
		}finally {
			try {
				if (out != null) {
					out.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Runs on a pool thread. It loads actor0, actor1 and so on until a folder is missing; each
	 * actor has a path.json and frames frame0, frame1 and so on, read until one fails to decode.
	 * It then posts MSG_VIEWPLAY_MESSAGE.
	 */
	private void playAnimView(String localPath ,String strGiftID, int iCount){
		//全屏时不播放礼物
		if(isFullScreen){
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
			return;
		}
		// The clear sets mFrameActors to null, so the init must follow before any actor is added.
		clearFrameAnimViewCache();
		initFrameAnimViewCache();
		// Optional split offsets from the file named old shift the positions in formatFromJson;
		// without that file both are 0.
		CompatibilityData.Version1Data v1Data = getCompatibilityData(localPath);
		float ySplite = v1Data == null ? 0 : v1Data.ySplite;
		float xSplite = v1Data == null ? 0 : v1Data.xSplite;
		mFrameAnimatorView.setXPosSplite(xSplite);
		mFrameAnimatorView.setYPosSplite(ySplite);
		int i = 0;
		boolean canRun = true;
		try{
			while(canRun) {
				String path = localPath + "/actor" + i;
				i++;
				if(FileUtils.isFolderExist(path)) {
					final Actor actor = new Actor();
					actor.path = new ArrayList<>();
					actor.frameBmps = new ArrayList<Bitmap>();
					actor.width = 0;
					mFrameActors.add(actor);

					WindowManager wm = (WindowManager) LFBaseWidget.getApplicationContext().getSystemService("window");
					wm.getDefaultDisplay().getWidth();

					try {
						String pathPath = path + "/path.json";
						FileInputStream is = new FileInputStream(pathPath);
						String content;
						try {
							content = FileSteamUtils.convertToString(is);
						} finally {
							is.close();
						}
						JSONObject json = new JSONObject(content);
						actor.json = json;
						// path.json becomes positions scaled to the view size and split offsets,
						// plus a width derived from the view width.
						actor.path = FrameAnimatorUtils.formatFromJson(json, mFrameAnimatorView.getWidth(), mFrameAnimatorView.getHeight(), xSplite, ySplite);
						actor.width = FrameAnimatorUtils.calWidthFromJson(json, mFrameAnimatorView.getWidth());
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.e(TAG, "path.json error");
						mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
						return;
					}
					int j = 0;
					boolean canFrame = true;
					// The static write lock is held only while a decoded frame is added, so queue
					// reads and writes do not wait for the decode.
					while (canFrame) {
						String pathPic = path + "/frame" + j;
						// Each frame is decoded for the view's size, and the first null result
						// ends this actor; e.g. frame0 to frame11 decoding and frame12 giving null
						// leaves 12 bitmaps.
						Bitmap bmp = ImageUtils.getFromFilePath(pathPic, mFrameAnimatorView.getWidth(), mFrameAnimatorView.getHeight());
						if (bmp != null) {
							mLock.writeLock().lock();
							try {
								if (actor != null && actor.frameBmps != null) {
									actor.frameBmps.add(bmp);
									j++;
								}
							}finally {
								mLock.writeLock().unlock();
							}
						} else {
							canFrame = false;
						}
					}
				} else {
					canRun = false;
				}
			}
			Message msg = new Message();
			msg.what = MSG_VIEWPLAY_MESSAGE;
			msg.obj = strGiftID;
			msg.arg1 = iCount;
			mHandler.sendMessage(msg);
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			clearFrameAnimViewCache();
			MyLog.i(TAG, "play frame effect[]>>>>OOM Exception >>>e = "+e.getMessage());
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
		}catch(Exception e){
			e.printStackTrace();
			clearFrameAnimViewCache();
			MyLog.i(TAG, "play frame effect[]>>>>crash >>>e = "+e.getMessage());
			mHandler.sendEmptyMessage(MSG_PLAY_OVER_MESSAGE);
		}
	}


	private void initFrameAnimViewCache(){
		mFrameActors = new ArrayList<Actor>();
	}

	/**
	 * Recycles every bitmap of every actor, then nulls the lists and the WebP actor; a second call
	 * finds the fields null and only sets mWebPActor to null again.
	 */
	private void clearFrameAnimViewCache(){
		if(mFrameActors!=null){
			for(int i=0;i<mFrameActors.size();i++){
				Actor actortmp = null;
				actortmp = mFrameActors.get(i);
				if(actortmp != null && actortmp.path != null){
					actortmp.path.clear();
					actortmp.path = null;
				}
				if(actortmp != null && actortmp.frameBmps != null){
					for(int j=0;j<actortmp.frameBmps.size();j++){
						Bitmap bmp =actortmp.frameBmps.get(j);
						bmp.recycle();
					}
					actortmp.frameBmps.clear();
					actortmp.frameBmps = null;
				}
			}
			if(mFrameActors!=null){
				mFrameActors.clear();
				mFrameActors=null;
			}

		}
		mWebPActor=null;

	}
	/**
	 * 兼容老的礼物资源
	 */
	private CompatibilityData.Version1Data getCompatibilityData(String localPath){
		// Reads the legacy file named old and turns it into Version1Data with FastJsonTools;
		// returns null when the file is absent.
		CompatibilityData.Version1Data compatibilityData = null;
		String path = localPath + "/old";
		if(FileUtils.isFileExist(path)){
			String content = FileUtils.readFile(mContext, path);
			compatibilityData = FastJsonTools.deserialize(content, CompatibilityData.Version1Data.class);
		}
		return compatibilityData;
	}

}
