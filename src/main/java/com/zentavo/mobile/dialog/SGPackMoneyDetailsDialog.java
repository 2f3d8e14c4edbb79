/*
 * Shows the detail entries handed in by the caller in a ListView through
 * HongbaoPackMoneyDetailsAdapter, on behalf of a parent SGHongbaoDialog. The list is bound once
 * during initView. The close label calls dismiss, which shows the parent dialog again before
 * closing this one, so control returns to the parent.
 */
package com.zentavo.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentavo.mobile.adapter.HongbaoPackMoneyDetailsAdapter;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.base.SGSmallDialog;
import com.zentavo.sdk.net.SGRequestCallback;
import com.zentavo.sdk.net.model.HongbaoPackMoneyDetailsBean;

import java.util.List;

public class SGPackMoneyDetailsDialog extends SGSmallDialog implements View.OnClickListener,SGRequestCallback {
    private String message;
    private TextView closeText;
    private ListView listView;
    private TextView emptyText;
    /**
     * Parent dialog shown again on dismiss; when null, closing only hides this dialog.
     */
    private SGHongbaoDialog sgHongbaoDialog;
    /**
     * Entries to show, passed as given to the adapter in initData.
     */
    List<HongbaoPackMoneyDetailsBean> list;
    private static SGPackMoneyDetailsDialog instance;

    public static SGPackMoneyDetailsDialog getInstance() {
        return instance;
    }

    public SGPackMoneyDetailsDialog(Activity context, List<HongbaoPackMoneyDetailsBean> list, SGHongbaoDialog sgHongbaoDialog) {
        super(context);
        this.list = list;
        this.sgHongbaoDialog = sgHongbaoDialog;
    }

    @Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
        getWindow().setWindowAnimations(SGR.style.sg_dialogWindowAnim);
        return inflater.inflate(SGR.layout.sg_hongbao_packmoney_details, null);
    }

    @Override
    protected void update(View view) {
    }

    @Override
    protected void initView(View view) {
        closeText = (TextView) view.findViewById(SGR.id.text_hongbao_packmoney_details_close);
        listView = (ListView) view.findViewById(SGR.id.listview_packmoney_detail);
        // A cache colour hint of 0 is transparent, so the dialog background shows behind rows
        // while the list scrolls.
        listView.setCacheColorHint(0);
        emptyText = (TextView) view.findViewById(SGR.id.text_packmoney_details_empty);
        closeText.setOnClickListener(this);
        // Tapping outside the dialog also closes it.
        setCanceledOnTouchOutside(true);
        initData();
    }

    private void initData() {
        HongbaoPackMoneyDetailsAdapter hongbaoDetailsAdapter = new HongbaoPackMoneyDetailsAdapter(getContext(), list);
        // The adapter is always built; a missing list view just leaves nothing shown.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(hongbaoDetailsAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeText) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The parent is shown first, then this dialog closes.
        if (sgHongbaoDialog != null) {
            sgHongbaoDialog.show();
        }
        super.dismiss();
    }

    @Override
    public void onSGRequestFinished(String requestKey, Object responseObj) {
    }
}
