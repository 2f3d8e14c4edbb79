/*
 * Wraps one tab view whose first child is the title and second an underline. Clicks on the
 * container are forwarded to the registered SGHongbaoTabsEvent with this tab and true. focus and
 * blurs switch the title between the two colours, show or hide the underline, and log the change
 * under the tab's name.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentavo.mobile.log.SGLog;

class SGHongbaoTab implements View.OnClickListener {
    private final String name;
    private ViewGroup container;
    private TextView titleView;
    private TextView redLineView;
    private SGHongbaoTabsEvent tabsEvent;

    private static final int FOCUS_COLOR = Color.parseColor("#f4312d");
    private static final int BLUR_COLOR = Color.parseColor("#FF8A80");

    public SGHongbaoTab(String name, ViewGroup container) {
        this.name = name;
        this.container = container;
        container.setOnClickListener(this);
        // Children are read by position, so the tab layout must keep the title first and the
        // underline second.
        this.titleView = (TextView) this.container.getChildAt(0);
        this.redLineView = (TextView) this.container.getChildAt(1);
    }

    public void setOnTabClickListener(SGHongbaoTabsEvent tabClickListener) {
        this.tabsEvent = tabClickListener;
    }

    public void focus() {
        SGLog.i(name + " focus");
        titleView.setTextColor(FOCUS_COLOR);
        showActiveLineView();
    }

    public void blurs() {
        SGLog.i(name + " blurs");
        titleView.setTextColor(BLUR_COLOR);
        hideActiveLineView();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    private void showActiveLineView() {
        redLineView.setVisibility(View.VISIBLE);
    }

    private void hideActiveLineView() {
        // INVISIBLE rather than GONE keeps the underline's space, so the tab keeps its height when
        // focus moves.
        redLineView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click does nothing.
        if (tabsEvent != null) {
            tabsEvent.onTabClick(this, true);
        }
    }
}
