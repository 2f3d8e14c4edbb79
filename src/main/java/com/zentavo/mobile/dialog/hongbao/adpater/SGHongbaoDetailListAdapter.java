/*
 * Binds a list of red-pack wallet records to list rows, one row per record, in the order of the
 * supplied list. The adapter keeps the caller's list reference, so changes to that list show up on
 * the next getCount and getView calls. Each row's four text views are cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.zentavo.mobile.dialog.hongbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.sdk.net.service.RedPackService;

import java.util.List;

public class SGHongbaoDetailListAdapter extends BaseAdapter {

    /**
     * Rewritten on every getView call: it is true only when the row just built is the final
     * position, so callers can read it to tell that the end of the list has been drawn.
     */
    public boolean isScrollBottom = false;

    public static final int UN_FINISH_TASK = 0;

    public static final int FINISHED_TASK = 1;

    private List<RedPackService.RedPackWalletItem> items;

    private final Context context;

    public SGHongbaoDetailListAdapter(List<RedPackService.RedPackWalletItem> items, Context
            context) {
        this.items = items;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RedPackService.RedPackWalletItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids stay tied to a record only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Example with 5 items: building position 4 sets this true, and building position 2
        // afterwards sets it back to false.
        isScrollBottom = i == (items.size() - 1);

        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(SGR.layout
                            .sg_hongbao_home_detail_list_item,
                    viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = ((TextView) view.findViewById(SGR.id
                    .sg_hongbao_detail_list_item_title));
            viewHolder.createTime = ((TextView) view.findViewById(SGR.id
                    .sg_hongbao_detail_list_item_create_time));
            viewHolder.moneyText = ((TextView) view.findViewById(SGR.id
                    .sg_hongbao_detail_list_item_money_text));
            viewHolder.statusText = ((TextView) view.findViewById(SGR.id
                    .sg_hongbao_detail_list_item_status_text));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every row, new or recycled, is refilled from the current record so a reused view never
        // keeps text from another record.
        RedPackService.RedPackWalletItem item = getItem(i);
        viewHolder.title.setText(item.getDescribe());
        viewHolder.createTime.setText(item.getCreate_time());
        viewHolder.moneyText.setText(item.getMoney());
        viewHolder.statusText.setText(item.getStatus_txt());

        return view;
    }


    class ViewHolder {
        public TextView title;
        public TextView createTime;
        public TextView moneyText;
        public TextView statusText;
    }
}
