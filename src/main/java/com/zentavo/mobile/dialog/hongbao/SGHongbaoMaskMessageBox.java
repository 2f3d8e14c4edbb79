/*
 * Wraps inflated popup layouts and binds their child views by position, not by id. Static
 * factories inflate one of four layouts. The text layout is returned as is, the confirm and QR
 * layouts come wrapped in small holder objects with their settings, and the input layout goes
 * straight into SGHongbaoMaskInputBox. The constructors then take a container and a type code, 1
 * for text or confirm layouts and any other value for the QR layout, and pick out the child views
 * that type expects.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.QRCodeUtil;

class SGHongbaoMaskMessageBox {

    private final ViewGroup container;
    private TextView titleTextView;
    private TextView textView;
    private Button confirmButton;
    private ImageView qrImv;
    private String qrSrc;

    public void setTitle(String titleStr) {
        titleTextView.setText(titleStr);
    }

    /**
     * Making the box clickable lets it consume taps, so they don't reach the mask behind it, whose
     * click listener hides the popup.
     */
    public SGHongbaoMaskMessageBox(ViewGroup container, int type) {
        this.container = container;
        container.setClickable(true);
        initView(type);

    }

    /**
     * Type 2 binds the image view; the QR data is drawn later through setQrImgSrc.
     */
    public SGHongbaoMaskMessageBox(QrDialogBuild qrDialogBuild) {
        this(qrDialogBuild.container, 2);
        qrSrc = qrDialogBuild.qrImgSrc;
    }

    public void setQrImgSrc(String qrSrc) {
        ImageUtils.dip2px(this.container.getContext(), 120.0F);
        // Encodes the string as a 480 by 480 pixel bitmap with QRCodeUtil.
        Bitmap QRBitmap = QRCodeUtil.createQRCodeBitmap(qrSrc, 480, 480);
        qrImv.setImageBitmap(QRBitmap);
    }

    /**
     * Applies the button text and listener from the builder; the title and content are left for
     * the caller to set.
     */
    public SGHongbaoMaskMessageBox(ConfirmDialogBuilder confirmDialogBuilder) {
        this(confirmDialogBuilder.container, 1);
        setConfirmButtonOnClick(confirmDialogBuilder.confirmOnClick);
        confirmButton.setText(confirmDialogBuilder.confirmButtonText);
    }

    private void initView(int type) {
        // Children are read by index, so the layouts must keep this order: title, content, button
        // for confirm; content alone for text; image first for QR.
        if (type == 1) {
            // More than one child is taken as the three-child confirm layout; the single-child
            // text layout binds only its content view, leaving the title and button null.
            if (container.getChildCount() > 1) {
                titleTextView = (TextView) container.getChildAt(0);
                textView = (TextView) container.getChildAt(1);
                confirmButton = (Button) container.getChildAt(2);
            } else {
                textView = (TextView) container.getChildAt(0);
            }
        } else {
            qrImv = (ImageView) container.getChildAt(0);
        }
    }

    private void setConfirmButtonOnClick(View.OnClickListener onClickListener) {
        // The null check covers the text layout, where no button is bound.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Valid only for type 1 boxes; QR boxes never bind a text view.
     */
    public void setContent(String content) {
        textView.setText(content);
    }

    public TextView getContentComponent() {
        return textView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public static LinearLayout createTextDialog(Context context) {
        // Inflating with a null parent returns the bare layout root, so layout params are set here
        // before the mask adds it.
        LinearLayout messageBoxContainer = (LinearLayout) LayoutInflater.from(context).inflate(SGR.layout.sg_hongbao_home_message_box, null);
        messageBoxContainer.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return messageBoxContainer;
    }

    public static ConfirmDialogBuilder createConfirmDialog(Context context, String title, String text, String confirmText,
                                                           View.OnClickListener onClickListener) {
        LinearLayout messageBoxContainer = (LinearLayout) LayoutInflater.from(context).inflate(SGR.layout.sg_hongbao_home_confirm_message_box, null);
        messageBoxContainer.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));


        // Collects what a confirm box needs so the builder constructor can apply the button text
        // and listener.
        ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder();
        confirmDialogBuilder.confirmButtonText = confirmText;
        confirmDialogBuilder.confirmOnClick = onClickListener;
        confirmDialogBuilder.contentText = text;
        confirmDialogBuilder.title = title;
        confirmDialogBuilder.container = messageBoxContainer;
        return confirmDialogBuilder;
    }

    public static QrDialogBuild createQrDialog(Context context, String QrDataSrc) {
        LinearLayout messageBoxContainer = (LinearLayout) LayoutInflater.from(context).inflate(SGR.layout.sg_hongbao_home_qr_message_box, null);
        messageBoxContainer.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        QrDialogBuild qrDialogBuild = new QrDialogBuild();
        qrDialogBuild.container = messageBoxContainer;
        qrDialogBuild.qrImgSrc = QrDataSrc;
        return qrDialogBuild;
    }

    public static SGHongbaoMaskInputBox createInputtBox(Context context) {
        // Uses full width, unlike the other boxes, so the input row spans the mask.
        LinearLayout inputs = (LinearLayout) LayoutInflater.from(context).inflate(SGR.layout.sg_hongbao_withdraw_input_box, null);
        inputs.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SGHongbaoMaskInputBox(inputs);
    }

    /**
     * Plain field holder, filled by createConfirmDialog and read by the matching constructor.
     */
    public static class ConfirmDialogBuilder {
        public View.OnClickListener confirmOnClick;
        public String confirmButtonText;
        public String contentText;
        public ViewGroup container;
        public String title;
    }

    /**
     * Holder pairing the inflated QR layout with the string to encode.
     */
    public static class QrDialogBuild {
        public ViewGroup container;
        public String qrImgSrc = "";
    }
}
