/*
 * A process-wide singleton holding the current user's manager and super-manager flags, a sid
 * string, and whether the latest chat touch became a long press. It is created when the class
 * loads and shared through getInstance.
 */
package com.youku.laifeng.module.roomwidgets.imareawidget.portrait.chatBox;

import java.io.Serializable;

public class UserRoleBean implements Serializable {

    private boolean IsManager = false; //管理员
    private boolean IsSuperManager = false; //超级管理员
    /**
     * Set true when a chat long press fires, and false just before a tap's onClick.
     */
    private boolean IsLongPress = false;
    private String sid;
    private static UserRoleBean instance = new UserRoleBean();



    /**
     * Private, so the static instance is the only one.
     */
    private UserRoleBean() {
	}

	public static UserRoleBean getInstance() {
		return instance;
	}
	
	public boolean isManager() {
		return IsManager;
	}

	public void setIsManager(boolean isManager) {
		IsManager = isManager;
	}

	public boolean isSuperManager() {
		return IsSuperManager;
	}

	public void setIsSuperManager(boolean isSuperManager) {
		IsSuperManager = isSuperManager;
	}

	public boolean isLongPress() {
		return IsLongPress;
	}

	public void setIsLongPress(boolean isLongPress) {
		IsLongPress = isLongPress;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
