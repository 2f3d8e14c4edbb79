/*
 * Turns a plain click into the indexed callback, using the index fixed at construction; the
 * indexed handler here does nothing.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.view.View;

class SGHongbaoWithdrawChooseGroupClickAdapter implements View.OnClickListener, SGHongbaoWithdrawChooseGroupClickListener {
    private final int index;

    public SGHongbaoWithdrawChooseGroupClickAdapter(int index) {
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        onClick(v, index);
    }

    @Override
    public void onClick(View v, int index) {

    }
}
