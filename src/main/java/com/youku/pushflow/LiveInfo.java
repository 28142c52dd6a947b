/*
 * Holds the settings startLive reads to set up one push stream.
 */
package com.youku.pushflow;

public class LiveInfo {

	public String mToken;
	public String mAlias;
	public String mUpUrl;
	public String mFormat;
	public String roomId;
	public String userId;
	public int mBps;
}
