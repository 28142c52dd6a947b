/*
 * Serializable holder of two strings, title and content, and three ints: pattern, id and status.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model;

import java.io.Serializable;

public class RollMsgEntity implements Serializable{
	public String title;
	public String content;
	public int pattern;
	public int id;
	public int status;
}
