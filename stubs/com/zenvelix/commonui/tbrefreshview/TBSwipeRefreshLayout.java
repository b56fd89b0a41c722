/*
 * Stand-in for the outside refresh view library: a FrameLayout around one content view. Pulling
 * the content down past the refresh distance and letting go refreshes; past the floor distance
 * (with the floor enabled) it triggers the floor instead. Pushing up at the end loads more.
 */
package com.zenvelix.commonui.tbrefreshview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TBSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onRefreshStateChanged(TBHeaderBaseContainer.RefreshState oldState, TBHeaderBaseContainer.RefreshState newState);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onLoadMoreStateChanged(TBBaseLoadMoreFooter.LoadMoreState oldState, TBBaseLoadMoreFooter.LoadMoreState newState);
    }

    public interface OnPullToZenvelixFloorListener {
        void onTriggerZenvelixFloor();
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_PULL = 1;
    private static final int DRAG_PUSH = 2;

    protected TBHeaderBaseContainer mHeaderView;
    protected TBBaseLoadMoreFooter mFooterView;
    private View mTarget;
    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;
    private OnPullToZenvelixFloorListener mPullToFloorListener;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = false;
    private boolean mFloorEnabled = false;
    private boolean mSecondFloorEnabled = false;
    private float mDragRate = 0.5f;
    private int mRefreshOffset;
    private int mSecondFloorDistance;
    /** Pull needed to refresh, to trigger the floor, and push needed to load more, in px. */
    protected int mRefreshDistance;
    protected int mFloorDistance;
    private final int mLoadMoreDistance;
    private final int mTouchSlop;

    protected TBHeaderBaseContainer.RefreshState mRefreshState = TBHeaderBaseContainer.RefreshState.NONE;
    private TBBaseLoadMoreFooter.LoadMoreState mLoadMoreState = TBBaseLoadMoreFooter.LoadMoreState.NONE;
    protected int mPullDistance;
    private int mPushDistance;
    private float mDownY;
    private int mDrag = DRAG_NONE;
    private boolean mAddingPart;

    public TBSwipeRefreshLayout(Context context) {
        super(context);
        mRefreshDistance = dp(64);
        mFloorDistance = dp(110);
        mLoadMoreDistance = dp(48);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!mAddingPart) {
            mTarget = child;
        }
    }

    public void setHeaderView(TBHeaderBaseContainer header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header != null) {
            mAddingPart = true;
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mAddingPart = false;
            header.changeToState(mRefreshState);
        }
        applyPull();
    }

    public TBHeaderBaseContainer getRefreshHeader() {
        return mHeaderView;
    }

    public void setFooterView(TBBaseLoadMoreFooter footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mFooterView = footer;
        if (footer != null) {
            mAddingPart = true;
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadMoreDistance, Gravity.BOTTOM));
            mAddingPart = false;
            footer.changeToState(mLoadMoreState);
        }
        applyPush();
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    public void setOnPullToZenvelixListener(OnPullToZenvelixFloorListener listener) {
        mPullToFloorListener = listener;
    }

    public void enablePullRefresh(boolean enable) {
        mPullRefreshEnabled = enable;
    }

    public void enableLoadMore(boolean enable) {
        mLoadMoreEnabled = enable;
    }

    public boolean isEnableLoadMore() {
        return mLoadMoreEnabled;
    }

    public void enableZenvelixFloor(boolean enable) {
        mFloorEnabled = enable;
    }

    public void enableSecondFloor(boolean enable) {
        mSecondFloorEnabled = enable;
    }

    public void setDistanceToSecondFloor(int distance) {
        mSecondFloorDistance = distance;
    }

    public void setDragRate(float rate) {
        mDragRate = rate;
    }

    /** Extra pull, in px, that the content keeps while refreshing. */
    public void setRefreshOffset(int offset) {
        mRefreshOffset = offset;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setRefreshState(TBHeaderBaseContainer.RefreshState.REFRESHING);
            setPullDistance(mRefreshDistance + mRefreshOffset);
        } else {
            setPullDistance(0);
            setRefreshState(TBHeaderBaseContainer.RefreshState.NONE);
        }
    }

    public void setLoadMore(boolean loading) {
        if (loading) {
            setPushDistance(mLoadMoreDistance);
            setLoadMoreState(TBBaseLoadMoreFooter.LoadMoreState.LOADING);
        } else {
            setPushDistance(0);
            setLoadMoreState(TBBaseLoadMoreFooter.LoadMoreState.NONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - mDownY);
            default:
                return mDrag != DRAG_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDrag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mDrag == DRAG_NONE) {
                    startDrag(dy);
                }
                if (mDrag == DRAG_PULL) {
                    setPullDistance(Math.max(0, Math.round(dy * mDragRate)));
                    updatePullState();
                } else if (mDrag == DRAG_PUSH) {
                    setPushDistance(Math.max(0, Math.round(-dy * mDragRate)));
                    setLoadMoreState(mPushDistance >= mLoadMoreDistance
                            ? TBBaseLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD
                            : TBBaseLoadMoreFooter.LoadMoreState.PUSH_TO_LOAD);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDrag == DRAG_PULL) {
                    finishPull();
                } else if (mDrag == DRAG_PUSH) {
                    finishPush();
                }
                mDrag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean startDrag(float dy) {
        if (mDrag != DRAG_NONE) {
            return true;
        }
        if (dy > mTouchSlop && mPullRefreshEnabled && mRefreshState == TBHeaderBaseContainer.RefreshState.NONE
                && (mTarget == null || !mTarget.canScrollVertically(-1))) {
            mDrag = DRAG_PULL;
        } else if (dy < -mTouchSlop && mLoadMoreEnabled && mLoadMoreState == TBBaseLoadMoreFooter.LoadMoreState.NONE
                && (mTarget == null || !mTarget.canScrollVertically(1))) {
            mDrag = DRAG_PUSH;
        }
        return mDrag != DRAG_NONE;
    }

    private void updatePullState() {
        if (mPullDistance <= 0) {
            setRefreshState(TBHeaderBaseContainer.RefreshState.NONE);
        } else if (mFloorEnabled && mPullDistance >= mFloorDistance) {
            setRefreshState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR);
        } else if (mPullDistance >= mRefreshDistance) {
            setRefreshState(TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH);
        } else {
            setRefreshState(TBHeaderBaseContainer.RefreshState.PULL_TO_REFRESH);
        }
    }

    private void finishPull() {
        if (mRefreshState == TBHeaderBaseContainer.RefreshState.RELEASE_TO_ZENVELIX_FLOOR) {
            setRefreshing(false);
            if (mPullToFloorListener != null) {
                mPullToFloorListener.onTriggerZenvelixFloor();
            }
        } else if (mRefreshState == TBHeaderBaseContainer.RefreshState.RELEASE_TO_REFRESH) {
            setRefreshing(true);
            if (mPullRefreshListener != null) {
                mPullRefreshListener.onRefresh();
            }
        } else {
            setRefreshing(false);
        }
    }

    private void finishPush() {
        if (mLoadMoreState == TBBaseLoadMoreFooter.LoadMoreState.RELEASE_TO_LOAD) {
            setLoadMore(true);
            if (mPushLoadMoreListener != null) {
                mPushLoadMoreListener.onLoadMore();
            }
        } else {
            setLoadMore(false);
        }
    }

    protected void setRefreshState(TBHeaderBaseContainer.RefreshState state) {
        if (mRefreshState == state) {
            return;
        }
        TBHeaderBaseContainer.RefreshState old = mRefreshState;
        mRefreshState = state;
        if (mHeaderView != null) {
            mHeaderView.changeToState(state);
        }
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onRefreshStateChanged(old, state);
        }
    }

    private void setLoadMoreState(TBBaseLoadMoreFooter.LoadMoreState state) {
        if (mLoadMoreState == state) {
            return;
        }
        TBBaseLoadMoreFooter.LoadMoreState old = mLoadMoreState;
        mLoadMoreState = state;
        if (mFooterView != null) {
            mFooterView.changeToState(state);
        }
        if (mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onLoadMoreStateChanged(old, state);
        }
    }

    protected void setPullDistance(int distance) {
        if (mPullDistance == distance) {
            return;
        }
        mPullDistance = distance;
        applyPull();
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onPullDistance(distance);
        }
    }

    private void setPushDistance(int distance) {
        if (mPushDistance == distance) {
            return;
        }
        mPushDistance = distance;
        applyPush();
        if (mPushLoadMoreListener != null) {
            mPushLoadMoreListener.onPushDistance(distance);
        }
    }

    /** Moves the content down by the pull and the header's bottom edge along with it. */
    protected void applyPull() {
        if (mTarget != null) {
            mTarget.setTranslationY(mPullDistance - mPushDistance);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(mPullDistance - mHeaderView.getHeight());
        }
    }

    private void applyPush() {
        if (mTarget != null) {
            mTarget.setTranslationY(mPullDistance - mPushDistance);
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(mPushDistance > 0 ? VISIBLE : GONE);
            mFooterView.setTranslationY(mLoadMoreDistance - mPushDistance);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPull();
    }
}
