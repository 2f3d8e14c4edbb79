/*
 * Binds pay-out detail records to list rows, each showing the creation time, the amount with a
 * yuan suffix, the status text and a description. Rows are recycled through a ViewHolder stored in
 * the view's tag. The rows only display data and set no click handling.
 */
package com.zentavo.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.sdk.net.model.HongbaoPackMoneyDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class HongbaoPackMoneyDetailsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public List<HongbaoPackMoneyDetailsBean> data;

    /**
     * Copies the given list, so later changes to the caller's list do not show here. A null list
     * throws NullPointerException from addAll.
     */
    public HongbaoPackMoneyDetailsAdapter(Context mContext, List<HongbaoPackMoneyDetailsBean> data) {
        this.data = new ArrayList<HongbaoPackMoneyDetailsBean>();
        this.data.addAll(data);
        inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<HongbaoPackMoneyDetailsBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so addData afterwards appends to the
     * caller's list.
     */
    public void setData(List<HongbaoPackMoneyDetailsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void addData(List<HongbaoPackMoneyDetailsBean> list) {
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position and is not tied to a record.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its four text views; a recycled row takes them
        // back from its tag.
        if (view == null) {
            view = inflater.inflate(SGR.layout.sg_item_hongbao_packmoney_details, null);
            holder = new ViewHolder();
            holder.timeText = view.findViewById(SGR.id.text_packmoney_time);
            holder.moneyText = view.findViewById(SGR.id.text_packmoney_money);
            holder.statusText = view.findViewById(SGR.id.text_packmoney_status);
            holder.actionText = view.findViewById(SGR.id.text_packmoney_action);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HongbaoPackMoneyDetailsBean packMoney = data.get(index);
        holder.timeText.setText(packMoney.getCreate_time());
        // For example, a money value of 5 shows as "5元".
        holder.moneyText.setText(packMoney.getMoney() + "元");
        holder.statusText.setText(packMoney.getStatus_txt());
        holder.actionText.setText(packMoney.getDescribe());
        return view;
    }

    static class ViewHolder {
        TextView timeText;
        TextView moneyText;
        TextView statusText;
        TextView actionText;
    }
}
