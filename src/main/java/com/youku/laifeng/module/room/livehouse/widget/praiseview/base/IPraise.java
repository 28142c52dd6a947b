package com.youku.laifeng.module.room.livehouse.widget.praiseview.base;

/**
 * 点赞 Interface
 */
public interface IPraise {

    /**
     * 转换为Drawable显示的Class
     */
    IDrawable toDrawable();

}
