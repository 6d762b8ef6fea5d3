package com.evneto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.BEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表行的滑动布局：最后一个子View是表层（surface），第一个子View是底层（bottom，如删除按钮）。
 * 从 drag_edge 一侧拖动表层即露出底层；PullOut 时底层贴着表层一起被拉出，LayDown 时底层固定在
 * 该侧、被表层让出。拖动距离为底层的宽（或高）减去 horizontalSwipeOffset（verticalSwipeOffset）。
 * 松手时拖过一半或朝打开方向快速滑动则打开，否则收回。在AdapterView中，点击收起状态的表层
 * 即点击该行；点击打开状态的表层则收起。
 */
public class BSwipeItem extends FrameLayout {
	private static final int CLOSE = 0;
	private static final int OPEN = 1;
	private static final int MIDDLE = 2;

	private ViewDragHelper mDragHelper;
	private BEnum.DragEdge mDragEdge;
	private BEnum.ShowMode mShowMode;
	private int mHorizontalSwipeOffset;
	private int mVerticalSwipeOffset;
	private int mStatus = CLOSE;
	private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();

	private int mTouchSlop;
	private int mMinFlingVelocity;
	private float mDownX;
	private float mDownY;
	private boolean mIsTap;

	public BSwipeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BSwipeItem);
		// The enum values of drag_edge and show_mode follow the order of BEnum's constants.
		mDragEdge = BEnum.DragEdge.values()[a.getInt(R.styleable.BSwipeItem_drag_edge, BEnum.DragEdge.Right.ordinal())];
		mShowMode = BEnum.ShowMode.values()[a.getInt(R.styleable.BSwipeItem_show_mode, BEnum.ShowMode.PullOut.ordinal())];
		mHorizontalSwipeOffset = a.getDimensionPixelSize(R.styleable.BSwipeItem_horizontalSwipeOffset, 0);
		mVerticalSwipeOffset = a.getDimensionPixelSize(R.styleable.BSwipeItem_verticalSwipeOffset, 0);
		a.recycle();
		mDragHelper = ViewDragHelper.create(this, mDragCallback);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public void setShowMode(BEnum.ShowMode mode) {
		mShowMode = mode;
		requestLayout();
	}

	public void setDragEdge(BEnum.DragEdge edge) {
		mDragEdge = edge;
		requestLayout();
	}

	public void addSwipeListener(SwipeListener listener) {
		mSwipeListeners.add(listener);
	}

	/**
	 * 平滑收起
	 */
	public void close() {
		if (mDragHelper.smoothSlideViewTo(getSurfaceView(), 0, 0)) {
			postInvalidateOnAnimation();
		}
	}

	/**
	 * Closes at once, without animation: for a recycled row that now shows another item.
	 */
	void closeNow() {
		mDragHelper.abort();
		mStatus = CLOSE;
		requestLayout();
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	private boolean isHorizontal() {
		return mDragEdge == BEnum.DragEdge.Left || mDragEdge == BEnum.DragEdge.Right;
	}

	/**
	 * Offset of the surface when open, along the drag axis: positive for Left/Top, negative for
	 * Right/Bottom.
	 */
	private int getOpenOffset() {
		View bottom = getBottomView();
		switch (mDragEdge) {
		case Left:
			return bottom.getMeasuredWidth() - mHorizontalSwipeOffset;
		case Right:
			return mHorizontalSwipeOffset - bottom.getMeasuredWidth();
		case Top:
			return bottom.getMeasuredHeight() - mVerticalSwipeOffset;
		default:
			return mVerticalSwipeOffset - bottom.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View surface = getSurfaceView();
		int offset = 0;
		if (mStatus == OPEN) {
			offset = getOpenOffset();
		} else if (mStatus == MIDDLE) {
			offset = isHorizontal() ? surface.getLeft() : surface.getTop();
		}
		int left = isHorizontal() ? offset : 0;
		int top = isHorizontal() ? 0 : offset;
		surface.layout(left, top, left + surface.getMeasuredWidth(), top + surface.getMeasuredHeight());
		layoutBottom(left, top);
	}

	private void layoutBottom(int surfaceLeft, int surfaceTop) {
		View bottom = getBottomView();
		int bw = bottom.getMeasuredWidth();
		int bh = bottom.getMeasuredHeight();
		int left = 0;
		int top = 0;
		boolean pullOut = mShowMode == BEnum.ShowMode.PullOut;
		switch (mDragEdge) {
		case Left:
			left = pullOut ? surfaceLeft - bw : 0;
			break;
		case Right:
			left = pullOut ? surfaceLeft + getMeasuredWidth() : getMeasuredWidth() - bw;
			break;
		case Top:
			top = pullOut ? surfaceTop - bh : 0;
			break;
		case Bottom:
			top = pullOut ? surfaceTop + getMeasuredHeight() : getMeasuredHeight() - bh;
			break;
		}
		bottom.layout(left, top, left + bw, top + bh);
	}

	private ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == getSurfaceView();
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return isHorizontal() ? Math.abs(getOpenOffset()) : 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return isHorizontal() ? 0 : Math.abs(getOpenOffset());
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return isHorizontal() ? clamp(left) : 0;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			return isHorizontal() ? 0 : clamp(top);
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			layoutBottom(left, top);
			dispatchSwipeEvent(left, top);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			for (SwipeListener l : mSwipeListeners) {
				l.onHandRelease(BSwipeItem.this, xvel, yvel);
			}
			int open = getOpenOffset();
			int offset = isHorizontal() ? releasedChild.getLeft() : releasedChild.getTop();
			float vel = isHorizontal() ? xvel : yvel;
			boolean toOpen;
			if (Math.abs(vel) > mMinFlingVelocity) {
				toOpen = (vel > 0) == (open > 0);
			} else {
				toOpen = Math.abs(offset) * 2 > Math.abs(open);
			}
			int target = toOpen ? open : 0;
			mDragHelper.settleCapturedViewAt(isHorizontal() ? target : 0, isHorizontal() ? 0 : target);
			invalidate();
		}
	};

	private int clamp(int offset) {
		int open = getOpenOffset();
		return Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
	}

	/**
	 * 根据表层位置计算状态，并把状态的变化通知给监听者
	 */
	private void dispatchSwipeEvent(int left, int top) {
		int offset = isHorizontal() ? left : top;
		int status = offset == 0 ? CLOSE : (offset == getOpenOffset() ? OPEN : MIDDLE);
		for (SwipeListener l : mSwipeListeners) {
			if (mStatus == CLOSE && status != CLOSE) {
				l.onStartOpen(this);
			} else if (mStatus == OPEN && status != OPEN) {
				l.onStartClose(this);
			}
			l.onUpdate(this, left, top);
			if (status == OPEN && mStatus != OPEN) {
				l.onOpen(this);
			} else if (status == CLOSE && mStatus != CLOSE) {
				l.onClose(this);
			}
		}
		mStatus = status;
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsTap = true;
		}
		boolean intercept = mDragHelper.shouldInterceptTouchEvent(ev);
		if (intercept) {
			mIsTap = false;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mDragHelper.processTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop || dy > mTouchSlop) {
				mIsTap = false;
			}
			// Once the drag runs along the swipe axis, the list must not take it for a scroll.
			if (!mIsTap && (isHorizontal() ? dx > dy : dy > dx)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsTap) {
				if (mStatus == CLOSE) {
					performAdapterViewItemClick();
				} else {
					close();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * The surface takes the touches, so a tap is passed on as a click on this row.
	 */
	private void performAdapterViewItemClick() {
		ViewParent p = getParent();
		while (p != null && !(p instanceof AdapterView)) {
			p = p.getParent();
		}
		if (p == null) {
			return;
		}
		AdapterView<?> view = (AdapterView<?>) p;
		int position = view.getPositionForView(this);
		if (position != AdapterView.INVALID_POSITION) {
			view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
					view.getAdapter().getItemId(position));
		}
	}
}
