/*
 * Declares one boolean query, haveAuthority, taking no arguments.
 */
package com.youku.laifeng.lib.diff.service.usercard;

public interface IUserRightAndAuthority {
    boolean haveAuthority();
}
