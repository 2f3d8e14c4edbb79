/*
 * Callback that reports a clicked choice view together with its index.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.view.View;

interface SGHongbaoWithdrawChooseGroupClickListener {
    void onClick(View v, int index);
}
