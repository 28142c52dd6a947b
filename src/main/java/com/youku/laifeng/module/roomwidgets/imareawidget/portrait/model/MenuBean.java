/*
 * Pairs a menu action id with its label; the constants give the ids 1 to 4 for copy, at, report
 * and manage.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.model;

public class MenuBean {

	public static final int MENU_COPY = 1;
	public static final int MENU_AT = 2;
	public static final int MENU_REPORT = 3;
	public static final int MENU_MANAGE = 4;
	public int id;
	public String content;

	public MenuBean(int id, String content) {
		this.id = id;
		this.content = content;
	}
}
