/*
 * Drives dragging of a floating window through one shared listener, which setSGFloatViewOnTouch
 * must configure before touches arrive. A press records the finger's raw position and posts
 * HANDLER_FLOAT_SMALL. Each move posts HANDLER_FLOAT_MOVE and places the window at the finger's
 * travel added to the stored origin mScreenX/mScreenY. Release snaps the window to the nearer side
 * edge, saves the spot as "x|y" in shared preferences, and posts the side as message.what, with
 * obj telling a drag from a tap. The origin and side persist between gestures until onDestory
 * resets them.
 */
package com.zentavo.mobile.floatView.onlistener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.zentavo.mobile.floatView.SGNewFloatView;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ScreenUtils;

public class SGFloatViewOnTouch implements View.OnTouchListener {

    /**
     * 手指按下的横纵坐标
     */
    private int lastX, lastY;
    /**
     * 每次触发ACTION_MOVE事件后，位置的横纵坐标
     */
    private int dx, dy;
    /**
     * 屏幕的宽高
     */
    private int screenWidth, screenHeight;

    /**
     * 记录悬浮窗X轴以及Y轴的位置
     */
    private int mScreenX;
    /**
     * Top edge that the next drag starts from; it is taken from dy on release and is public,
     * unlike mScreenX.
     */
    public int mScreenY;
    /**
     * 悬浮窗
     */
    private SGNewFloatView mFloatLayout;

    /**
     * 记录上一次悬浮框的状态，隐藏/显示
     */
    private boolean mIsPopShow = false;

    private boolean mIsStartTimer = false;

    /**
     * When set, a move can take recodeX or recodeY as its origin in place of a zero mScreenX or
     * mScreenY; each recode value is used once and then zeroed.
     */
    private boolean isRecodePosition = false;
    private int recodeX, recodeY;

    private static SGFloatViewOnTouch instance;

    /**
     * Creates the shared instance on first call; the public constructor still allows separate
     * ones.
     */
    public static SGFloatViewOnTouch getInstance() {
        if (instance == null) {
            instance = new SGFloatViewOnTouch();
        }
        return instance;
    }

    public SGFloatViewOnTouch() {
    }

    private Context mContext;

    /**
     * Supplies the handler, the float window and the layout, and measures the screen once, so a
     * later rotation keeps the old size until this is called again.
     */
    public void setSGFloatViewOnTouch(Context context, Handler handler, SGNewFloatView floatLayout, int dW, int dH, LinearLayout layout) {
        this.mHander = handler;
        this.layout = layout;
        this.mFloatLayout = floatLayout;
        // 获取屏幕宽高
        mContext = context;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        screenHeight = ScreenUtils.getScreenHeight(mContext);
        // In landscape, a non-zero dW below the width replaces it only when within a quarter of
        // it: width 2400 with dW 2200 gives 2200 (200 < 600), but dW 1600 keeps 2400. In portrait,
        // any non-zero dH below the height replaces it.
        if (screenWidth > screenHeight) {
            if (screenWidth > dW && dW != 0) {
                if (screenWidth - dW < screenWidth / 4) {
                    screenWidth = dW;
                }
            }
        } else {
            if (screenHeight > dH && dH != 0) {
                screenHeight = dH;
            }
        }
    }

    public boolean isRecodePosition() {
        return isRecodePosition;
    }

    /**
     * recodeX is consumed only on a move with a non-zero lastX, mScreenX at 0 and the float on the
     * right; recodeY is consumed only when mScreenY is 0.
     */
    public void setRecodePosition(boolean recodePosition, int x, int y) {
        isRecodePosition = recodePosition;
        this.recodeX = x;
        this.recodeY = y;
        this.dy = y;// 没拖动就松手时，悬浮球留在显示它的位置
    }

    public void setIsPopShow(boolean isPopShow) {
        this.mIsPopShow = isPopShow;
    }


    /**
     * 是否发送消息
     */
    private boolean mIsSendMsg;

    /**
     * These values are also sent as message.what on release so the handler learns which side the
     * float docked on.
     */
    private final int POSITIONLEFT = 10013;//悬浮窗位于屏幕左侧
    private final int POSITIONRIGHT = 10022;//悬浮窗位于屏幕右侧
    private int mPosition = POSITIONLEFT;
    /**
     * 0 during the first 500 ms after the press and 1 after that; passed to the handler as arg1 of
     * each move message.
     */
    private int isMove = 0;


    private boolean isLayoutHide = true;

    /**
     * Snaps by the view's left edge: left of half the width goes to x 0, otherwise to the width
     * minus the content view's measured height. For example, width 1080 with a left edge at 700 is
     * past 540, so it docks right. mScreenX keeps 0 or the full width, while the saved string
     * holds the adjusted x.
     */
    private Message floatViewToGo(View mLayout, MotionEvent event, Message message) {

        // 获取相对屏幕的坐标，以屏幕左上角为原点
        int[] location = new int[2];
        mLayout.getLocationOnScreen(location);
        //浮标在屏幕左侧 还是在屏幕右侧的判断
        if (location[0] < screenWidth >> 1) {
            mScreenX = 0;
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);

            ImageUtils.setSharePreferences(mContext, "zentavo_float_position", mScreenX + "|" + mScreenY);

            message.what = POSITIONLEFT;

            mPosition = POSITIONLEFT;
        } else {
            mScreenX = screenWidth;
            mFloatLayout.getContentView().measure(0, 0);
            int reviseX = mScreenX - mFloatLayout.getContentView().getHeight();

            mFloatLayout.update(reviseX, mScreenY, -1, -1);

            ImageUtils.setSharePreferences(mContext, "zentavo_float_position", reviseX + "|" + mScreenY);

            mPosition = POSITIONRIGHT;

            message.what = POSITIONRIGHT;
        }
        return message;
    }


    /**
     * @param mIsStartTimer true开启倒计时，false 关闭倒计时。
     */
    public void isStartTimer(boolean mIsStartTimer) {
        this.mIsStartTimer = mIsStartTimer;
    }

    public void isFloatHint(boolean isLarge, int isHint) {

    }

    public void setIsFloatSmall(boolean isFloatSmall) {

    }

    /**
     * 监听滑动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 按下
                isMove = 0;
                // 获取相对屏幕的坐标，以屏幕左上角为原点
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int reviseX = location[0];
                // Each press tells the handler to leave the small state (obj false) before any
                // movement.
                Message message = mHander.obtainMessage();
                message.what = Constants.HANDLER_FLOAT_SMALL;
                message.obj = false;
                mHander.sendMessage(message);
                mIsSendMsg = false;

                // 记录按下时手指在悬浮窗的XY坐标值
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE://拖动
                // The window still follows the finger before 500 ms; only the flag sent to the
                // handler changes.
                if (event.getEventTime() - event.getDownTime() < 500) {// 按住500ms后才开始拖动。
                    isMove = 0;
                } else {
                    isMove = 1;
                }
                Message moveMessage = mHander.obtainMessage();
                moveMessage.what = Constants.HANDLER_FLOAT_MOVE;
                moveMessage.arg1 = isMove;
                mHander.sendMessage(moveMessage);

                // 获取移动位置
                if (isRecodePosition) {
                    if (lastX != 0 && mScreenX == 0 && mPosition == POSITIONRIGHT) {
                        if (recodeX != 0) {
                            mScreenX = recodeX;
                            recodeX = 0;
                        }
                    }
                    if (lastY != 0 && mScreenY == 0) {
                        if (recodeY != 0) {
                            mScreenY = recodeY;
                            recodeY = 0;
                        }
                    }
                }
                // For example, a press at x 100 with the finger now at 160 and origin 0 gives dx
                // 60.
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;
                // From Android N on, only the far edge is clamped, using the content view's
                // measured height: dx in landscape, dy in portrait; negative values pass through.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFloatLayout.getContentView().measure(0, 0);
                    int reviseWidth = mFloatLayout.getContentView().getHeight();
                    if (screenWidth > screenHeight) {//允许拖动到最右边
                        if (dx > (screenWidth - reviseWidth)) {
                            dx = screenWidth - reviseWidth;//超出之后显示屏幕右边屏缘
                        }
                    } else {//允许拖动到最下面
                        if (dy > (screenHeight - reviseWidth)) {
                            dy = screenHeight - reviseWidth;
                        }
                    }
                }
                //如果浮标在右 就减去浮标外层的宽度
                if (mPosition == POSITIONRIGHT) {
                    dx = dx - SGNewFloatView.getInstance().getFloatWrapWidth();
                }
                mFloatLayout.update(dx, dy, -1, -1);
                break;
            // 松手
            case MotionEvent.ACTION_UP:
                mIsSendMsg = true;
                // Keeping dy lets the vertical position carry over to the next drag; floatViewToGo
                // sets the horizontal origin.
                mScreenY = dy;
                //获取到了浮标的停靠位置
                Message upMessage = floatViewToGo(v, event, mHander.obtainMessage());

                // 点击
                if (Math.abs((int) event.getRawX() - lastX) < 10
                        && Math.abs((int) event.getRawY() - lastY) < 10) {
                    upMessage.obj = false;
                    mHander.sendMessage(upMessage);
                    return false;
                } else {
                    upMessage.obj = true;
                    mHander.sendMessage(upMessage);
                    // 拖动
                    return true;
                }
        }
        // Press, move and any unlisted action such as cancel return false here without snapping.
        return false;
    }

    /**
     * @function 显示具体布局的动画
     */
    private void showLayout() {
        // Scales X from 0.2 to full width over 200 ms; fillAfter keeps the end state.
        ScaleAnimation animation = new ScaleAnimation(0.2f, 1, 1, 1);
        animation.setDuration(200);
        animation.setFillAfter(true);
        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);
        isLayoutHide = false;
    }

    /**
     * @function 隐藏具体布局的动画
     */
    private void hideLayout() {
        // Scales X to 0 over 200 ms but leaves visibility unchanged; only isLayoutHide records the
        // hidden state.
        ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 1);
        animation.setDuration(200);
        animation.setFillAfter(true);
        layout.startAnimation(animation);
        isLayoutHide = true;
    }

    /**
     * @function 清理手指点击坐标的值
     */
    public void onDestory() {
        // Resets the drag origin, finger position and side; the recode fields, screen size and
        // handler references are left as they are.
        lastX = 0;
        lastY = 0;
        dx = 0;
        dy = 0;
        mScreenX = 0;
        mScreenY = 0;
        mPosition = POSITIONLEFT;
    }

    private Handler mHander;
    private LinearLayout layout;
}
