/*
 * A vertical LinearLayout holds the header, a FrameLayout wrapper around the subclass's view, and
 * the footer; scrolling the whole container shows the header or footer. onInterceptTouchEvent
 * watches the moves. Once checkStartDrag sees a vertical move past the slop, in an allowed
 * direction and with the child already at that edge, it takes over the gesture. onTouchEvent then
 * scrolls through pullTo and on release calls either startRefreshing or resetPull. Subclasses
 * supply the view and the two edge tests.
 */
package com.company.individial.sdk.widget.pull.refresh;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.company.individial.sdk.R;
import com.company.individial.sdk.widget.pull.refresh.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的容器。头部、可刷新的视图(放在一个 FrameLayout 里)、尾部竖直排列，头部和尾部藏在容器边界之外
 * (不加进列表的适配器，列表的点击位置就是数据的下标)。
 * 视图到顶后向下拉、拉出的距离超过头部高度再松开，回调 onPullDownToRefresh；到底后向上拉同样回调 onPullUpToRefresh。
 * 刷新中头部(或尾部)保持显示，直到调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与头部露出距离之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * 可以拉动的方向。与布局属性 ptrMode 的取值一一对应(按顺序)。
	 */
	public static enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 只能上拉加载 */
		PULL_FROM_END,
		/** 下拉刷新和上拉加载 */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 下拉和上拉分别回调
	 */
	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	/** 包着可刷新视图的容器，空视图也放在这里 */
	protected FrameLayout mRefreshableViewWrapper;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	/** 头部(尾部)的高度，也是触发刷新要拉出的距离 */
	private int mLoadingHeight;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;

	private final int mTouchSlop;
	/**
	 * Start point of the gesture: set on down and moved forward while the child is still scrolling
	 * itself, so a pull is measured from where the edge was reached.
	 */
	private float mInitialX, mInitialY;
	private boolean mIsBeingDragged;
	/**
	 * Set by startRefreshing and cleared only by onRefreshComplete; while it is set, both touch
	 * methods return false.
	 */
	private boolean mRefreshing;
	/** 正在拉动或刷新的方向：PULL_FROM_START 或 PULL_FROM_END */
	private Mode mCurrentPull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The attribute's integer indexes Mode.values(), so the order of the enum constants must
		// match the attribute; when the attribute is absent, the mode stays PULL_FROM_START.
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mMode.ordinal())];
		a.recycle();

		// Called from this constructor, before the subclass constructor body and field
		// initialisers have run, so implementations cannot depend on subclass fields.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		// No layout has happened yet, so the header is measured without constraints; its natural
		// height sizes both header and footer and sets the pull threshold.
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mLoadingHeight = mHeaderLayout.getMeasuredHeight();

		// 负的外边距把头部放到容器上边界之外、尾部放到下边界之外，拉动时滚动容器让它们露出来
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
		headerParams.topMargin = -mLoadingHeight;
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
		footerParams.bottomMargin = -mLoadingHeight;
		addViewInternal(mHeaderLayout, headerParams);
		addViewInternal(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addViewInternal(mFooterLayout, footerParams);
	}

	/**
	 * 创建被包住的视图(ListView、ScrollView)。
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 视图已经在顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 视图已经在底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 布局文件里写在本容器里的子视图放进可刷新的视图(如 ScrollView)。
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	private void addViewInternal(View child, ViewGroup.LayoutParams params) {
		// Goes straight to LinearLayout, because this class's addView sends children into the
		// refreshable view.
		super.addView(child, -1, params);
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * 刷新(加载)结束：收起头部和尾部。
	 */
	public void onRefreshComplete() {
		// Outside a refresh this does nothing, so an extra call cannot cut off a pull the user is
		// still making.
		if (mRefreshing) {
			mRefreshing = false;
			resetPull();
		}
	}

	/**
	 * @param includeStart 包括头部
	 * @param includeEnd 包括尾部
	 * @return 同时设置所选加载布局的代理
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// Each call makes a new proxy holding the layouts chosen at that moment; for example
		// (true, false) changes only the header's labels.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.mLayouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.mLayouts.add(mFooterLayout);
		}
		return proxy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent and the child receives a
		// cancel.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 子视图没有接收(如显示的是空视图)，由容器自己跟踪这次拉动
			mInitialX = event.getX();
			mInitialY = event.getY();
			mIsBeingDragged = false;
			// Returning true on down is what brings the following moves here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkStartDrag(event);
			}
			if (mIsBeingDragged) {
				pullTo(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Only an up past the threshold refreshes, and a cancel always springs back: with
				// mLoadingHeight 100, a 240 px finger move scrolls 120 and refreshes, while a 150
				// px move scrolls 75 and resets.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(getScrollY()) >= mLoadingHeight) {
					startRefreshing();
				} else {
					resetPull();
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 竖直移动超过 touch slop 时，若视图在这个方向已经到头并且模式允许，开始拉动。
	 */
	private void checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mInitialY;
		float dx = event.getX() - mInitialX;
		// The move must pass the slop and be more vertical than horizontal: with slop 16, dy 20
		// with dx 25 is ignored.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentPull = Mode.PULL_FROM_START;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentPull = Mode.PULL_FROM_END;
			mIsBeingDragged = true;
		} else {
			// 视图自己滚动，拉动距离从这里重新算
			mInitialX = event.getX();
			mInitialY = event.getY();
		}
	}

	private void pullTo(float y) {
		// FRICTION halves the finger distance, then rounds: a 201 px move shows 101 px (100.5
		// rounds up).
		int distance = Math.round((y - mInitialY) / FRICTION);
		LoadingLayout layout;
		if (mCurrentPull == Mode.PULL_FROM_START) {
			// Clamped at 0, so dragging back past the start point never scrolls the other way and
			// shows the footer.
			distance = Math.max(distance, 0);
			scrollTo(0, -distance);
			layout = mHeaderLayout;
		} else {
			distance = Math.max(-distance, 0);
			scrollTo(0, distance);
			layout = mFooterLayout;
		}
		// This is the same threshold as the release test, so the label says "release" exactly when
		// letting go would refresh.
		if (distance >= mLoadingHeight) {
			layout.releaseToRefresh();
		} else {
			layout.pullToRefresh();
		}
	}

	private void startRefreshing() {
		// Set before the listener runs, so a listener that calls onRefreshComplete straight away
		// still resets the view.
		mRefreshing = true;
		if (mCurrentPull == Mode.PULL_FROM_START) {
			mHeaderLayout.refreshing();
			scrollTo(0, -mLoadingHeight);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullDownToRefresh(this);
			}
		} else {
			mFooterLayout.refreshing();
			scrollTo(0, mLoadingHeight);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void resetPull() {
		mCurrentPull = null;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		scrollTo(0, 0);
	}

	/**
	 * 把设置转给所选的头部/尾部
	 */
	private static class LoadingLayoutProxy implements ILoadingLayout {
		/**
		 * Filled only by getLoadingLayoutProxy; each setter below loops over it, so an empty list
		 * makes the setters do nothing.
		 */
		final List<ILoadingLayout> mLayouts = new ArrayList<ILoadingLayout>();

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (ILoadingLayout layout : mLayouts) {
				layout.setReleaseLabel(releaseLabel);
			}
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (ILoadingLayout layout : mLayouts) {
				layout.setPullLabel(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (ILoadingLayout layout : mLayouts) {
				layout.setRefreshingLabel(refreshingLabel);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (ILoadingLayout layout : mLayouts) {
				layout.setLoadingDrawable(drawable);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (ILoadingLayout layout : mLayouts) {
				layout.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (ILoadingLayout layout : mLayouts) {
				layout.setTextTypeface(tf);
			}
		}
	}
}
