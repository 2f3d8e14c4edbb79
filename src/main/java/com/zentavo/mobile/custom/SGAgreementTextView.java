/*
 * Turns three agreement titles inside the view's own text into clickable, colored spans. Each
 * constructor calls init after the base TextView has set its text, so titles are looked up in the
 * text from the layout attributes; a view built from a context alone has empty text and gets no
 * spans. Each span reports a fixed position, 1 to 3, to the textClickEvent dispatcher, which
 * forwards the click to the listener set for that title. Subclasses change text1 to text3 and
 * customColor in an overridden init before calling it.
 */
package com.zentavo.mobile.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SGAgreementTextView extends TextView {


    /**
     * These are the titles searched for in the text; they are protected so a subclass can replace
     * them before init runs.
     */
    protected String text1 = "用户服务协议";
    protected String text2 = "隐私政策";
    protected String text3 = "儿童个人信息保护政策";
    protected String originText;
    protected SpannableString spannedText;
    private View.OnClickListener onText3ClickListener;

    private View.OnClickListener onText2ClickListener;
    private View.OnClickListener onText1ClickListener;
    /**
     * Listeners are read at click time, so they can be set after construction, and a null listener
     * makes the click do nothing. Any position other than 1 or 2 goes to the third listener.
     */
    private textClickEvent textClickEvent = new textClickEvent() {
        @Override
        public void onClick(int position, View v) {
            if (position == 1) {
                if (onText1ClickListener != null) {
                    onText1ClickListener.onClick(v);
                }
            } else if (position == 2) {
                if (onText2ClickListener != null) {
                    onText2ClickListener.onClick(v);
                }
            } else {
                if (onText3ClickListener != null) {
                    onText3ClickListener.onClick(v);
                }
            }

        }
    };
    protected int customColor = Color.parseColor("#ffa500");

    public SGAgreementTextView(Context context) {
        super(context);
        init();
    }

    public SGAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SGAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SGAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        setTextColor(Color.parseColor("#000000"));
        originText = this.getText().toString();
        // lastIndexOf means that when a title appears more than once, only its last occurrence
        // becomes clickable.
        int text1Position = originText.lastIndexOf(text1);
        int text2Position = originText.lastIndexOf(text2);

        int text3Position = originText.lastIndexOf(text3);

        // ClickableSpan gets touches only through LinkMovementMethod, and the transparent
        // highlight hides the press background on a tapped title.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(getResources().getColor(android.R.color.transparent));

        // If any one title is missing, the text stays plain and none of the three spans are added.
        if(text1Position == -1 || text2Position == -1 || text3Position == -1 ){
            return;
        } else {
            // Each span runs from the title's start to start plus its length, with the end
            // exclusive: a 6-character title found at index 4 covers indexes 4 to 9.
            spannedText = new SpannableString(originText);
            // 用户协议
            spannedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textClickEvent.onClick(1, widget);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Calling super first keeps the base link styling; the color is then replaced
                    // with customColor and the underline removed.
                    super.updateDrawState(ds);
                    ds.setColor(customColor);
                    ds.setUnderlineText(false);
                }
            }, text1Position, text1Position + text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 隐私政策
            spannedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textClickEvent.onClick(2, widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(customColor);
                    ds.setUnderlineText(false);
                }
            }, text2Position, text2Position + text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 创建第3个可点击的文本
            spannedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    textClickEvent.onClick(3, widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(customColor);
                    ds.setUnderlineText(false);
                }
            }, text3Position, text3Position + text3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Reached only when all three titles were found, so spannedText is never null here.
        setText(spannedText);
    }

    public void setOnText1ClickListener(View.OnClickListener onText1ClickListener) {
        this.onText1ClickListener = onText1ClickListener;
    }

    public void setOnText2ClickListener(View.OnClickListener onText2ClickListener) {
        this.onText2ClickListener = onText2ClickListener;
    }
    public void setOnText3ClickListener(View.OnClickListener onText3ClickListener) {
        this.onText3ClickListener = onText3ClickListener;
    }

    interface textClickEvent {
        void onClick(int position, View widget);
    }

}
