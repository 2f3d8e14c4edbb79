/*
 * Builds a row of withdrawal amount choices inside a container and tracks which one is selected.
 * The constructor inflates one item per list entry, tags each with its amount and an id derived
 * from its index, and posts a selection of the first item. A click maps the item's id back to its
 * index, highlights that item with the active background and colour, records its tagged amount,
 * and passes the click on to the optional listener.
 */
package com.zentavo.mobile.dialog.hongbao;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.service.RedPackService;

import java.util.List;

class SGHongbaoWithdrawChooseGroup implements SGHongbaoWithdrawChooseGroupClickListener, View.OnClickListener {
    ViewGroup container;
    /**
     * -1 means nothing is selected yet, so the first valid index always differs and triggers a
     * repaint.
     */
    private int currentIndex = -1;
    /**
     * Stays empty until the first selection, which happens only after the posted runnable runs.
     */
    private String currentAmount = "";

    private static final int ACTIVE_TEXT_COLOR = Color.parseColor("#cf1322");
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#000000");

    private Drawable activeBackgroundDrawable;
    private Drawable defaultBackgroundDrawable;

    private SGHongbaoWithdrawChooseGroupClickListener onChooseGroupClickListener;

    public SGHongbaoWithdrawChooseGroup(ViewGroup viewGroup, List<RedPackService.AmountListItem> amountListItems) {
        this.container = viewGroup;
        activeBackgroundDrawable = viewGroup.getContext().getResources().getDrawable(SGR.drawable.sg_hongbao_w_active_bg);
        defaultBackgroundDrawable = viewGroup.getContext().getResources().getDrawable(SGR.drawable.sg_hongbao_w_default_bg);
        // Any exception while building is printed and leaves the group partly built.
        try {
            this.container.removeAllViews();
            for (int i = 0, len = amountListItems.size(); i < len; i++) {
                // Inflating with the container as root attaches each item, so the child count ends
                // up equal to the list size.
                generateChildrenView();
            }
            // Because the selection is posted, a listener set right after construction still
            // receives this first selection.
            this.container.post(new Runnable() {
                @Override
                public void run() {
                    if (container.getChildCount() > 0) {
                        onClick(container.getChildAt(0), 0);
                    }
                }
            });

            int childCount = container.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = this.container.getChildAt(i);
                // The tag holds the amount string that onClick reads back as the current amount.
                childAt.setTag(amountListItems.get(i).getAmount());
                // The id is the index plus 22222, and the plain click handler subtracts the same
                // offset; for example, id 22224 gives index 2.
                childAt.setId(i + 22222);
                TextView textView = childAt.findViewById(SGR.id.sg_hongbao_withdraw_item_tv);
                // Shows the amount with the yuan suffix, so an amount of "10" displays as "10元".
                textView.setText(String.format("%s元", amountListItems.get(i).getAmount()));
                childAt.setOnClickListener(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View generateChildrenView() {
        return LinearLayout.inflate(this.container.getContext(), SGR.layout.sg_hongbao_home_withdraw_item, container);
    }

    public void setCurrentIndex(int index) {
        // An index at or past the child count only logs an error; reselecting the current index
        // changes nothing.
        if (index < container.getChildCount()) {
            if (currentIndex != index) {
                int count = container.getChildCount();
                // Every item is reset first, so exactly one stays highlighted.
                for (int i = 0; i < count; i++) {
                    ViewGroup childAt = (ViewGroup) container.getChildAt(i);
                    container.getChildAt(i).setBackground(defaultBackgroundDrawable);
                    ((TextView) childAt.getChildAt(0)).setTextColor(DEFAULT_TEXT_COLOR);
                }
                ViewGroup activeViewgroup = (ViewGroup) container.getChildAt(index);
                activeViewgroup.setBackground(activeBackgroundDrawable);
                ((TextView) activeViewgroup.getChildAt(0)).setTextColor(ACTIVE_TEXT_COLOR);
                currentIndex = index;
            }
        } else {
            SGLog.e("红包提现选择项目数组索引越界");
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setOnChooseGroupClickListener(SGHongbaoWithdrawChooseGroupClickListener onChooseGroupClickListener) {
        this.onChooseGroupClickListener = onChooseGroupClickListener;
    }

    @Override
    public void onClick(View v, int index) {
        setCurrentIndex(index);
        // The amount is updated even when the index didn't change, and before the listener runs,
        // so the listener can read it.
        currentAmount = (String) v.getTag();
        if (onChooseGroupClickListener != null) {
            onChooseGroupClickListener.onClick(v, index);
        }
    }

    public String getCurrentAmount() {
        return currentAmount;
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId() - 22222);
    }
}
