/*
 * Backs a gift-package list: each row shows the gift name, remaining count, deadline, a game icon
 * and one action button. Items arrive through addData, which appends and also sets the activity,
 * or through changeData, which swaps in the caller's list; both rebuild mImgGameIcons so that
 * index i matches list position i. Icons are read from a cached file named from the game id, or
 * downloaded through ImageUtils when that file is missing. In GIFTTYPE_ALREADY mode a click shows
 * SGGiftFragmentDetail inside mFragment; otherwise it opens SGGetGiftCodeDialog and posts
 * HANDLER_GIFT_CLOSE to the person-center handler.
 */
package com.zentavo.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.common.SGGetGiftCodeDialog;
import com.zentavo.mobile.personcenter.fragment.SGGiftFragmentDetail;
import com.zentavo.mobile.personcenter.fragment.SGPersonCenterFrgmentGift;
import com.zentavo.mobile.utils.Constants;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.sdk.net.model.GiftFragmentJBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包数据源Adapter
 * 
 */
public class SGGiftFragmentAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Owned by the adapter until changeData, which replaces it with the caller's list object, so
     * later addData calls append into that object.
     */
    private List<GiftFragmentJBean.GiftDatas> mList = new ArrayList<GiftFragmentJBean.GiftDatas>();
    /**
     * Handed to SGGetGiftCodeDialog; mPersonHandler instead receives HANDLER_GIFT_CLOSE and is
     * passed on to the detail view.
     */
    private Handler mGiftHandler;
    private Handler mPersonHandler;
    /**
     * Container whose children are replaced by the detail view when a gift is viewed.
     */
    private RelativeLayout mFragment = null;
    /**
     * Reassigned on every getView, so it only holds the bitmap of the most recently bound row.
     */
    private Bitmap mGameIcon;
    private String mGameName;
    //所有图片的数组
    private ImageView[] mImgGameIcons;
    //礼包的类型 1000:按钮为查看，否则为领取
    private int mGiftType;

    /**
     * Sets neither the activity nor the type; addData must run before rows are built, since the
     * ImageView array and the click actions use mActivity.
     */
    public SGGiftFragmentAdapter(Handler giftHandler,Handler personHandler,RelativeLayout fragment){
        mGiftHandler = giftHandler;
        mPersonHandler = personHandler;
        mFragment = fragment;
    }

    /**
     * Creates one placeholder ImageView per item so that array index equals list position; with 3
     * items followed by addData of 2 more, the array is rebuilt with length 5.
     */
    private void getImgGameIcons(List<GiftFragmentJBean.GiftDatas> datas){
        mImgGameIcons = new ImageView[datas.size()];
        for (int i = 0;i<mImgGameIcons.length;i++){
            ImageView imageView = new ImageView(mActivity);
            mImgGameIcons[i] = imageView;
        }
    }
    /**
     * Appends rather than replaces, and overwrites the type, activity, handler and container for
     * every row, old ones included.
     */
    public void addData(List<GiftFragmentJBean.GiftDatas> data,Activity activity,int type,final Handler handler,RelativeLayout fragment){
        mGiftType = type;
        mActivity = activity;
        mFragment = fragment;
        mPersonHandler = handler;
        for (GiftFragmentJBean.GiftDatas datas:data){mList.add(datas);}
        getImgGameIcons(mList);
        notifyDataSetChanged();
    }
    /**
     * 修改数据源。
     * @param data 改变后的新数据源
     * @param type 礼包类型
     * @param handler 个人中心的Handler
     * @param fragment 显示详情的容器
     */
    public void changeData(List<GiftFragmentJBean.GiftDatas> data,int type,final Handler handler,RelativeLayout fragment){
        // Leaves mActivity untouched, so the new placeholder ImageViews are built with the
        // activity set by an earlier addData.
        mGiftType = type;
        mList = data;
        mFragment = fragment;
        mPersonHandler = handler;
        getImgGameIcons(mList);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates and looks up child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    SGR.layout.sg_listview_fragment_personcenter_gift, parent,
                    false);
            viewHolder.gameIcon = (ImageView) convertView.findViewById(SGR.id.sg_gift_gameicon);
            viewHolder.giftName = (TextView) convertView.findViewById(SGR.id.sg_tv_gift_name);
            viewHolder.giftSurplus = (TextView) convertView.findViewById(SGR.id.sg_tv_gift_surplus);
            viewHolder.giftDeadline = (TextView) convertView.findViewById(SGR.id.sg_tv_gift_deadline);
            viewHolder.getGift = (Button) convertView.findViewById(SGR.id.sg_btn_getgift);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled, so the tag is refreshed on each bind; the download below then targets
        // whichever row view currently shows this position.
        if (mImgGameIcons != null){
            mImgGameIcons[position].setTag(viewHolder.gameIcon);
        }
        final GiftFragmentJBean.GiftDatas data = mList.get(position);
        viewHolder.giftName.setText(data.getName());
        viewHolder.giftSurplus.setText("剩余量:" + data.getNum());
        viewHolder.giftDeadline.setText("截止日期:" + data.getE_date());
        String cacheUrl = data.getImg();
        // The cache file name is the game id plus "gift"; game id 42 gives "<external
        // storage>/zentavoDownload/42gift".
        String icon = data.getGame_id()+"gift";
        String filePath = Environment.getExternalStorageDirectory() + "/zentavoDownload/" + icon;
        // decodeFile yields null when the file is absent or cannot be decoded, and that selects
        // the download branch.
        mGameIcon = BitmapFactory.decodeFile(filePath);
        mGameName = data.getName();
        if (mGameIcon != null){
            viewHolder.gameIcon.setImageBitmap(mGameIcon);
        }else {
            ImageView imgView = (ImageView) mImgGameIcons[position].getTag();
            if (imgView != null){
                // Passes the same icon name used for the cache path together with the image URL.
                ImageUtils.downLoadAndSetBitmap(position,imgView,parent,icon,cacheUrl);
            }
        }

        // The button's label and enabled state depend on the mode here; in the other mode they
        // depend on the item itself.
        if (mGiftType == SGPersonCenterFrgmentGift.GIFTTYPE_ALREADY){

            viewHolder.getGift.setVisibility(View.VISIBLE);
            viewHolder.getGift.setEnabled(true);
            viewHolder.getGift.setText("查看");

        }else {

            viewHolder.getGift.setVisibility(View.VISIBLE);

            // A claimed gift takes priority over stock; the count is compared as text, so only the
            // exact string "0" marks the gift as sold out.
            if (data.getHad() == 1){
                viewHolder.getGift.setEnabled(false);
                viewHolder.getGift.setText("已领取");
            }else if (data.getNum().equals("0")){
                viewHolder.getGift.setEnabled(false);
                viewHolder.getGift.setText("已领完");
            }else {
                viewHolder.getGift.setEnabled(true);
                viewHolder.getGift.setText("领取");
            }
        }
        viewHolder.getGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mGiftType is read at click time, so a later changeData with another type changes
                // what existing rows do.
                if (mGiftType == SGPersonCenterFrgmentGift.GIFTTYPE_ALREADY){
                    String icon = data.getGame_id()+"gift";
                    // Re-reads the cached icon; it may be null if the download has not finished,
                    // and it is passed on as is.
                    Bitmap gameIcon = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                            +"/zentavoDownload/"+icon);
                    SGGiftFragmentDetail.getInstance(mActivity).addDataToFragment(data, gameIcon,mGiftType,mPersonHandler,mActivity);
                    // The detail view is a single shared instance; clearing the container first
                    // detaches it, so addView does not fail because the view already has a parent.
                    mFragment.removeAllViews();
                    mFragment.addView(SGGiftFragmentDetail.getInstance(mActivity));

                }else {
                    SGGetGiftCodeDialog sgGetGiftCodeDialog = new SGGetGiftCodeDialog(mActivity,data,mGiftHandler);
                    sgGetGiftCodeDialog.show();
                    // Sent right after the dialog is shown.
                    mPersonHandler.sendEmptyMessage(Constants.HANDLER_GIFT_CLOSE);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView gameIcon;
        TextView giftName;
        TextView giftSurplus;
        TextView giftDeadline;
        Button getGift;
    }
}
