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
        setWillNotDraw(false);
    }

    public RoundCornerRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RoundCornerRelayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }
    
    @Override
    public void draw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
       
        // This uses the same rounded clip as the image view, but with 20-pixel radii. It is
        // applied before super.draw so the background and the children fall inside it.
        path.addRoundRect(new RectF(0, 0, w, h), 20, 20, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
