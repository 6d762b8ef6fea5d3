/*
 * Draws a vertical numeric wheel from a NumericWheelAdapter and lets the user drag it to change
 * the current item. Touch moves add up in mScrollOffset, which onDraw adds to every item's y. Each
 * time the offset passes half a row, setCurrentItem steps the index and the offset shifts by a
 * whole row, so the text stays under the finger. setCurrentItem is the one place that changes the
 * index and notifies listeners.
 */
package com.evneto.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示当前项及其上下各两项，当前项居中并在右侧显示标签（如"时"）。
 * 上下拖动时各项跟随手指，拖过半项即换一项；cyclic 时首尾相接。
 * 当前项改变（拖动或 setCurrentItem）时回调 OnWheelChangedListener。
 */
public class WheelView extends View {
	/**
	 * Rows drawn in full: the centre one and two on each side; onMeasure sizes the view to fit
	 * them.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter mAdapter;
	private String mLabel;
	private boolean mCyclic = false;
	private int mCurrentItem = 0;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mItemPaint;
	private Paint mValuePaint;
	private int mItemHeight;
	private float mLastY;
	/** How far the drag has moved the items, less than an item either way. */
	private int mScrollOffset = 0;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setTextSize(textSize);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mItemPaint.setColor(0xFF999999);
		mValuePaint = new Paint(mItemPaint);
		mValuePaint.setColor(0xFF333333);
		mValuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		// Each row is twice the text size; where 20sp is 40 px, rows are 80 px and the view asks
		// for 400 px.
		mItemHeight = (int) (textSize * 2);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项。超出范围时：cyclic 则折回范围内，否则不变。
	 */
	public void setCurrentItem(int index) {
		// Without an adapter or items there is nothing to select, and the call is ignored.
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps into range; with 24 items, -1 becomes 23 and 25 becomes 1.
			index = (index % count + count) % count;
		}
		// Listeners fire only on a real change, with the old and new index.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for a two-digit value and its label.
		int width = resolveSize((int) (mValuePaint.getTextSize() * 4), widthMeasureSpec);
		int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		float x = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// One more item each side, so an item sliding in is drawn too.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			// Past either end, a cyclic wheel wraps around and a non-cyclic one leaves the row
			// empty.
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			Paint paint = i == 0 ? mValuePaint : mItemPaint;
			float y = centerY + i * mItemHeight + mScrollOffset;
			// Subtracting half of descent plus ascent shifts the baseline so the text is centred
			// vertically on y.
			canvas.drawText(mAdapter.getItem(index), x, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		if (mLabel != null) {
			float valueWidth = mValuePaint.measureText(mAdapter.getItem(mCurrentItem));
			// The label sits just right of the centre value: half the value width, plus half the
			// label width because it is drawn centred, plus an eighth of a row as a gap.
			float labelX = x + valueWidth / 2 + mValuePaint.measureText(mLabel) / 2 + mItemHeight / 8f;
			canvas.drawText(mLabel, labelX, centerY - (mValuePaint.descent() + mValuePaint.ascent()) / 2, mValuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		int count = mAdapter.getItemsCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Example with 80 px rows: a 50 px drag down makes the offset 50, past 40, so the
			// previous item becomes current and the offset becomes -30.
			mScrollOffset += (int) (event.getY() - mLastY);
			mLastY = event.getY();
			// Dragging down brings the items above into the centre, dragging up those below.
			while (mScrollOffset > mItemHeight / 2) {
				// At the first item a non-cyclic wheel slides only half a row, then holds; the
				// second loop does the same at the last item.
				if (!mCyclic && mCurrentItem == 0) {
					mScrollOffset = mItemHeight / 2;
					break;
				}
				setCurrentItem(mCurrentItem - 1);
				mScrollOffset -= mItemHeight;
			}
			while (mScrollOffset < -mItemHeight / 2) {
				if (!mCyclic && mCurrentItem == count - 1) {
					mScrollOffset = -mItemHeight / 2;
					break;
				}
				setCurrentItem(mCurrentItem + 1);
				mScrollOffset += mItemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the offset returns to 0; the current item was already chosen during the
			// drag.
			mScrollOffset = 0;
			invalidate();
			break;
		}
		// Returning true keeps the move and up events coming to this view after ACTION_DOWN.
		return true;
	}
}
