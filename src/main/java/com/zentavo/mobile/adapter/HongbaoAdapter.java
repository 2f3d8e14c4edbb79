/*
 * Backs a list of red-packet tasks, one row per task showing its info, id, amount and a status
 * button. Tapping the button of a ready task saves the amount to preferences and runs the exchange
 * on a background pool, passing the owning dialog along. Rows are recycled through a ViewHolder
 * kept in each view's tag. Countdown text is built from end times in epoch seconds. getTime and
 * timeTask both write the shared day, hour and minute fields, and timeTask also cancels the shared
 * Timer once time runs out.
 */
package com.zentavo.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentavo.mobile.SGRedPacketControl;
import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.SGHongbaoDialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.model.HongbaoTaskBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HongbaoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public List<HongbaoTaskBean> data;
    private Activity mActivity;

    private SGHongbaoDialog sgHongbaoDialog;
    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter. A
     * null list throws NullPointerException from addAll.
     */
    public HongbaoAdapter(Activity mActivity, List<HongbaoTaskBean> data,SGHongbaoDialog dialog) {
        this.data = new ArrayList<HongbaoTaskBean>();
        this.data.addAll(data);
        this.mActivity = mActivity;
        this.sgHongbaoDialog = dialog;
        inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<HongbaoTaskBean> getData() {
        return data;
    }

    /**
     * Unlike the constructor, this keeps the caller's list itself, so later addData calls append
     * to that same list.
     */
    public void setData(List<HongbaoTaskBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends without removing duplicates, then redraws.
     */
    public void addData(List<HongbaoTaskBean> list) {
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

    /**
     * The row position doubles as the id, so an id follows the position, not the task, when the
     * data changes.
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means a new row, whose child views are cached in a holder on its tag; a
        // recycled row reuses that holder.
        if (view == null) {
            view = inflater.inflate(SGR.layout.sg_item_hongbao, null);
            holder = new ViewHolder();
            holder.iconImg = view.findViewById(SGR.id.img_icon);
            holder.titleText = view.findViewById(SGR.id.text_title);
            holder.contentText = view.findViewById(SGR.id.text_content);
            holder.statusText = view.findViewById(SGR.id.text_status);
            holder.idText = view.findViewById(SGR.id.text_hongbao_task_id);
            holder.timeOutText = view.findViewById(SGR.id.text_timer_out);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HongbaoTaskBean hongbao = data.get(index);
        holder.contentText.setText(hongbao.getRed_info());
        holder.idText.setText(hongbao.getId());
        holder.titleText.setText("+" + hongbao.getAmount() + "元");
        // Status codes: 0 pending, 1 ready to exchange, 2 claimed, 3 expired; any other value
        // leaves the row's previous text and background. Only a ready task takes a tap, so a
        // recycled row drops the listener of the task it showed before.
        holder.statusText.setOnClickListener(null);
        if (hongbao.getStatus() == 0) {
            holder.statusText.setText("待完成");
            holder.statusText.setBackgroundResource(SGR.drawable.sg_hongbao_item_button);
            // Pending and ready rows show the countdown; claimed and expired rows hide it.
            holder.timeOutText.setVisibility(View.VISIBLE);
        }else if (hongbao.getStatus() == 1) {
            holder.statusText.setText("立刻兑换");
            holder.statusText.setBackgroundResource(SGR.drawable.sg_hongbao_item_button);
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the task id is stored as the view's tag
                    final int taskId = Integer.parseInt(v.getTag().toString());
                    // The amount is saved under "taskMoney" on the tap itself, before the exchange
                    // is queued.
                    ImageUtils.setSharePreferences(mActivity,"taskMoney",hongbao.getAmount());
                    // The exchange runs on the shared pool rather than the UI thread.
                    ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            SGRedPacketControl.getInstance().doExchange(mActivity, taskId, "hongbaoExchange",sgHongbaoDialog);
                        }
                    });
                }
            });
            holder.timeOutText.setVisibility(View.VISIBLE);


        } else if (hongbao.getStatus() == 2) {
            holder.statusText.setText("已领取");
            holder.timeOutText.setVisibility(View.GONE);
            holder.statusText.setBackgroundResource(SGR.drawable.sg_hongbao_dialog_gray_button);
        } else if (hongbao.getStatus() == 3) {
            holder.statusText.setText("已过期");
            holder.timeOutText.setVisibility(View.GONE);
            holder.statusText.setBackgroundResource(SGR.drawable.sg_hongbao_dialog_gray_button);
        }
        // The countdown text is set for every status, even when hidden, and the getTime call
        // overwrites the shared day, hour and minute fields.
        holder.timeOutText.setText(getTime(hongbao.getCondition_end_time()));
        // The tag is set after the branch and read back by the click listener only at tap time.
        holder.statusText.setTag(hongbao.getId());
        return view;
    }

    /**
     * Shared scratch fields for getTime and timeTask. The UI runnables in timeTask read them when
     * they run, not when they are posted.
     */
    private long day, hour, minute, second;
    private Timer timeTimer;


    /**
     * Counts down to an end time in epoch seconds stored under the "remainingTime" preference and
     * posts the text to the view on the UI thread, so it may be called from a timer thread. With
     * no activity it only cancels a running timer. At zero or less, or under a minute left, it
     * shows the ended text and cancels the timer; the under-a-minute case also redraws the list.
     */
    private void timeTask(final TextView newTimeOutText) {
        if (mActivity == null) {
            if (timeTimer != null) {
                timeTimer.cancel();
                timeTimer = null;
                return;
            }
        } else {
            SGLog.i(newTimeOutText.toString());
            long currentTime = System.currentTimeMillis()/1000;
            long remainingTime = ImageUtils.getLongKeyForValue(mActivity, "remainingTime") - currentTime;
            if (remainingTime <= 0) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newTimeOutText.setText("活动已结束");
                        if (timeTimer != null) {
                            timeTimer.cancel();
                            timeTimer = null;
                        }
                    }
                });

                return;
            }
            // Example: 90061 seconds left gives day 1 and a remainder of 3661, so hour 1 and
            // minute 1; leftover seconds are dropped.
            day = remainingTime / (3600 * 24);
            remainingTime = remainingTime % (3600 * 24);
            hour = remainingTime / 3600;
            minute = (remainingTime % 3600) / 60;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newTimeOutText.setText("仅剩下" + day + "天" + hour + "小时" + minute + "分钟");
                    // All three at zero means less than a minute remains.
                    if (day == 0 && hour == 0 && minute == 0) {
                        newTimeOutText.setText("活动已结束");
                        notifyDataSetChanged();
                        if (timeTimer != null) {
                            timeTimer.cancel();
                            timeTimer = null;
                        }
                    }

                }
            });
        }
    }

    /**
     * Formats the time from now until an end time in epoch seconds as days, hours and minutes. An
     * end time now or in the past returns the expired text instead.
     */
    private String getTime(long time) {
        long currentTime = System.currentTimeMillis()/1000;
        long remainingTime = time - currentTime;
        if (remainingTime <= 0) return "任务已过期";
        day = remainingTime / (3600 * 24);
        remainingTime = remainingTime % (3600 * 24);
        hour = remainingTime / 3600;
        minute = (remainingTime % 3600) / 60;
        return "仅剩下" + day + "天" + hour + "小时" + minute + "分钟";

    }

    static class ViewHolder {
        ImageView iconImg;
        TextView titleText;
        TextView contentText;
        TextView statusText;
        TextView idText;
        TextView timeOutText;
    }
}
