/*
 * Stand-in for android.support.v4.widget.SwipeRefreshLayout (Android Support Library), which no
 * registry here serves. A FrameLayout around one content view: pulling down while the content
 * cannot scroll up drags the content with the finger, and letting go far enough down calls the
 * refresh listener. While refreshing, the content stays lowered instead of a spinner being shown.
 * Only the members the SDK calls.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    // The finger moves twice as far as the content; the content has to travel this far.
    private static final int TRIGGER_DP = 64;

    private OnRefreshListener mListener;
    private OnChildScrollUpCallback mChildScrollUpCallback;
    private boolean mRefreshing;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    private boolean mPulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    /**
     * Shows or clears the refreshing state; it never calls the listener, only a pull does.
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(refreshing ? mTriggerDistance : 0);
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScrollUp() {
        View target = getTarget();
        if (mChildScrollUpCallback != null) {
            return mChildScrollUpCallback.canChildScrollUp(this, target);
        }
        return target != null && target.canScrollVertically(-1);
    }

    /**
     * A content view outside nested scrolling (a WebView, say) would otherwise shut the pull out
     * for the rest of the touch as soon as it takes the touch.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        View target = getTarget();
        if (target != null && !target.isNestedScrollingEnabled()) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackPull(ev);
        return isEnabled();
    }

    private boolean trackPull(MotionEvent ev) {
        View target = getTarget();
        if (target == null) {
            return false;
        }
        float dy;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dy = ev.getY() - mDownY;
                if (!mPulling && dy > mTouchSlop && isEnabled() && !mRefreshing && !canChildScrollUp()) {
                    mPulling = true;
                }
                if (mPulling) {
                    target.setTranslationY(Math.max(0, Math.min(dy / 2, mTriggerDistance * 1.5f)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    dy = ev.getY() - mDownY;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy / 2 >= mTriggerDistance) {
                        setRefreshing(true);
                        // The listener is called at once on release; the library calls it only
                        // after its spinner animates into place.
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        target.setTranslationY(0);
                    }
                    return true;
                }
                break;
        }
        return mPulling;
    }
}
