/*
 * Keeps the user's knapsack item list as a process-wide singleton and keeps it in step with socket
 * events. requestPackage sends a PackInfo request; the PackInfoEvent reply replaces the whole
 * list, which is then sorted by gid in descending order, cleared of checked flags and pushed to
 * every PackInfoListener. A PackChangeEvent merges one item: an in-place count change notifies
 * with that single item, while an add or a removal triggers the full re-sort and list
 * notification. consumePackInfo sends Pack requests, and a failing PackConsumeEvent reply is
 * reposted as a KnapsackConsumeFailEvent.
 */
package com.youku.laifeng.lib.gift.knapsack.controller;

import android.text.TextUtils;

import com.youku.laifeng.baselib.event.im.ImUpDownEvents;
import com.youku.laifeng.baselib.support.im.socketio.SocketIOClient;
import com.youku.laifeng.baseutil.utils.FastJsonTools;
import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.lib.gift.knapsack.event.KnapsackConsumeFailEvent;
import com.youku.laifeng.lib.gift.knapsack.event.UseHornEvent;
import com.youku.laifeng.lib.gift.knapsack.model.PackageItemModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackController {
	private static final String TAG = "PackController";
	/**
	 * Mutated inside getInfoLock by the event handlers. getPackInfoList returns this same object,
	 * so callers see later changes.
	 */
	private List<PackageItemModel> mPackInfoList;
	/**
	 * Registration rejects duplicates and unregistration removes by identity; both take this
	 * list's monitor.
	 */
	private List<PackInfoListener> mListener;
	private final long NOT_FROM_WAR = 0L;
	
	private Object getInfoLock;
	
	/**
	 * The instance is created the first time getInstance touches Holder, and the JVM's class
	 * initialisation makes that happen once.
	 */
	private static class Holder {
		private static final PackController mInstance = new PackController();
	}
	
	public static PackController getInstance() {
		return Holder.mInstance;
	}
	
	private PackController() {
		// Registering here is what routes the onEventMainThread handlers below, which EventBus
		// calls on the main thread.
		EventBus.getDefault().register(this);
		getInfoLock = new Object();
		mPackInfoList = new LinkedList<>();
		mListener = new ArrayList<PackInfoListener>(16);
	}
	
	/**
	 * 主动获取背包信息
	 */
	public void requestPackage(String roomId, String userId) {
		String event = "PackInfo";
		try {
			JSONObject args = new JSONObject();
			// The sid is taken per event name and is sent both as the sendUp key and inside the
			// payload.
			String _sid = SocketIOClient.getInstance().getSid(event);
			args.put("roomId", roomId);
			args.put("userId", userId);
			args.put("_sid", _sid);
			SocketIOClient.getInstance().sendUp(_sid, event, args);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取当前背包信息
	 * 
	 * @return
	 */
	public List<PackageItemModel> getPackInfoList() {
		return mPackInfoList;
	}
	
	/**
	 * Listener注册
	 * @param l
	 */
	public void registerPackInfoListener(PackInfoListener l) {
		synchronized(mListener) {
			if(!mListener.contains(l)) {
				mListener.add(l);
			}
		}
	}
	
	/**
	 * Listener取消注册
	 * @param l
	 */
	public void unregisterPackInfoListener(PackInfoListener l) {
		synchronized(mListener) {
			Iterator<PackInfoListener> it = mListener.iterator();
			while(it.hasNext()) {
				PackInfoListener listener = it.next();
				// Compares by identity and removes only the first match.
				if(listener != null && listener == l) {
					it.remove();					
					break;
				}
			}
		}
	}
	
	/**
	 * 获取背包信息.
	 * @param event
	 */
	public void onEventMainThread(ImUpDownEvents.PackInfoEvent event) {
		MyLog.i(TAG, "PackInfoEvent >>> Down");
		try {
			JSONObject resObj = new JSONObject(event.responseArgs);
			JSONObject body = resObj.optJSONObject("body");
			MyLog.i(TAG, "PackInfo body >>>" + body.toString());
			List<PackageItemModel> list = FastJsonTools.deserializeList(body.optJSONArray("list").toString(), PackageItemModel.class);
			synchronized(getInfoLock) {
				// Clearing and refilling keeps the same list object, so anyone holding the
				// reference from getPackInfoList sees the new contents.
				mPackInfoList.clear();
				mPackInfoList.addAll(list);
			}
			//通知UI更新
			notifyUpdateData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用礼物/表情请求 (针对普通礼物/表情)
	 * 
	 * @param roomId 房间号ID
	 * @param userId 用户ID
	 * @param toUserId 目标用户ID
	 * @param packId 背包礼物ID
	 * @param count 使用数量
	 * @return
	 */
	public String consumePackInfo(String roomId, String userId, String toUserId, long packId, long count) {
		// Plain items: an empty sign and a source of "0".
		return consumePackInfo(roomId, userId, packId, count, "", "0", toUserId);
	}
	
	/**
	 * 使用礼物/表情请求 (针对含有文本信息的礼物/表情)
	 * 
	 * @param roomId 房间号ID
	 * @param userId 用户ID
	 * @param toUserId 目标用户ID
	 * @param packId 背包礼物ID
	 * @param sign 消息标签,用于标识消息类型
	 */
	public String consumePackInfo(String roomId, String userId, String toUserId, long packId, String sign, long count) {
		// Items that carry text: the sign is passed through and the source is "0".
		return consumePackInfo(roomId, userId, packId, count, sign, "0", toUserId);
	}
	
	/**
	 * 使用礼物/表情请求 (Pack)
	 * 
	 * @param roomId 房间号ID
	 * @param userId 用户ID
	 * @param toUserId 目标用户ID
	 * @param packId 背包礼物ID
	 * @param count 使用数量
	 * @param sign 消息标签,用于标识消息类型
	 * @param src 用户来源ID
	 */
	public String consumePackInfo(String roomId,String userId, long packId, long count, String sign, String src, String toUserId) {
		String event = "Pack";
		String _sid = "";
		try {
			JSONObject args = new JSONObject();
			// The sid is returned so callers can match the request; on any exception the method
			// returns "" instead.
			_sid = SocketIOClient.getInstance().getSid(event);
			args.put("userId", userId);
			args.put("roomId", roomId);
			// Short wire keys: gid is the pack id, q the count, m the sign, sid the source and ti
			// the target user.
			args.put("gid", packId);
			args.put("q", count);
			args.put("m", sign);
			args.put("sid", src);
			args.put("ti", toUserId);
			args.put("_sid", _sid);
			SocketIOClient.getInstance().sendUp(_sid, event, args);
			return _sid;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}
	
	/** 使用喇叭: the horn goes up as a Pack of the horn item. */
	public void onEventMainThread(UseHornEvent event) {
		// The horn goes up through the plain overload, so it has no sign and a source of "0".
		consumePackInfo(event.roomId, event.userId, event.toUserId, event.gid, event.count);
	}

	/**
	 * 使用礼物/表情返回
	 * @param event
	 */
	public void onEventMainThread(ImUpDownEvents.PackConsumeEvent event) {
		MyLog.i(TAG, "PackConsumeEvent >>> Down" + " " + event.responseArgs);
		try {
			JSONObject middle = new JSONObject(event.responseArgs);
			JSONObject body = middle.optJSONObject("body");
			int cd = body.optInt("cd");
			String message = body.optString("m");
			// A cd of 0 means success. A failure event is posted only when cd is non-zero and the
			// message is non-empty; a non-zero cd with no message is silently dropped.
			if (cd != 0 && !TextUtils.isEmpty(message)) {
				//使用失败,eventBus返回至UI显示
				KnapsackConsumeFailEvent enoughEvent = new KnapsackConsumeFailEvent(message);
				EventBus.getDefault().post(enoughEvent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 背包变化通知,更新对应数据
	 * @param event
	 */
	public void onEventMainThread(ImUpDownEvents.PackChangeEvent event) {
		MyLog.i(TAG, "PackChangeEvent >>> Down" + " " + event.responseArgs);
		try {
			JSONObject middle = new JSONObject(event.responseArgs);
			JSONObject body = middle.optJSONObject("body");
			// Changes whose item lacks hasApp=true are ignored completely.
			boolean isHandle = body.optJSONObject("item").optBoolean("hasApp");
			if (isHandle) {
				//获取到当前变化的背包item
				PackageItemModel currentPackItem = FastJsonTools.deserialize(body.optJSONObject("item").toString(), PackageItemModel.class);
				boolean isUpdateAll = false;
				// The lock covers only the list mutation; the listeners are notified after it is
				// released.
				synchronized(getInfoLock) {
					//有新增或删除元素时,需要重新排序加载
					isUpdateAll = updatePackInfoList(currentPackItem);
				}
				// True means an item was added or removed, so the list must be re-sorted; false
				// means a count changed in place.
				if (isUpdateAll) {
					notifyUpdateData();
				} else {
					notifyUpdateData(currentPackItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通知监听者列表更新
	 */
	private void notifyUpdateData() {
		// Sorts by gid in descending order (for example gids 5, 12, 8 become 12, 8, 5) and then
		// clears every isChecked flag, so a full refresh drops the selection. Listeners are
		// notified even when the list is empty.
		if (mPackInfoList != null && mPackInfoList.size() > 0) {
			Collections.sort(mPackInfoList, new Comparator<PackageItemModel>() {

			@Override
			public int compare(PackageItemModel lhs, PackageItemModel rhs) {
				// Compares with < and > instead of subtraction, so large gid values cannot
				// overflow the result.
				if (lhs.gid < rhs.gid) {
					return 1;
				} else if (lhs.gid > rhs.gid) {
					return -1;
				} else {
					return 0;
				}
			}
			});
			Iterator<PackageItemModel> iterator = mPackInfoList.iterator();
			while (iterator.hasNext()) {
				PackageItemModel packageItemModel = iterator.next();
				if (packageItemModel.isChecked == true) {
					packageItemModel.isChecked = false;
				}
			}
		}
		Iterator<PackInfoListener> it = mListener.iterator();
		while(it.hasNext()) {
			PackInfoListener listener = it.next();
			if(listener != null) {
				listener.updateData(mPackInfoList);
			}
		}
	}
	
	/**
	 * 通知监听者单元素更新
	 * @param item
	 */
	private void notifyUpdateData(PackageItemModel item) {
		Iterator<PackInfoListener> it = mListener.iterator();
		while(it.hasNext()) {
			PackInfoListener listener = it.next();
			if(listener != null) {
				listener.updateData(item);
			}
		}
	}
	
	/**
	 * 更新背包数据
	 * 若需要完全更新PackageList则返回TRUE，反之，则返回FALSE
	 * 
	 * @param item
	 */
	private boolean updatePackInfoList(PackageItemModel item) {
		if (mPackInfoList != null) {
			int currentIndex = -1;
			for (int i = 0; i < mPackInfoList.size(); i++) {
				// Items are matched by gid, and the first match wins.
				if (item.gid == mPackInfoList.get(i).gid) {
					currentIndex = i;
					break;
				}
			}
			if (currentIndex != -1) {
				// Found with a non-zero count: the item is replaced, its checked flag is carried
				// over, and the method returns false. Found with a count of 0, for example gid 7
				// at index 2, the item is removed and the method returns true. Not found: the item
				// is appended and the method returns true.
				if (item.count != 0) {
					item.isChecked = mPackInfoList.get(currentIndex).isChecked;
					mPackInfoList.set(currentIndex, item);
					return false;
				} else {
					mPackInfoList.remove(currentIndex);
					return true;
				}
			} else {
				mPackInfoList.add(item);
				return true;
			}
		}
		return true;
	}
	
	// 按礼物ID查询背包中的数量
	public long getGiftCount(long gid) {
		long gift_size = 0;
		for (int i = 0; i < mPackInfoList.size(); i++) {
			PackageItemModel item = mPackInfoList.get(i);
			if (item.isGift() && item.product.businessId == gid) {
				gift_size = item.count;
				break;
			}
		}
		return gift_size;
	}
	
	/**
	 * Only broadcasts the gift id to listeners for selection; the list itself is not changed.
	 */
	public void setGiftSelected(long gid) {
		Iterator<PackInfoListener> it = mListener.iterator();
		while(it.hasNext()) {
			PackInfoListener listener = it.next();
			if(listener != null) {
				listener.updateSelectData(gid);
			}
		}
	}
}
