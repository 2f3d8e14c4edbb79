/*
 * Sizes a dialog's window as fractions of the screen and can report taps that land outside its
 * content. onStart(width, height) runs the parent start, scales the window from the display's
 * pixel size and turns on hardware acceleration. setOnOutSideListener routes outside taps to
 * onTouchOutside, which does nothing here so subclasses can override it; subclasses reuse the
 * bounds test through isTouchOutside.
 */
package com.zentavo.mobile.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.zentavo.mobile.log.SGLog;

public abstract class SGSmallDialog extends SGDialog implements SGDialogFragmentOutsideListener {

    public SGSmallDialog(Activity activity) {
        super(activity, SGR.style.sg_LoginDialog_red);
    }

    public SGSmallDialog(Activity activity, int style_type) {
        super(activity, style_type);
    }

    /**
     * Both arguments are screen fractions. In landscape the width comes from the shorter side and
     * the height wraps, so 1920x1080 with width 0.9 gives 972 px. In portrait a negative height
     * wraps; otherwise 1080x1920 with 0.9 and 0.6 gives 972 by 1152 px.
     */
    public SGSmallDialog onStart(double width, double height) {
        super.onStart();
        SGLog.i("dialog onStart");
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        if (widthPixels > heightPixels) {
            getWindow().setLayout((int) (heightPixels * width), WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            if (height < 0) {
                getWindow().setLayout((int) (widthPixels * width), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                getWindow().setLayout((int) (widthPixels * width), (int) (heightPixels * height));
            }

        }
        //开启窗口硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        return this;
    }

    /**
     * 设置空白点击事件
     */
    public SGSmallDialog setOnOutSideListener() {
        // Returning true consumes every touch that reaches the decor view; only an ACTION_DOWN
        // outside the bounds calls onTouchOutside.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isOutOfBounds(getContext(), event) && event.getAction() == MotionEvent.ACTION_DOWN) {
                    onTouchOutside();
                }
                return true;
            }
        });
        return this;
    }

    @Override
    public void onTouchOutside() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Coordinates are relative to the decor view, and touches within slop of its edges still count
     * as inside: with a 400 px wide decor and a slop of 16, x 410 is inside and 420 is outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    protected boolean isTouchOutside(Context context, MotionEvent event) {
        return isOutOfBounds(context, event);
    }


}
