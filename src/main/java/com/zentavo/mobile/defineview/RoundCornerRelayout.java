package com.zentavo.mobile.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义圆角RelativeLayout
 */
public class RoundCornerRelayout extends RelativeLayout {

    public RoundCornerRelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoundCornerRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerRelayout(Context context) {
        super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
       
        // This uses the same rounded clip as the image view, but with 20-pixel radii. It is
        // applied before super.onDraw so the layout's own drawing falls inside it.
        path.addRoundRect(new RectF(0, 0, w, h), 20, 20, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
