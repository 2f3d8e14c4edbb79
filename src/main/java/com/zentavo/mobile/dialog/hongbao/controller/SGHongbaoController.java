/*
 * Drives a red-pack dialog. Each action sends one RedPackService request on a shared thread pool,
 * passes the reply through translationResponse, and hands the result to a HongbaoView. Three
 * pieces of state are shared across actions. The active flag is cleared by an activity-ended
 * reply, after which most actions return early. mUserInfo holds the balances that receive and
 * withdraw rewrite. cacheRedPackList keeps one list per type and is patched in place. The
 * constructor starts loading user info and the first list, then publishes a static Handler so
 * other code can trigger a receive or a withdraw by message.
 */
package com.zentavo.mobile.dialog.hongbao.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zentavo.game.sdk.SGSDK;
import com.zentavo.mobile.dialog.hongbao.SGHongbao2Dialog;
import com.zentavo.mobile.log.SGLog;
import com.zentavo.mobile.status.SGBaseInfo;
import com.zentavo.mobile.utils.SGUtils;
import com.zentavo.mobile.utils.ZentaVoThreadManager;
import com.zentavo.sdk.net.service.BaseService;
import com.zentavo.sdk.net.service.RedPackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SGHongbaoController {

	Context context;

	HongbaoView hongbaoView;

	/**
	 * Message what code sent through getHandler(); arg1 carries the id of the red pack to receive.
	 */
	public static final int RECEIVE_RED_PACK = 1;

	/**
	 * Message what code that withdraws the red pack whose id is in arg1, with amount "0" and red
	 * type 1, so on success that item is removed from its cached list.
	 */
	public static final int IS_KTX = 2;

	/**
	 * Server code for an ended activity; translationResponse clears active and closes the view on
	 * it.
	 */
	private static final int ACTIVE_END = 2002;

	/**
	 * Server code for an unbound account; translationResponse shows the message and opens the
	 * binding view 1200 ms later.
	 */
	private static final int NO_BIND_WECHAT = 10002;

	private int  currentRedPackListType = -1;

	private  RedPackService.UserInfo mUserInfo;

	/**
	 * Once false it is never set back, so every gated method returns without sending a request.
	 */
	private boolean active = true;

	/**
	 * Holds lists keyed by type, as fetched by initRedPackList. updateRedPackList and withdraw
	 * edit these same list instances and send them back to the view.
	 */
	Map<Integer,List<RedPackService.RedPack>> cacheRedPackList = new HashMap<>();

	/**
	 * Static, so each new controller replaces the handler that getHandler returns. It is built on
	 * the constructing thread's Looper, so the constructor needs a thread that has one.
	 */
	private static Handler handler;

	public static Handler getHandler() {
		return handler;
	}

	public SGHongbaoController(Context context, HongbaoView hongbaoView) {
		this.context =context;
		this.hongbaoView = hongbaoView;
		initUserInfo();
		// Dialog types other than these three load no list at construction.
		switch (SGHongbao2Dialog.hongBaoType) {
			case huihezhi:
				initRedPackList(11);
				break;
			case snk:
				initRedPackList(8);
				break;
			case aoteman:
				initRedPackList(13);
				break;
		}
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case RECEIVE_RED_PACK:
						int red_id = msg.arg1;
						receiveRedPack(red_id);
						break;
					case IS_KTX:
						// arg1 becomes the red_id string; for example, arg1 7 gives "7".
						String redPackId = msg.arg1 + "";
						withdraw("0",redPackId,1);
						break;
				}
				// Returning false lets the Handler's own handleMessage run as well, which does
				// nothing here because none is overridden.
				return false;
			}
		});
	}

	/**
	 * Fetches the reward on a pool thread. On code 0 with data, it shows the server message,
	 * copies red_amount and grab_red_balance into mUserInfo, and patches the matching cached list
	 * item.
	 */
	public void receiveRedPack(final int id) {
		if (!active) {
			return;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().receive(context,id);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							toastMsg(response.getMsg());
							JSONObject data =  (JSONObject)response.getData();
							if (response.getCode() == 0 && null != data) {
								// optDouble yields NaN for a missing key, so the user info would
								// then hold the string "NaN".
								Double amount = data.optDouble("red_amount");
								Double balance = data.optDouble("grab_red_balance");
								// mUserInfo is set only after the async user-info call succeeds; a
								// receive that completes first leaves the balance to that call.
								if (mUserInfo != null) {
									mUserInfo.setRed_amount(amount +"");
									mUserInfo.setGrab_red_balance(balance + "");
									hongbaoView.userInfo(mUserInfo);
								}
								String gift_code =  data.optString("gift_code");
								int status =  data.optInt("status");
								String type = data.optString("type");
								// This id is the server's red_id string and shadows the int
								// parameter of the same name.
								String id =  data.optString("red_id");
								String buttonText =  data.optString("button_text");
								SGLog.e(String.format("do updateRedPackList %s %s %s %s %s",gift_code,status,type,id,buttonText));
								// type must parse as an int. An empty type makes Integer.parseInt
								// throw, and the outer catch turns that into a toast.
								updateRedPackList(gift_code,status,type,id,buttonText);
							} else {
								SGLog.e("not updateRedPackList ");
							}

						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Edits every item whose id matches, not only the first, then sends the whole list for that
	 * type again. If no list is cached for the type, nothing is updated or shown.
	 */
	private void updateRedPackList(String gift_code,int status,String type,String id,String buttonText) {
		List<RedPackService.RedPack> redPackList = cacheRedPackList.get(Integer.parseInt(type));
		if (null != redPackList) {
			for (int i = 0; i < redPackList.size(); i++) {
				RedPackService.RedPack item = redPackList.get(i);
				if (id.equals(item.getId())) {
					item.setGift_code(gift_code);
					item.setStatus(status);
					item.setButton_text(buttonText);
					SGLog.i("update red pack list item:" + item.toString());
				}
			}
			hongbaoView.redPacketList(Integer.parseInt(type), redPackList);
		}
	}

	private void bindInvite(final String code) {
		if (!active) {
			return;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().bindInvite(context, code);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							toastMsg(response.getMsg());
						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Not gated by active. It fills mUserInfo, which receive and withdraw later rewrite; until
	 * this succeeds those balance updates are skipped.
	 */
	public void initUserInfo() {
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().userInfo(context);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							if (response.getCode() == 0) {
								mUserInfo = (RedPackService.UserInfo)response.getData();
								hongbaoView.userInfo(mUserInfo);
							} else if (response.getCode() == ACTIVE_END) {
								toastMsg(response.getMsg());
							}
						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only a code 0 reply reaches the view; other codes are handled by translationResponse.
	 */
	public void refreshIsBindWechatStatus() {
		if (!active) {
			return;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().getIsBindWechat(context);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							if (response.getCode() == 0) {
								hongbaoView.redPackWechatBindingStatus((RedPackService.isBindWechat)response.getData());
							}
						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * When inactive, the view still gets an empty list plus a fixed message. A type that is
	 * already cached is answered at once, without a request.
	 */
	public void initRedPackList(final int type) {
		if (!active) {
			hongbaoView.redPacketList(type,new ArrayList<RedPackService.RedPack>());
			toastMsg("活动已结束");
			return;
		}
		currentRedPackListType = type;
		List<RedPackService.RedPack> redPackList = cacheRedPackList.get(type);
		// If two calls for the same uncached type start before the first returns, both send a
		// request and the later put wins.
		if (null == redPackList) {
			ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final BaseService.Response response = RedPackService.getInstance().getRedPackList(context,type);
						translationResponse(response, new Runnable() {
							@Override
							public void run() {
								// Null data is cached as an empty list, so this controller never
								// fetches that type again.
								if (null == response.getData()) {
									response.setData(new ArrayList<RedPackService.RedPack>());
								}
								List<RedPackService.RedPack> redPackList =  (List<RedPackService.RedPack>) response.getData();
								cacheRedPackList.put(type, redPackList);
								hongbaoView.redPacketList(type,redPackList);
							}
						});
					} catch (Exception e) {
						toastMsg(e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} else {
			hongbaoView.redPacketList(type, redPackList);
		}
	}

	/**
	 * Dispatches on the response code and runs success inline, on the calling thread, only for
	 * code 0.
	 */
	void translationResponse(final BaseService.Response response,final Runnable success) {
		SGLog.i("request result："+ response);
		if (response.getCode() == 0) {
			success.run();
		} else if (response.getCode() == ACTIVE_END) {
			active = false;
			hongbaoView.closeActive();
		}  else if (response.getCode() == NO_BIND_WECHAT) {
			toastMsg(response.getMsg());
			// The timer fires on its own thread, so the view call is posted to the main looper
			// once the 1200 ms have passed.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							hongbaoView.showBindWechatView();
						}
					});
				}
			},1200);
		} else {
			toastMsg(response.getMsg());
		}
	}

	/**
	 * Posts to the main looper, so pool threads and catch blocks can call it.
	 */
	void toastMsg(final String msg){
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				hongbaoView.showMessage(msg);
			}
		});
	}

	/**
	 * The reply data is passed on as it is and may be null.
	 */
	public void initWithdrawList(final int type){
		if (!active) {
			return ;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().amountList(context,type);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							List<RedPackService.AmountListItem> amountList = (List<RedPackService.AmountListItem>)response.getData();
							hongbaoView.amountList(amountList);

						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Withdraws an amount without naming a red pack. On success it refreshes balances through
	 * amountFinishUpdate and leaves the cached lists untouched.
	 */
	public void withdraw(final String currentAmount,final int redType) {
		if (!active) {
			return;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().withdraw(redType,context,currentAmount);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							toastMsg(response.getMsg());
							JSONObject data =  (JSONObject)response.getData();
							if (response.getCode() == 0 && null != data) {
								amountFinishUpdate(data);
							}
						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A missing bang_wx reads as 0. The user info is edited and sent again only after it has
	 * loaded.
	 */
	private void amountFinishUpdate(JSONObject jsonObject) {
		int isbindWx =  jsonObject.optInt("bang_wx");
		Double amount = jsonObject.optDouble("red_amount");
		Double balance = jsonObject.optDouble("grab_red_balance");
		if (mUserInfo == null) {
			return;
		}
		mUserInfo.setGrab_red_balance(balance + "");
		mUserInfo.setIs_bind_wx(isbindWx);
		mUserInfo.setRed_amount(amount + "");
		hongbaoView.userInfo(mUserInfo);
	}

	/**
	 * Withdraws one red pack by id. On success it updates balances and then changes the first
	 * cached list that holds red_id.
	 */
	public void withdraw(final String currentAmount, final String red_id,final int redType) {
		if (!active) {
			return;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().withdraw(redType,context,currentAmount,red_id);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							toastMsg(response.getMsg());
							JSONObject data =  (JSONObject)response.getData();
							// Null data stops here even on code 0, after the message has been
							// shown.
							if (null == data) return;
							if (response.getCode() == 0) {
								amountFinishUpdate(data);
								// Scans the type lists in HashMap order and stops at the first
								// list containing red_id, so only that one list is changed and
								// sent.
								for (Map.Entry<Integer,List<RedPackService.RedPack>> entry : cacheRedPackList.entrySet()) {
									int type = entry.getKey();
									List<RedPackService.RedPack> redPackList = entry.getValue();
									if (null != redPackList) {
										int current = -1;
										for (int i = 0; i < redPackList.size(); i++) {
											RedPackService.RedPack item = redPackList.get(i);
											if (red_id.equals(item.getId())) {
												current = i;
												break;
											}
										}
										if (-1 != current) {
											// type 2 keeps the item and only updates its button text
											if (redType != 2) {
												// For example, redType 1 from the IS_KTX message
												// removes the item, so the list that is sent is one
												// shorter.
												redPackList.remove(current);
											} else {
												if (data.has("button_text")) {
													try {
														redPackList.get(current).setButton_text(data.getString("button_text"));
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}

											hongbaoView.redPacketList(type, redPackList);
											break;
										}
									}
								}

							}
						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	public void binddingWechat(final String code) {
		if (!active) {
			return;
		}
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().bindWechat(context,code);
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							toastMsg(response.getMsg());
						}
					});
				} catch (Exception e) {
					toastMsg(e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns "" when there is no session or when the lookup throws NullPointerException.
	 */
	public static String getContactWebUrl(Context context) {

		try {
			if (SGBaseInfo.gSessionObj != null) {
				return SGUtils.getInstance().getKfUrl(context);
			}
		} catch (NullPointerException e) {
			SGLog.e(e.getMessage());
		}
		return "";
	}

	/**
	 * Field initializers run before the constructor body, so the domain is read once, when each
	 * controller is created.
	 */
	final String kfUrl = SGSDK.getInstance().getDomain() + "/sdk/setting/qiyu";


	public String getContactUrl(Context context) {

		try {
	  		// On any exception the bare URL is returned, without a query string.
	  		return kfUrl + "?" + BaseService.getInstance().getBringRoleInfoCommonParameters(context);
		} catch (Exception e) {
			e.printStackTrace();
			return kfUrl;
		}

	}

	public void goAccountCenterPage(){

	}

	public void goContactPage() {

	}

	/**
	 * Not gated by active. Failures are only printed and no message is shown. The requested page
	 * is passed to the view along with the list.
	 */
	public void getRedPackDetailsByPage(final int page) {
		ZentaVoThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final BaseService.Response response = RedPackService.getInstance().redPackDetail(context,page+"");
					translationResponse(response, new Runnable() {
						@Override
						public void run() {
							List<RedPackService.RedPackWalletItem> redPackList = (List<RedPackService.RedPackWalletItem>)response.getData();
							hongbaoView.redPackWalletList(redPackList,page);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Delegates to the private bindInvite, which shows the server message when the reply is code
	 * 0.
	 */
	public void binddingInvitePersonBox(String code) {
		this.bindInvite(code);
	}
}
