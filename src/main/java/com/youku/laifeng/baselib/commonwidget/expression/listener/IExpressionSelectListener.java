package com.youku.laifeng.baselib.commonwidget.expression.listener;

/**
 * A cell of the expression panel was tapped: an expression (its 4-character code and drawable),
 * "lf_delete" (backspace) or "lf_blank" (an empty cell).
 */
public interface IExpressionSelectListener {
    void onExpressionClick(String resName, int resId);
}
