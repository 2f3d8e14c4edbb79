/*
 * Manages one mask LinearLayout that hosts popup boxes. Each show method builds a box through
 * SGHongbaoMaskMessageBox, adds it to the mask and fades the mask in over 200 ms. Tapping the mask
 * fades it out, then hides it and removes every child. The text popup closes itself 1200 ms after
 * its fade-in ends, using a Timer kept in the shared timer field, which a later text popup or the
 * QR popup cancels first. Show methods add boxes without clearing, so boxes stack, except in
 * showQrDialog, which clears the mask when a timer exists.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

class SGHongbaoMaskLayout implements View.OnClickListener {
    LinearLayout container;
    Timer timer;

    /**
     * Registers itself as the mask's click listener, so a tap on the area outside the boxes hides
     * the mask.
     */
    public SGHongbaoMaskLayout(LinearLayout animationLayout) {
        container = animationLayout;
        container.setOnClickListener(this);
    }

    /**
     * Queues the runnable on the main thread; a new Handler is created on each call.
     */
    public static void post(final Runnable runnable) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }

    public void showLoadingDialog() {

    }

    public View showTextDialog(final String text) {
        // Type 1 on the single-child text layout binds only the content view, so no title is set
        // for this popup.
        final SGHongbaoMaskMessageBox messageBox = new SGHongbaoMaskMessageBox(SGHongbaoMaskMessageBox.createTextDialog(getContext()), 1);
        messageBox.setContent(text);
        addViewAndStartAnimation(messageBox.getContainer(), new Runnable() {
            @Override
            public void run() {
                // Cancelling the earlier timer stops an older text popup from hiding the mask
                // while this one is showing.
                if (timer != null) {
                    timer.cancel();
                }

                // The local reference lets the task cancel its own Timer even after the field
                // points to a newer one.
                final Timer popupTimer = new Timer();
                timer = popupTimer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so hide is posted to
                        // the view, and it is skipped if the mask was already closed.
                        if (container.getVisibility() == View.VISIBLE) {
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                }
                            });
                        }
                        // Cancelling after this single run ends the Timer's thread.
                        popupTimer.cancel();
                    }
                }, 1200);
            }
        });
        return messageBox.getContainer();
    }

    public View showConfirmDialog(final String title, final String text, String confrimButtonText, View.OnClickListener onClickListener) {
        // The builder carries the container, the button text and the listener; the title and
        // content are applied after construction.
        SGHongbaoMaskMessageBox messageBox = new SGHongbaoMaskMessageBox(SGHongbaoMaskMessageBox.createConfirmDialog(getContext(), title, text, confrimButtonText, onClickListener));
        messageBox.setContent(text);
        messageBox.setTitle(title);
        addViewAndStartAnimation(messageBox.getContainer());
        return messageBox.getContainer();
    }

    public View showQrDialog(String url) {
        // A non-null timer means a text popup was shown before, so its timer is stopped and any
        // boxes still on the mask are removed before the QR box is added.
        if (timer != null) {
            timer.cancel();
            container.removeAllViews();
        }
        SGHongbaoMaskMessageBox messageBox = new SGHongbaoMaskMessageBox(SGHongbaoMaskMessageBox.createQrDialog(getContext(), url));
        addViewAndStartAnimation(messageBox.getContainer());
        // The QR bitmap is generated synchronously on the calling thread after the box is already
        // attached.
        messageBox.setQrImgSrc(url);
        return messageBox.getContainer();
    }

    public View showBindWechatBox(SGHongbaoMaskBindWechatBoxEvent onClickListener, String inviterName) {
        SGHongbaoMaskInputBox inputBox = SGHongbaoMaskMessageBox.createInputtBox(getContext());
        inputBox.setOnBindWechatClickListener(onClickListener, inviterName);
        addViewAndStartAnimation(inputBox.getContainer());
        return inputBox.getContainer();
    }

    public View showBindInvitePersonBox(SGHongbaoMaskBindInvitePersonBoxEvent sgHongbaoMaskBindInvitePersonBoxEvent) {
        SGHongbaoMaskInputBox inputBox = SGHongbaoMaskMessageBox.createInputtBox(getContext());
        inputBox.setOnBindInvitePersonClickListener(sgHongbaoMaskBindInvitePersonBoxEvent);
        addViewAndStartAnimation(inputBox.getContainer());
        return inputBox.getContainer();
    }

    /**
     * Alpha is reset to 0 so every show fades in from transparent, even when the mask is already
     * visible. Clearing the listener stops an end listener left by hide or by the overload below
     * from firing after this fade.
     */
    private void addViewAndStartAnimation(ViewGroup viewGroup) {
        container.addView(viewGroup);
        container.setVisibility(View.VISIBLE);
        container.setAlpha(0);
        container.animate()
                .alpha(1)
                .setListener(null)
                .setDuration(200)
                .setListener(null)
                .start();
    }

    /**
     * Same fade-in, but endRunnable runs when the 200 ms animation ends. The listener stays on the
     * view's animator until a later call replaces it.
     */
    private void addViewAndStartAnimation(ViewGroup viewGroup, final Runnable endRunnable) {
        container.addView(viewGroup);
        container.setVisibility(View.VISIBLE);
        container.setAlpha(0);
        container.animate()
                .alpha(1)
                .setListener(null)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        endRunnable.run();
                    }
                })
                .start();

    }


    public void setBackgroundColor(int color) {
        container.setBackgroundColor(color);
    }

    public void setAlpha(float alpha) {
    }


    private Context getContext() {
        return container.getContext();
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    public void hide() {
        hide(null);
    }

    /**
     * Posting lets callers on any thread request the fade-out. The runnable, if non-null, runs
     * only after the mask is hidden and emptied.
     */
    public void hide(final Runnable runnable) {
        container.post(new Runnable() {
            @Override
            public void run() {
                container.animate()
                        .alpha(0)
                        .setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                _hide();
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Last step of hiding: the mask takes no layout space and all boxes are dropped, so the next
     * show starts empty.
     */
    void _hide() {
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }
}
