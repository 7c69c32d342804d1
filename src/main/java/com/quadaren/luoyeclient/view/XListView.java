package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

/**
 * 带下拉刷新头部和加载更多尾部的ListView。
 * 头部占列表的第0个位置，setHeaderGone移除头部后列表位置与数据下标一致；
 * 点击尾部或滚动到底部时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_REFRESHING = 2;

	private IXListViewListener mListener;
	private final View mHeaderView, mHeaderContent, mHeaderArrow, mHeaderProgress;
	private final TextView mHeaderHint;
	private final int mHeaderHeight;
	private final View mFooterContent, mFooterProgress, mFooterHint;
	private boolean mEnablePullRefresh = true, mPullRefreshing, mEnablePullLoad, mPullLoading;
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 移除下拉刷新头部 */
	public void setHeaderGone() {
		removeHeaderView(mHeaderView);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		stopLoadMore();
	}

	/** 尾部显示加载中 */
	public void startLoadMore() {
		mPullLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setVisibility(GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterProgress.setVisibility(GONE);
		mFooterHint.setVisibility(VISIBLE);
	}

	private void loadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			startLoadMore();
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
		mHeaderHint.setText(state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		boolean onHeader = getHeaderViewsCount() > 0 && getFirstVisiblePosition() == 0 && !mPullRefreshing;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (onHeader && mEnablePullRefresh && (getHeaderHeight() > 0 || dy > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
				setHeaderState(getHeaderHeight() >= mHeaderHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (onHeader && getHeaderHeight() > 0) {
				if (mEnablePullRefresh && getHeaderHeight() >= mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					setHeaderHeight(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在ScrollView中时按全部内容的高度测量
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
