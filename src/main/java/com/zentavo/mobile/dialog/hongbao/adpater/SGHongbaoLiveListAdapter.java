/*
 * Renders red-pack entries as rows holding a tip text and a clickable button view, with all status
 * handling done inside the click listener. Status 1 plays a short shrink-and-restore animation and
 * asks the controller's static handler to receive the pack by its parsed id. Status 2 copies the
 * gift code when there is one and otherwise posts a toast. Status 3 posts a different toast.
 * Toasts travel through toastMsg as WHAT_SHOWTOAST messages to SGHongbao2Dialog's static handler.
 * The button gets no status-dependent color or label here.
 */
package com.zentavo.mobile.dialog.hongbao.adpater;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.dialog.hongbao.SGHongbao2Dialog;
import com.zentavo.mobile.dialog.hongbao.controller.SGHongbaoController;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.service.RedPackService;

import java.util.List;

public class SGHongbaoLiveListAdapter extends BaseAdapter {

	static final int 	STATUS_HAS_EXPIRED = 2,
						STATUS_ALREADY_RECEIVED = 3;
	
	static final int TO_BE_COMPLETED = Color.parseColor("#66bb6a") ,
						CAN_RECEIVE = Color.parseColor("#f4312d"), 
						HAVE_EXPIRED_AND_ALREADY_RECEIVED = Color.parseColor("#bdbdbd");

	public boolean isScrollBottom = false;

	public static final int UN_FINISH_TASK = 0;

	public static final int FINISHED_TASK = 1;

	private List<RedPackService.RedPack> items;

	final Context context;

	public SGHongbaoLiveListAdapter(List<RedPackService.RedPack> items, Context context) {
		super();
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
					.sg_hongbao_home_lucky_hongbao_list_item, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.tips = ((TextView) view
					.findViewById(SGR.id.sg_hongbao_lucky_tips));
			// Kept as a plain View, since click handling and the scale animation need nothing more
			// specific, so no cast is made.
			viewHolder.button = (view.findViewById(SGR.id.sg_hongbao_lucky_btn));

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final RedPackService.RedPack currentItem = getItem(i);

		viewHolder.tips.setText(currentItem.getTips());


		// Captured final for the listener; a status such as 0 matches no branch, so its click does
		// nothing.
		final int status = currentItem.getStatus();
		viewHolder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(status == 1){// 未领取
					startScaleAnimation(view);

					if (SGHongbaoController.getHandler() != null) {
						Message message = SGHongbaoController.getHandler().obtainMessage();
						message.what = SGHongbaoController.RECEIVE_RED_PACK;
						// A non-numeric id makes Integer.parseInt throw here when the button is
						// clicked.
						message.arg1 = Integer.parseInt(currentItem.getId());
						SGHongbaoController.getHandler().sendMessage(message);
					}
				}else if(status == STATUS_HAS_EXPIRED){
					SGLog.i("currentItem.getGift_code()" + currentItem.getGift_code());
					if (! TextUtils.isEmpty(currentItem.getGift_code())) {
						// to copy the field gift_code
						startScaleAnimation(view);
						SGHongbao2Dialog.copyText(context, currentItem.getGift_code());

						if (SGHongbao2Dialog.handler != null) {
							// toastMsg uses SGHongbao2Dialog.handler without a check of its own,
							// so this call is reached only when the handler is set.
							toastMsg(currentItem.getGift_code() + "," + "礼包码已复制.");
						}

					} else {
						toastMsg("您已领取该奖励");
					}
				}else if(status == STATUS_ALREADY_RECEIVED){
					toastMsg("红包已过期");
				}
			}
		});


		return view;
	}

	/**
	 * Shrinks the view to 0.8 scale over 200 ms, then the end listener restores it to 1.0 over
	 * another 200 ms, 400 ms in all. The restore clears the listener first; otherwise its own end
	 * would start another shrink and loop.
	 */
	void startScaleAnimation(final View v) {
		v.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).setListener
				(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);

				v.animate().scaleX(1f).scaleY(1f).setDuration(200).
						setListener(null).start();
			}
		}).start();
	}

	/**
	 * Wraps msg in a WHAT_SHOWTOAST message and sends it to the dialog's static handler, so the
	 * text is delivered on that handler's thread.
	 */
	static void toastMsg(String msg){
		  	Message message = SGHongbao2Dialog.handler.obtainMessage();
		    message.what = SGHongbao2Dialog.WHAT_SHOWTOAST;
		    message.obj = msg;
		    SGHongbao2Dialog.handler.sendMessage(message);
	}

	class ViewHolder {
		public TextView tips;
		public View button;
	}
}
