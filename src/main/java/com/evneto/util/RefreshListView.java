/*
 * ListView with pull-to-refresh at the top and load-more at the bottom. Touch events move the
 * header from DONE through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING. changeHeaderView
 * then redraws it, and negative top padding hides it. The footer calls the load listener when
 * clicked or when an idle scroll ends on the last row, and mIsLoading blocks repeats. Callers must
 * call onRefreshComplete and onLoadMoreComplete to return to the idle state. Pulling is ignored
 * while loading, and loading from the footer is ignored while refreshing.
 */
package com.evneto.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部 refreshlist_refreshhead 拉过自身高度后松开即刷新；底部 refreshlist_loadmore 在自动模式下
 * 滚到底部时加载，否则点击加载。刷新和加载各自由 onRefreshComplete / onLoadMoreComplete 结束。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	// 头部状态
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header follows the finger at a third of its movement. */
	private static final int RATIO = 3;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	/**
	 * Measured once in the constructor. It serves both as the padding that hides the header and as
	 * the pull distance that arms a refresh.
	 */
	private int mHeadHeight;

	private View mEndRootView;
	private ProgressBar mEndProgressBar;
	private TextView mEndLoadTipsTextView;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;

	private boolean mCanRefresh = false;
	/**
	 * The footer is not added at construction, so load-more stays off until setCanLoadMore(true).
	 */
	private boolean mCanLoadMore = false;
	private boolean mAutoLoadMore = true;
	private boolean mMoveToFirstItemAfterRefresh = false;
	private boolean mDoRefreshOnUIChanged = false;

	private int mHeadState = DONE;
	/**
	 * Set by onLoadMore and cleared only by onLoadMoreComplete. While it is true, loading is not
	 * started again and pulling is ignored.
	 */
	private boolean mIsLoading = false;
	/** Set on a press while the first row shows, so only such a drag pulls the header. */
	private boolean mIsRecorded = false;
	/**
	 * Touch Y where recording began. Pull distance is measured from here.
	 */
	private int mStartY;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeadView = inflater.inflate(R.layout.refreshlist_refreshhead, this, false);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with no constraints because the view is not laid out yet, which gives the
		// header's natural height.
		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		// 头部默认隐藏在列表上方
		mHeadView.setPadding(0, -mHeadHeight, 0, 0);
		// The header is added as a non-selectable row at position 0. So getFirstVisiblePosition()
		// == 0 means the header row is at the top.
		addHeaderView(mHeadView, null, false);

		mEndRootView = inflater.inflate(R.layout.refreshlist_loadmore, this, false);
		mEndProgressBar = (ProgressBar) mEndRootView.findViewById(R.id.pull_to_refresh_progress);
		mEndLoadTipsTextView = (TextView) mEndRootView.findViewById(R.id.load_more);
		mEndRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHeadState != REFRESHING) {
					onLoadMore();
				}
			}
		});

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		mCanRefresh = canRefresh;
	}

	/**
	 * Adds the load-more footer, or removes it, so a list that does not page shows no footer.
	 */
	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
		// The footer count check stops the footer being added twice. Both branches assume it is
		// the only footer.
		if (canLoadMore && getFooterViewsCount() == 0) {
			addFooterView(mEndRootView);
		} else if (!canLoadMore && getFooterViewsCount() > 0) {
			removeFooterView(mEndRootView);
		}
		showEndTips();
	}

	/**
	 * true: reaching the bottom by scrolling loads the next page; false: the footer must be
	 * clicked.
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		showEndTips();
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
		mMoveToFirstItemAfterRefresh = moveToFirst;
	}

	/**
	 * true: whenever the list gets a new size (first shown, or resized), it starts a refresh as
	 * if the user had pulled it.
	 */
	public void setDoRefreshOnUIChanged(boolean doRefresh) {
		mDoRefreshOnUIChanged = doRefresh;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mDoRefreshOnUIChanged && mCanRefresh && mHeadState != REFRESHING) {
			// Posted: the header padding must not change inside this layout pass.
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because a touch-started refresh may begin between posting and
					// running.
					if (mHeadState != REFRESHING) {
						mHeadState = REFRESHING;
						changeHeaderView();
						onRefresh();
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCanRefresh) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					mIsRecorded = true;
					mStartY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Lets a drag that starts lower down begin pulling once the list reaches its top
				// during the move.
				if (!mIsRecorded && getFirstVisiblePosition() == 0) {
					mIsRecorded = true;
					mStartY = y;
				}
				if (mIsRecorded && mHeadState != REFRESHING && !mIsLoading) {
					// A 240px drag gives 80 with a 60px header, so the state is RELEASE_TO_REFRESH
					// and the top padding is 20. A 120px drag gives 40, so the state is
					// PULL_TO_REFRESH and the padding is -20, partly hidden.
					int offset = (y - mStartY) / RATIO;
					if (offset > 0) {
						int state = offset >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						if (state != mHeadState) {
							mHeadState = state;
							changeHeaderView();
						}
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						// Keeps the list pinned to the top while the header grows, so the drag
						// stretches the header instead of scrolling rows.
						setSelection(0);
					} else if (mHeadState != DONE) {
						mHeadState = DONE;
						changeHeaderView();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the threshold starts a refresh. A shorter pull snaps back to
				// DONE.
				if (mHeadState == RELEASE_TO_REFRESH) {
					mHeadState = REFRESHING;
					changeHeaderView();
					onRefresh();
				} else if (mHeadState == PULL_TO_REFRESH) {
					mHeadState = DONE;
					changeHeaderView();
				}
				mIsRecorded = false;
				break;
			}
		}
		// Always passed on, so normal scrolling and clicks still work alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 根据头部状态更新箭头、进度条和提示文字
	 */
	private void changeHeaderView() {
		switch (mHeadState) {
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			// The arrow points one way while pulling and flips 180 degrees once releasing would
			// refresh.
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mArrowImageView.setRotation(180);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_release_refresh);
			break;
		case REFRESHING:
			mArrowImageView.setVisibility(View.GONE);
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.p2refresh_doing_head_refresh);
			// Zero padding shows the whole header for as long as the refresh runs.
			mHeadView.setPadding(0, 0, 0, 0);
			break;
		default:
			mArrowImageView.setRotation(0);
			mHeadProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.p2refresh_pull_to_refresh);
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			break;
		}
	}

	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 刷新结束：收起头部，记下更新时间。未在刷新时调用也无妨。
	 */
	public void onRefreshComplete() {
		// The time is stamped only when a refresh was actually running, and the header is hidden
		// in every case.
		if (mHeadState == REFRESHING) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
			mLastUpdatedTextView.setText(getResources().getString(R.string.p2refresh_refresh_lasttime) + time);
		}
		mHeadState = DONE;
		changeHeaderView();
		if (mMoveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll the user made to the last row loads: an empty or short list never
		// asks for page 2 on its own.
		if (scrollState == SCROLL_STATE_IDLE && mCanLoadMore && mAutoLoadMore
				&& getLastVisiblePosition() == getCount() - 1 && mHeadState != REFRESHING) {
			onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void onLoadMore() {
		// Guards against a second load before onLoadMoreComplete, and does nothing when loading is
		// switched off.
		if (!mCanLoadMore || mIsLoading) {
			return;
		}
		mIsLoading = true;
		mEndProgressBar.setVisibility(View.VISIBLE);
		mEndLoadTipsTextView.setText(R.string.p2refresh_doing_end_refresh);
		if (mLoadMoreListener != null) {
			mLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * 加载更多结束：底部恢复为可再次加载
	 */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		showEndTips();
	}

	private void showEndTips() {
		// Does nothing mid-load, so a setter called during a load keeps the "loading" text until
		// onLoadMoreComplete.
		if (!mIsLoading) {
			mEndProgressBar.setVisibility(View.GONE);
			// Auto mode shows the "load more" tip, and click mode shows the "click to load more"
			// tip.
			mEndLoadTipsTextView.setText(mAutoLoadMore ? R.string.p2refresh_end_load_more
					: R.string.p2refresh_end_click_load_more);
		}
	}
}
