/*
 * Renders red-pack entries as rows with a title, a description and one action button whose text
 * color and click behaviour depend on the entry's numeric status. Status 1 sends a message to the
 * controller's static handler, either to receive the pack or, when the is_ktx flag isn't "0", to
 * take the IS_KTX path. Statuses 2 and 3 with a gift code copy that code through SGHongbao2Dialog
 * and post a toast message to that dialog's static handler. Each message is skipped when its
 * handler is null. Row views are recycled through a ViewHolder kept in the row's tag.
 */
package com.zentavo.mobile.dialog.hongbao.adpater;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.hongbao.SGHongbao2Dialog;
import com.zentavo.mobile.dialog.hongbao.controller.SGHongbaoController;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.service.RedPackService;

import java.util.List;

public class SGHongbaoListAdapter extends BaseAdapter {

    /**
     * Status codes compared in getView; 0 and 1 appear there as literals, paired with the
     * TO_BE_COMPLETED and CAN_RECEIVE colors.
     */
    static final int 	STATUS_HAS_EXPIRED = 2,
                        STATUS_ALREADY_RECEIVED = 3;

    /**
     * Button text colors, parsed once from hex strings when the class loads.
     */
    static final int TO_BE_COMPLETED = Color.parseColor("#66bb6a") ,
            CAN_RECEIVE = Color.parseColor("#f4312d"),
            HAVE_EXPIRED_AND_ALREADY_RECEIVED = Color.parseColor("#bdbdbd");

    public boolean isScrollBottom = false;

    public static final int UN_FINISH_TASK = 0;

    public static final int FINISHED_TASK = 1;

    private List<RedPackService.RedPack> items;

    private final Context context;

    public SGHongbaoListAdapter(List<RedPackService.RedPack> items, Context context) {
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
    public RedPackService.RedPack getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        isScrollBottom = i == (items.size() - 1);

        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(SGR.layout
                    .sg_hongbao_home_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = ((TextView) view.findViewById(SGR.id
                    .sg_hongbao_list_item_title));
            viewHolder.content = ((TextView) view.findViewById(SGR.id
                    .sg_hongbao_list_item_content));
            viewHolder.button = ((Button) view.findViewById(SGR.id
                    .sg_hongbao_list_item_button));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final RedPackService.RedPack currentItem = getItem(i);
        viewHolder.title.setText(currentItem.getTitle());
        viewHolder.content.setText(currentItem.getRed_info());

        // Captured as finals so the click listener built below keeps this item's values, whatever
        // the recycled row shows later.
        final int status = currentItem.getStatus();
        final String is_ktx = currentItem.getIs_ktx();
        // A status outside 0 to 3 leaves the color untouched, so a recycled button keeps the color
        // of the row it showed before.
        if(status == 1){
            viewHolder.button.setTextColor(CAN_RECEIVE);
        }else if(status == 0){
            viewHolder.button.setTextColor(TO_BE_COMPLETED);
        }else if(status == STATUS_HAS_EXPIRED || status == STATUS_ALREADY_RECEIVED){
           // With a gift code present the button takes the TO_BE_COMPLETED color and its click
           // copies the code; without one it takes the HAVE_EXPIRED_AND_ALREADY_RECEIVED color and
           // the click does nothing.
           if(TextUtils.isEmpty(currentItem.getGift_code())){
               viewHolder.button.setTextColor(HAVE_EXPIRED_AND_ALREADY_RECEIVED);
           }else{
               viewHolder.button.setTextColor(TO_BE_COMPLETED);
           }
        }

        // A new listener is set on every bind, replacing the one left from the row's previous
        // item.
        viewHolder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(status == 1){

                    if (SGHongbaoController.getHandler() != null) {
                        Message message = SGHongbaoController.getHandler().obtainMessage();
                        // The item's id string is parsed for arg1, so "42" gives arg1 42; a
                        // non-numeric id throws NumberFormatException at click time.
                        message.arg1 = Integer.parseInt(currentItem.getId());
                        // Only an is_ktx of exactly "0" sends RECEIVE_RED_PACK; any other value,
                        // such as "1", sends IS_KTX.
                        if (is_ktx.equals("0")){
                            message.what = SGHongbaoController.RECEIVE_RED_PACK;
                        } else {
                            message.what = SGHongbaoController.IS_KTX;
                        }
                        SGHongbaoController.getHandler().sendMessage(message);
                    }

                }else if(status == STATUS_HAS_EXPIRED || status == STATUS_ALREADY_RECEIVED){
                    SGLog.i("currentItem.getGift_code()" + currentItem.getGift_code());
                    if (! TextUtils.isEmpty(currentItem.getGift_code())) {
                        // to copy the field gift_code
                        SGHongbao2Dialog.copyText(context, currentItem.getGift_code());

                        // The copy above happens even when this handler is null; only the
                        // confirmation toast is skipped.
                        if (SGHongbao2Dialog.handler != null) {
                            Message message = SGHongbao2Dialog.handler.obtainMessage();
                            message.what = SGHongbao2Dialog.WHAT_SHOWTOAST;
                            // The toast text is the gift code, a comma, then a fixed confirmation
                            // message.
                            message.obj = currentItem.getGift_code() + "," + "礼包码已复制.";
                            SGHongbao2Dialog.handler.sendMessage(message);
                        }
                    }
                }
            }
        });

        // The label is taken from the item as is, separate from the status-based color chosen
        // above.
        viewHolder.button.setText(currentItem.getButton_text());


        return view;
    }

    class ViewHolder {
        public TextView title;
        public TextView content;
        public Button button;
    }
}
