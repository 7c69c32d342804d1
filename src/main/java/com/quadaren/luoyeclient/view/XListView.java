/*
 * Adds an empty non-selectable header and a footer from xlistview_footer at construction; the
 * footer's progress bar and hint swap visibility between loading and idle. Load-more is triggered
 * by a click on the footer content or by scrolling coming to rest with the last position visible,
 * and both go through loadMore, which requires loading enabled, not already running and a listener
 * set. The caller has to call stopLoadMore when its load ends, or further loads stay blocked.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quadaren.luoyeclient.R;

/**
 * 带加载更多尾部的ListView。空的头部（下拉刷新的位置；调用者都不用下拉刷新）占列表的第0个位置，
 * setHeaderGone移除头部后列表位置与数据下标一致；点击尾部或滚动到底部时加载更多。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final View mHeaderView;
	private final View mFooterContent, mFooterProgress, mFooterHint;
	private boolean mEnablePullLoad, mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new View(context);
		// false makes the header row unselectable; it carries no data.
		addHeaderView(mHeaderView, null, false);

		// Inflated with this as parent for layout params but not attached, since addFooterView
		// adds it.
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// The footer row itself stays in the list and only its content is hidden when loading is
		// off, so getCount counts it.
		addFooterView(footer, null, false);
		// Starts with load-more off and the footer content hidden.
		setPullLoadEnable(false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 不提供下拉刷新：调用者都关掉它或移除了头部 */
	public void setPullRefreshEnable(boolean enable) {
	}

	/** 移除头部 */
	public void setHeaderGone() {
		removeHeaderView(mHeaderView);
	}

	public void setPullLoadEnable(boolean enable) {
		// Toggling also resets the footer to idle, clearing any loading state.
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
		// mPullLoading blocks repeat requests until stopLoadMore runs.
		if (mEnablePullLoad && !mPullLoading && mListener != null) {
			startLoadMore();
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so the last position is the footer row; a header,
		// 10 items and the footer give count 12 and the check looks for position 11.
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
			// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; the change
			// applies only under UNSPECIFIED, so a list with a bounded height keeps scrolling.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
