/*
 * Builds a 7-column grid of every expression code the dictionary holds, in its order, padded with
 * blank cells so the backspace lands in the last cell of the last row. Each cell is a 32 dp square
 * ImageView whose picture comes from resIdOf, and a tap passes the cell's string and picture id to
 * the listener. The panel shows nothing until initExpressionView is called, and calling it again
 * rebuilds the grid.
 */
package com.youku.laifeng.baselib.commonwidget.expression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.R;
import com.youku.laifeng.baselib.commonwidget.expression.listener.IExpressionSelectListener;
import com.youku.laifeng.baselib.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression keyboard: a grid of the expressions, the last cell a backspace.
 */
public class ExpressionPanel extends LinearLayout {
    /**
     * Cell markers; the listener receives these strings as the cell name.
     */
    public static final String DELETE = "lf_delete";
    public static final String BLANK = "lf_blank";
    private static final int COLUMNS = 7;

    public ExpressionPanel(Context context) {
        super(context);
    }

    public ExpressionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears earlier children first, so repeated calls never stack grids.
     */
    public void initExpressionView(Context context, final IExpressionSelectListener listener) {
        removeAllViews();
        // A separate list, since blanks and the backspace are appended to it.
        final List<String> cells = new ArrayList<String>(ExpressionDict.getInstance().getCodes());
        // Fill the last row, then put the backspace in its final cell.
        while ((cells.size() + 1) % COLUMNS != 0) {
            // With the 20 dictionary codes, (20 + 1) % 7 is 0, so no blank is added and the
            // backspace becomes cell 21, ending row 3; with 16 codes, 4 blanks would raise the
            // count to 20 first.
            cells.add(BLANK);
        }
        cells.add(DELETE);

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalSpacing(UIUtil.dip2px(8));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The captured list never changes after it is built, so count and positions stay
                // stable.
                return cells.size();
            }

            @Override
            public Object getItem(int position) {
                return cells.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView; anything else is replaced by a new one.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = UIUtil.dip2px(32);
                // GridView children take AbsListView layout params; this subclass only makes them
                // square.
                view.setLayoutParams(new AbsListViewParams(size));
                // Blank cells get 0, which leaves the ImageView with no picture.
                view.setImageResource(resIdOf(cells.get(position)));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank and backspace cells also reach the listener, a blank with id 0.
                String cell = cells.get(position);
                if (listener != null) {
                    listener.onExpressionClick(cell, resIdOf(cell));
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Backspace maps to its icon, blank to 0, anything else to the dictionary's drawable, which is
     * also 0 for an unknown string.
     */
    static int resIdOf(String cell) {
        if (DELETE.equals(cell)) {
            return R.drawable.lf_delete;
        }
        return BLANK.equals(cell) ? 0 : ExpressionDict.getInstance().getDrawableId(cell);
    }

    private static class AbsListViewParams extends android.widget.AbsListView.LayoutParams {
        AbsListViewParams(int size) {
            super(size, size);
        }
    }
}
