/*
 * A variant of SGAgreementTextView that searches for bracketed titles in 12sp text, then adds a
 * fourth clickable span on the consent phrase, drawn in black and routed to its own listener.
 */
package com.zentavo.mobile.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

public class SGLoginAgreementTextView extends SGAgreementTextView {
    private OnClickListener onText4ClickListener;

    public SGLoginAgreementTextView(Context context) {
        super(context);
    }

    public SGLoginAgreementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGLoginAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * This runs from the parent constructor, before this class's field initializers. The title and
     * color assignments hold because they are made here, while a field initializer added to this
     * class would overwrite whatever init set.
     */
    @Override
    protected void init() {
        text1 = "《用户协议》";
        text2 = "《隐私政策》";
        text3 = "《儿童隐私协议》";

        customColor = Color.parseColor("#ffa500");
        setTextSize(12);
        super.init();
        // The span length of 7 matches the seven characters of the consent phrase, so changing the
        // phrase means changing the length too.
        int consentPosition = originText.lastIndexOf("我已阅读并同意");
        // spannedText is only created when all three agreement titles were found
        if (consentPosition == -1 || spannedText == null) {
            return;
        } else {
            // 创建“我已阅读并同意”的可点击文本
            spannedText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Null until setOnText4ClickListener is called, and the click is ignored until
                    // then.
                    if (onText4ClickListener != null) {
                        onText4ClickListener.onClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#000000"));
                    ds.setUnderlineText(false);
                }
            }, consentPosition, consentPosition + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannedText);
        }
    }

    public void setOnText4ClickListener(OnClickListener onText4ClickListener) {
        this.onText4ClickListener = onText4ClickListener;
    }


}
