package com.mivefen.app.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of getVisibleItems() rows with the current item in the middle. The adapter's
 * item views sit in a MyLinearLayout, which restyles each row by its distance from the middle; a
 * drag or fling turns the wheel and it settles on the nearest item.
 */
public class WheelView extends View {
    private final int visibleItems = 5;
    private final float textSize = 15, itemTextSize = 15, labelTextSize = 17;
    private final boolean isBold = false;
    private int normalTextColor = 0xFF999999, centerTextColor = 0xFF333333;
    private boolean isCyclic;
    private int currentItem;
    private WheelViewAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final MyLinearLayout itemsLayout;
    private final LinkedList<View> recycled = new LinkedList<>();
    /** Index of the item shown by the first view of itemsLayout. */
    private int firstItem;
    /** How far the rows are moved from rest, in pixels; positive moves them down. */
    private int scrollingOffset, uOffset;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private int lastScrollY;
    private boolean justifying;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new MyLinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setWhellView(this);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll(Math.round(-distanceY));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postOnAnimation(scrollStep);
                return true;
            }
        });
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    /** Items repeat only on a cyclic wheel with at least as many items as rows. */
    private boolean repeats() {
        return isCyclic && viewAdapter.getItemsCount() >= visibleItems;
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public int getCenterTextColot() {
        return centerTextColor;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the items wraps on a cyclic wheel and is ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!isCyclic) return;
            index = (index % count + count) % count;
        }
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        scrollingOffset = 0;
        for (OnWheelChangedListener listener : changingListeners) listener.onChanged(this, old, index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public int getItemHeight() {
        return getHeight() / visibleItems;
    }

    public int getItemWidth() {
        return getWidth();
    }

    public float getTextSize() {
        return textSize;
    }

    /** Text size (sp) of the rows away from the middle. */
    public float getItemTextSize() {
        return itemTextSize;
    }

    /** Text size (sp) of the middle row. */
    public float getLabelTextSize() {
        return labelTextSize;
    }

    public int getUOffset() {
        return uOffset;
    }

    public void setUOffset(int uOffset) {
        this.uOffset = uOffset;
    }

    public int getScrollingOffset() {
        return scrollingOffset;
    }

    public boolean getIsVertical() {
        return true;
    }

    public boolean isBold() {
        return isBold;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    /** Fills itemsLayout with the rows around the current item, one more on the side the rows move to. */
    private void buildItems() {
        int count = viewAdapter.getItemsCount(), itemHeight = getItemHeight();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) recycled.add(itemsLayout.getChildAt(i));
        itemsLayout.removeAllViews();
        firstItem = currentItem - visibleItems / 2 - (scrollingOffset > 0 ? 1 : 0);
        int last = currentItem + visibleItems / 2 + (scrollingOffset < 0 ? 1 : 0);
        int first = firstItem;
        for (int i = first; i <= last; i++) {
            View view = repeats() || i >= 0 && i < count
                    ? viewAdapter.getItem((i % count + count) % count, recycled.poll(), itemsLayout)
                    : viewAdapter.getEmptyView(null, itemsLayout);
            if (view == null) {
                if (itemsLayout.getChildCount() == 0) firstItem++;
                continue;
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0 || getItemHeight() == 0) return;
        buildItems();
        int itemHeight = getItemHeight();
        canvas.save();
        canvas.translate(0, (firstItem - currentItem) * itemHeight + (getHeight() - itemHeight) / 2 + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || viewAdapter.getItemsCount() == 0) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) justify();
        return true;
    }

    /** Moves the rows by delta pixels; past half a row the neighbouring item becomes current. */
    private void doScroll(int delta) {
        int count = viewAdapter.getItemsCount(), itemHeight = getItemHeight();
        if (itemHeight == 0) return;
        scrollingOffset += delta;
        int rows = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem - rows;
        if (repeats()) {
            pos = (pos % count + count) % count;
        } else if (pos < 0 || pos >= count) {
            // a non-cyclic wheel stops at its first and last item
            pos = pos < 0 ? 0 : count - 1;
            rows = currentItem - pos;
            scrollingOffset = rows * itemHeight;
        }
        int offset = scrollingOffset - rows * itemHeight;
        setCurrentItem(pos);
        scrollingOffset = uOffset = offset;
        invalidate();
    }

    /** Scrolls the rest of the way to the nearest item. */
    private void justify() {
        if (scrollingOffset == 0) return;
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
        postOnAnimation(scrollStep);
    }

    /** One frame of a fling or of settling; a finished fling then settles on the nearest item. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY(), delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) doScroll(delta);
            if (!scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!justifying) {
                justify();
            }
        }
    };
}
