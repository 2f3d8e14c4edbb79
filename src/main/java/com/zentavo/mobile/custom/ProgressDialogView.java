/*
 * Builds a loading panel entirely in code: an outer LinearLayout holds a RelativeLayout, which
 * holds a centered horizontal row with a spinning image and a text label. Both building
 * constructors follow the same steps and differ only in the row's size and the label's style. The
 * first gives a fixed 220 by 80 row with 18sp text in a fixed color; the second gives a row as
 * wide as its content, with 14sp text colored from a resource. The attribute-set constructor adds
 * no children, so an inflated instance stays empty. The spin starts while the view is being
 * constructed, before it is attached.
 */
package com.zentavo.mobile.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;

public class ProgressDialogView extends LinearLayout{

    public ProgressDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * resBack and progressBar are resource ids; a value of zero or less skips them, which leaves
     * the row without a background or the image empty.
     */
    public ProgressDialogView(Context context, int resBack,int progressBar,String text) {
        super(context);
        LinearLayout.LayoutParams rLOP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rLOP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams rLayoutLOP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout rLayout = new RelativeLayout(context);
        rLayout.setLayoutParams(rLayoutLOP);

        RelativeLayout.LayoutParams surLOP = new RelativeLayout.LayoutParams(ImageUtils.dip2px(context, 220), ImageUtils.dip2px(context, 80));
        // BELOW places the row under a sibling with that id when one exists, and RelativeLayout
        // ignores the rule otherwise; the sizes pass through ImageUtils.dip2px.
        surLOP.addRule(RelativeLayout.BELOW, 100000001);
        surLOP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // A new LinearLayout is horizontal by default, so the image and the label sit side by
        // side.
        LinearLayout surLayout = new LinearLayout(context);
        SGLog.i("ProgressDialogView", "resBack: "+resBack);
        if(resBack > 0) {
            surLayout.setBackgroundResource(resBack);
        }

        LinearLayout.LayoutParams progressLOP = new LinearLayout.LayoutParams(ImageUtils.dip2px(context, 45), ImageUtils.dip2px(context, 45));
        progressLOP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressLOP.leftMargin = ImageUtils.dip2px(context, 10);

        ImageView progressImage = new ImageView(context);
        // Pivots of 0.5 relative to self turn the image about its own center, and the linear
        // interpolator gives an even speed of one turn per 1200 ms; INFINITE repeat keeps it
        // turning with no pause between loops.
        Animation operatingAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator(new LinearInterpolator());
        operatingAnim.setDuration(1200);
        operatingAnim.setFillAfter(true);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        if(progressBar > 0) {
            progressImage.setImageResource(progressBar);
        }
        progressImage.startAnimation(operatingAnim);

        surLayout.addView(progressImage,progressLOP);

        LinearLayout.LayoutParams textLOP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLOP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textLOP.leftMargin = ImageUtils.dip2px(context, 20);
        TextView centerText = new TextView(context);
        centerText.setText(text);
        centerText.setTextSize(18f);
        centerText.setTextColor(-13552591);

        surLayout.addView(centerText,textLOP);

        rLayout.addView(surLayout,surLOP);

        // rLOP spans the full width and centers the panel within this outer layout.
        addView(rLayout, rLOP);

    }


    /**
     * textColor is a color resource id read through ContextCompat.getColor, not a color value; an
     * id that does not exist throws when the label is built.
     */
    public ProgressDialogView(Context context, int resBack,int progressBar,String text,int textColor) {
        super(context);
        LinearLayout.LayoutParams rLOP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rLOP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams rLayoutLOP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout rLayout = new RelativeLayout(context);
        rLayout.setLayoutParams(rLayoutLOP);

        // Here the width wraps its content, so the row grows with the label; the label gets
        // margins on both sides to keep it off the row's edges.
        RelativeLayout.LayoutParams surLOP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ImageUtils.dip2px(context, 80));
        surLOP.addRule(RelativeLayout.BELOW, 100000001);
        surLOP.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout surLayout = new LinearLayout(context);
        SGLog.i("ProgressDialogView", "resBack: "+resBack);
        if(resBack > 0) {
            surLayout.setBackgroundResource(resBack);
        }

        LinearLayout.LayoutParams progressLOP = new LinearLayout.LayoutParams(ImageUtils.dip2px(context, 45), ImageUtils.dip2px(context, 45));
        progressLOP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressLOP.leftMargin = ImageUtils.dip2px(context, 10);

        ImageView progressImage = new ImageView(context);
        Animation operatingAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setInterpolator( new LinearInterpolator());
        operatingAnim.setDuration(1200);
        operatingAnim.setFillAfter(true);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        if(progressBar > 0) {
            progressImage.setImageResource(progressBar);
        }
        progressImage.startAnimation(operatingAnim);

        surLayout.addView(progressImage,progressLOP);

        LinearLayout.LayoutParams textLOP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLOP.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        textLOP.leftMargin = ImageUtils.dip2px(context, 10);
        textLOP.rightMargin = ImageUtils.dip2px(context, 10);
        TextView centerText = new TextView(context);
        centerText.setText(text);
        centerText.setTextSize(14f);

        centerText.setTextColor(ContextCompat.getColor(context, textColor));

        surLayout.addView(centerText,textLOP);

        rLayout.addView(surLayout,surLOP);

        addView(rLayout, rLOP);

    }


}
