/*
 * Here a menu opens in a PopupWindow after the finger lifts, once it has moved more than three
 * touch slops to the left. The library instead slides the row open under the finger. onSwipeStart
 * fires when the menu opens and onSwipeEnd when the popup closes.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the swipe menu list: a ListView where a swipe to the left on a row builds that
 * row's menu with the creator and shows its items over the row; choosing one calls the item
 * click listener with the row's position and the item's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuCreator creator;
    public OnSwipeListener swipeListener;
    public OnMenuItemClickListener itemListener;
    public PopupWindow menuWindow;
    public LinearLayout menuView;
    public float downX;
    public int downPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downPosition = pointToPosition((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
                && downX - event.getX() > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3) {
            // a swipe is no tap: the list drops the press it started on the way down
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            openMenu(downPosition);
            downPosition = INVALID_POSITION;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Builds the row's menu with the creator and shows its items over the row. */
    public void openMenu(final int position) {
        if (creator == null) {
            return;
        }
        closeMenu();
        if (swipeListener != null) {
            swipeListener.onSwipeStart(position);
        }
        final SwipeMenu menu = new SwipeMenu();
        creator.create(menu);
        menuView = new LinearLayout(getContext());
        float density = getResources().getDisplayMetrics().density;
        for (int index = 0; index < menu.items.size(); index++) {
            SwipeMenuItem item = menu.items.get(index);
            TextView itemView = new TextView(getContext());
            itemView.setText(item.title);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            itemView.setTextColor(getResources().getColor(item.titleColor));
            if (item.background != 0) {
                itemView.setBackgroundResource(item.background);
            }
            if (item.icon != 0) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            }
            final int itemIndex = index;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMenu();
                    if (itemListener != null) {
                        itemListener.onMenuItemClick(position, menu, itemIndex);
                    }
                }
            });
            // The width is scaled by half the display density. The library uses the item width as
            // pixels.
            menuView.addView(itemView, new LinearLayout.LayoutParams((int) (item.width * density / 2), LayoutParams.MATCH_PARENT));
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        int height = row == null ? LayoutParams.WRAP_CONTENT : row.getHeight();
        menuWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, height, true);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(position);
                }
            }
        });
        if (row != null) {
            menuWindow.showAsDropDown(row, 0, -height, Gravity.END);
        } else {
            menuWindow.showAtLocation(this, Gravity.END, 0, 0);
        }
    }

    public void closeMenu() {
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
    }
}
