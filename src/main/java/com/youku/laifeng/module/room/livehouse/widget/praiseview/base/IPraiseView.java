/*
 * Contract for a view that accepts praise items singly or as a list.
 */
package com.youku.laifeng.module.room.livehouse.widget.praiseview.base;

import java.util.List;

public interface IPraiseView {

    void addPraise(IPraise iPraise);

    void addPraise(List<IPraise> mIPraiseList);

}
