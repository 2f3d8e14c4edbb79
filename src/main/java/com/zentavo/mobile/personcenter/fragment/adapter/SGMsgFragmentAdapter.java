/*
 * Backs the message-center list, whose rows show a title, creation time, author text and two
 * status icons. addData replaces the whole content and refreshes the list. On every bind the
 * item's read flag picks a pair of raw drawable resources and the text colors. The resources are
 * decoded into bitmaps from freshly opened streams, and the streams are closed straight away.
 */
package com.zentavo.mobile.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.sdk.net.model.MsgFragmentJBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心数据源Adapter
 * 
 */
public class SGMsgFragmentAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; addData copies entries in, so later changes to the caller's list are
     * not seen.
     */
    private List<MsgFragmentJBean.Datas> mList = new ArrayList<MsgFragmentJBean.Datas>();
    /**
     * These four fields only keep the values from the latest getView call and are not shared
     * between rows.
     */
    private Bitmap mNoticeBitmap;
    private InputStream mNoticeInputStream;
    private Bitmap mGotoBitmap;
    private InputStream mGotoInputStream;
    /**
     * Clears before adding, so an empty list empties the view.
     */
    public void addData(List<MsgFragmentJBean.Datas> data){
        mList.clear();
        mList.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and finds the child views only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    SGR.layout.sg_listview_fragment_personcenter_msg, parent,
                    false);
            viewHolder.imageNotice = (ImageView) convertView.findViewById(SGR.id.sg_msg_img);
            viewHolder.from = (TextView) convertView.findViewById(SGR.id.sg_tv_msg_title);
            viewHolder.date = (TextView) convertView.findViewById(SGR.id.sg_tv_msg_date);
            viewHolder.content = (TextView) convertView.findViewById(SGR.id.sg_tv_msg_content);
            viewHolder.imgGotoMsg = (ImageView)convertView.findViewById(SGR.id.sg_msg_gotomsg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MsgFragmentJBean.Datas data = mList.get(position);
        viewHolder.from.setText(data.getTitle());
        viewHolder.date.setText(data.getCreate_time());
        // The content line shows the author field.
        viewHolder.content.setText(data.getAuthor());
        // read 0 selects the unread icons and a single accent color for all three texts; read 1
        // selects the read icons.
        if (data.getRead() == 0){
            mNoticeInputStream = parent.getContext().getResources().openRawResource(SGR.drawable.sg_msg_notice);
            mGotoInputStream = parent.getContext().getResources().openRawResource(SGR.drawable.sg_gotomsg);
            viewHolder.from.setTextColor(0xFFFF9A17);
            viewHolder.date.setTextColor(0xFFFF9A17);
            viewHolder.content.setTextColor(0xFFFF9A17);
        }else if (data.getRead() == 1){
            mNoticeInputStream = parent.getContext().getResources().openRawResource(SGR.drawable.sg_msg_notice_already);
            mGotoInputStream = parent.getContext().getResources().openRawResource(SGR.drawable.sg_already_gotomsg);
            // Read rows use one color for the title and another shared by the date and content.
            viewHolder.from.setTextColor(0xFF363636);
            viewHolder.date.setTextColor(0xFF616161);
            viewHolder.content.setTextColor(0xFF616161);
        }

        // Both icons are decoded again on every bind; nothing is cached between rows.
        mNoticeBitmap = BitmapFactory.decodeStream(mNoticeInputStream);
        mGotoBitmap = BitmapFactory.decodeStream(mGotoInputStream);
        // Exceptions from closing are only logged.
        try {
            mNoticeInputStream.close();
            mGotoInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.imageNotice.setImageBitmap(mNoticeBitmap);
        viewHolder.imgGotoMsg.setImageBitmap(mGotoBitmap);

        return convertView;
    }

    class ViewHolder {
        ImageView imageNotice;
        TextView from;
        TextView date;
        TextView content;
        ImageView imgGotoMsg;

    }
}
