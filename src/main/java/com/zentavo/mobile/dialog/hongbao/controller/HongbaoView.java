/*
 * Callback surface that SGHongbaoController drives: the controller reports user info, red-pack
 * lists per type, binding status, amount and wallet lists, and asks the view to show a message,
 * open the binding view or close the activity.
 */
package com.zentavo.mobile.dialog.hongbao.controller;

import com.zentavo.sdk.net.service.RedPackService;

import java.util.List;

public interface HongbaoView {

	void hideLoading();

	void userInfo(RedPackService.UserInfo userInfo);

	void redPacketList(int type, List<RedPackService.RedPack> redPackList);

	void redPackWechatBindingStatus (RedPackService.isBindWechat wechatBindingStatus);

	void amountList (List<RedPackService.AmountListItem> amountList);

	void showLoading();

	void showMessage(String message);

	void redPackWalletList(List<RedPackService.RedPackWalletItem> redPackList, int page);

	void showBindWechatView();

	void closeActive();
}
