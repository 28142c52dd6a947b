/*
 * Answers whether the current user may delete. It reads the saved right code from the
 * SaveRoleAndRightUtil singleton and checks it against RoleAndAuthorityUtil's delete authority.
 */
package com.youku.youkulive.application.diff.service.impl.usercard;

import com.youku.laifeng.lib.diff.service.usercard.IUserRightAndAuthority;
import com.youku.laifeng.ugc.util.SaveRoleAndRightUtil;
import com.youku.laifeng.usercard.live.portrait.util.RoleAndAuthorityUtil;

/**
 * usercard module 的安装包 需要实现该service
 */
public class IUserRightAndAuthorityImpl implements IUserRightAndAuthority {

    @Override
    public boolean haveAuthority() {
        int rightCode = SaveRoleAndRightUtil.getInstance().getRight();
        return RoleAndAuthorityUtil.haveAuthority(rightCode, RoleAndAuthorityUtil.authority_delete);
    }
}
