/*
 * Clips an ImageView's drawing to a rectangle with rounded corners. onDraw builds a
 * rounded-rectangle path over the view's current width and height, clips the canvas to it, and
 * then lets ImageView draw the image inside that clip.
 */
package com.zentavo.mobile.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 设置圆角imageview
 */
public class RoundCornerImageView extends ImageView {
	
	private Paint paint = new Paint();
    
    public RoundCornerImageView(Context context) {
        super(context);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true); //抗锯齿 
    }
     
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true); //抗锯齿 
    }
     
    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true); //抗锯齿 
    }
     
    @Override
    protected void onDraw(Canvas canvas) {
    	 Path path = new Path(); 
        int w = getWidth(); 
        int h = getHeight(); 
        // The path is rebuilt on every draw, so it follows size changes. The 15 is a raw pixel
        // radius, not dp, so the corners look smaller on denser screens.
        path.addRoundRect(new RectF(0, 0, w, h), 15, 15, Path.Direction.CW);
        // The clip must be set before super.onDraw; once the image has been drawn, clipping no
        // longer trims its square corners.
        canvas.clipPath(path); 

    	super.onDraw(canvas);
    }
}
