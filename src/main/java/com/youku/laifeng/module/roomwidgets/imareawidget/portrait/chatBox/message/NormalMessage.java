/*
 * Parses a JSON message string into a room id, a body object and the body's 'm' text, then reads
 * sender fields from the body on demand through getBodyValueByKey. Subclasses change the displayed
 * text by overriding getStringContent and, for styled text, getSpannableContent; callers go
 * through getContent, which picks one by the requested class. If parsing fails the body stays
 * null, so every body getter returns an empty string.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox.message;

import android.text.SpannableString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示给用户的消息
 */

public abstract class NormalMessage extends Message {

	protected static final String ROOM_ID = "roomid";

	protected static final String BODY = "body";

	protected static final String BODY_MSG = "m";

    protected static final String BODY_NAME = "n";

	protected static final String BODY_VIP_COLOR = "fc";

	protected static final String BODY_ANCHOR_LEVEL = "al";

	protected static final String BODY_LEVEL = "l";

	protected static final String BODY_ID = "i";

	protected static final String BODY_GUANFANG = "gf";

	protected static final String BODY_XINGBIE = "gd";

	protected static final String BODY_FACE = "f";

	protected static final String BODY_MEDALS = "oms";

	protected JSONObject mBody;

	protected  String mContent;

	protected boolean mIsAnchorMsg;

	/**
	 * Separate from Message's private mRoomId: getRoomId returns this parsed value, and setRoomId
	 * does not change it.
	 */
	protected String mRoomId;

	/**
	 * A JSON error is printed and the constructor returns early, leaving mRoomId, mBody and
	 * mContent null.
	 */
	public NormalMessage(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return;
		}
		mRoomId = jsonObject.optString(ROOM_ID);
		mBody = jsonObject.optJSONObject(BODY);
		mContent = getBodyValueByKey(BODY_MSG);
	}

	/**
	 * Repeats the constructor's parse on an existing instance; on a parse error it returns before
	 * assigning, so earlier values are kept.
	 */
	public void parseJsonString(final String json){
	    JSONObject jsonObject = null;
	    try {
	        jsonObject = new JSONObject(json);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    if (jsonObject == null) {
	        return;
	    }
	    mRoomId = jsonObject.optString(ROOM_ID);
	    mBody = jsonObject.optJSONObject(BODY);
	    mContent = getBodyValueByKey(BODY_MSG);
	}

	public void setAnchorMsg(boolean isAnchor){
		mIsAnchorMsg = isAnchor;
	}
	protected boolean mIsMyMsg;
	
	public void setMyMsg(boolean isMyMsg){
		mIsMyMsg = isMyMsg;
	}
	
	public boolean isAnchorMsg(){
		return mIsAnchorMsg;
	}
	
	@Override
	public String getRoomId(){
		return mRoomId;
	}

	public boolean isOfficia(){
		// getBodyValueByKey never returns null, so this is true only for the exact string "1" and
		// false when the key or body is missing.
		return getBodyValueByKey(BODY_GUANFANG).equals("1");
	}

	public String getUserName(){
		return getBodyValueByKey(BODY_NAME);
	}

	public String getUserFace(){
		return getBodyValueByKey(BODY_FACE);
	}

	public String getMedals(){
		return getBodyValueByKey(BODY_MEDALS);
	}

	public String getAnchorLevel(){
		return getBodyValueByKey(BODY_ANCHOR_LEVEL);
	}

	public String getUserLevel(){
		return getBodyValueByKey(BODY_LEVEL);
	}

	public String getUserId(){
		return getBodyValueByKey(BODY_ID);
	}

	public String getUserGender(){
		return getBodyValueByKey(BODY_XINGBIE);
	}

    public String getVipColor(){
		return getBodyValueByKey(BODY_VIP_COLOR);
	}

	/**
	 * With a null key it returns the whole body as JSON text; with no body it returns an empty
	 * string for any key.
	 */
	protected String getBodyValueByKey(final String key){
		String result = "";
		if(mBody != null){
			if(key == null){
			    result = mBody.toString();
            }else{
                result = mBody.optString(key, "");
            }
		}
		return result;
	}

	/**
	 * Compares class names, so only SpannableString and String are handled; any other class yields
	 * null.
	 */
	public <T> T getContent(Class<T> clazz){
		T result = null;
		if(clazz.getName().equals(SpannableString.class.getName())){
			result = (T) getSpannableContent();
		}else if(clazz.getName().equals(String.class.getName())){
			result = (T) getStringContent();
		}
		return result;
	}

	public JSONArray getBodyArrayByKey(final String key){
	    return mBody.optJSONArray(key);
    }

	protected SpannableString getSpannableContent(){
		String content = getStringContent();
		// A null text, as after a failed parse, becomes an empty SpannableString.
		return new SpannableString(content == null ? "" : content);
	}

	protected String getStringContent(){
		return mContent;
	}

	public boolean isMyMsg() {
		return mIsMyMsg;
	}

    @Override
    public abstract MessageType getType();

}
