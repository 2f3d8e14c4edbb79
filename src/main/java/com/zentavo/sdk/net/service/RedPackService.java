/*
 * Wraps each red-pack endpoint in a single call that returns a filled Response, with no callback.
 * Every public method builds the role-aware common parameters, appends its own fields and passes
 * the path and a DataReader to request. request posts as UTF-8 and lets translationResponse run a
 * body that parses the reply into result. The reader runs only when the code is 0. It builds one
 * bean through jsonFromObject, a list through listReader, or returns the raw data object through
 * DATA_OBJECT_READER; a null reader leaves data unset.
 */
package com.zentavo.sdk.net.service;

import android.content.Context;

import com.zentavo.sdk.net.HttpCallResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版红包接口（/sdk/red_pack/*）。每个请求都带上公共参数和区服角色信息，
 * 结果包成 Response：code、msg，code 为 0 时 data 为对应的 bean、bean 列表或 data 的 JSONObject。
 * bean 由 jsonFromObject 按字段名填入，所以服务器给的值类型要和字段一致（字符串字段给 JSON 字符串）。
 */
public class RedPackService extends BaseService {

	/**
	 * All nine paths go through request with the same charset and the POST method.
	 */
	private static final String RED_PACK_USER_INFO_URL = "/sdk/red_pack/userInfo";
	private static final String RED_PACK_IS_BIND_WECHAT_URL = "/sdk/red_pack/getIsBindWechat";
	private static final String RED_PACK_LIST_URL = "/sdk/red_pack/getRedPackList";
	private static final String RED_PACK_RECEIVE_URL = "/sdk/red_pack/receive";
	private static final String RED_PACK_AMOUNT_LIST_URL = "/sdk/red_pack/amountList";
	private static final String RED_PACK_WITHDRAW_URL = "/sdk/red_pack/withdraw";
	private static final String RED_PACK_BIND_WECHAT_URL = "/sdk/red_pack/bindWechat";
	private static final String RED_PACK_BIND_INVITE_URL = "/sdk/red_pack/bindInvite";
	private static final String RED_PACK_DETAIL_URL = "/sdk/red_pack/redPackDetail";

	/**
	 * Made on the first getInstance call and reused; the service keeps no per-request state in
	 * fields.
	 */
	private static RedPackService redPackService = null;

	public static RedPackService getInstance() {
		if (redPackService == null) {
			redPackService = new RedPackService();
		}
		return redPackService;
	}

	/**
	 * 从返回的整个 JSON 里取出 Response.data
	 */
	private interface DataReader {
		/**
		 * Receives the whole parsed reply, not just data, and returns the value stored as
		 * Response.data.
		 */
		Object read(JSONObject jsonObject) throws Exception;
	}

	/**
	 * Shared path for every endpoint: it posts, then hands translationResponse both the parse step
	 * and the result it fills.
	 */
	private Response request(String url, String params, final DataReader dataReader) {
		// Created before the call so the anonymous body can fill it and request can return it
		// afterwards.
		final Response result = new Response();
		final HttpCallResult httpResult = callHttpRequestAndResponse(url, "utf8", params, HttpMethod.POST);
		translationResponse(httpResult, new BodyRun() {
			@Override
			public void commit() throws Exception {
				// translationResult is given result before getCode is read, so the code it leaves
				// there decides whether data is read.
				JSONObject jsonObject = translationResult(result, httpResult.result);
				// For any non-zero code, data stays unset and only code and msg matter; a null
				// reader skips data even at code 0.
				if (result.getCode() == 0 && dataReader != null) {
					result.setData(dataReader.read(jsonObject));
				}
			}
		}, result);
		return result;
	}

	/**
	 * One stateless reader shared by receive and both withdraw overloads; it returns data as the
	 * JSONObject from hasData.
	 */
	private static final DataReader DATA_OBJECT_READER = new DataReader() {
		@Override
		public Object read(JSONObject jsonObject) throws Exception {
			return hasData(jsonObject);
		}
	};

	/**
	 * data 数组的每一项填成一个 clazz 对象；没有 data 时返回 null
	 */
	private <T> DataReader listReader(final Class<T> clazz) {
		return new DataReader() {
			@Override
			public Object read(JSONObject jsonObject) throws Exception {
				JSONArray array = hasDataReturnList(jsonObject);
				// A missing data array gives null, while an empty array gives an empty list.
				if (array == null) {
					return null;
				}
				List<T> list = new ArrayList<T>();
				for (int i = 0; i < array.length(); i++) {
					// newInstance needs an accessible no-arg constructor, which these static
					// nested classes have by default. For AmountListItem, data
					// [{"amount":"10"},{"amount":"50"}] yields two items with amounts "10" and
					// "50".
					list.add(clazz.cast(jsonFromObject(array.getJSONObject(i), clazz, clazz.newInstance())));
				}
				return list;
			}
		};
	}

	/**
	 * 红包用户信息，data 为 UserInfo
	 */
	public Response userInfo(Context context) throws Exception {
		// Only this parameter step can throw out of the method, since request declares no checked
		// exceptions.
		String params = getBringRoleInfoCommonParameters(context);
		return request(RED_PACK_USER_INFO_URL, params, new DataReader() {
			@Override
			public Object read(JSONObject jsonObject) throws Exception {
				return jsonFromObject(hasData(jsonObject), UserInfo.class, new UserInfo());
			}
		});
	}

	/**
	 * 是否绑定了微信，data 为 isBindWechat
	 */
	public Response getIsBindWechat(Context context) throws Exception {
		String params = getBringRoleInfoCommonParameters(context);
		return request(RED_PACK_IS_BIND_WECHAT_URL, params, new DataReader() {
			@Override
			public Object read(JSONObject jsonObject) throws Exception {
				return jsonFromObject(hasData(jsonObject), isBindWechat.class, new isBindWechat());
			}
		});
	}

	/**
	 * 某一类红包的列表，data 为 List&lt;RedPack&gt;
	 */
	public Response getRedPackList(Context context, int type) throws Exception {
		// type is appended as a decimal number, e.g. type 2 gives &type=2.
		String params = getBringRoleInfoCommonParameters(context) + "&type=" + type;
		return request(RED_PACK_LIST_URL, params, listReader(RedPack.class));
	}

	/**
	 * 领取红包，data 为返回的 data 对象
	 */
	public Response receive(Context context, int id) throws Exception {
		String params = getBringRoleInfoCommonParameters(context) + "&id=" + id;
		return request(RED_PACK_RECEIVE_URL, params, DATA_OBJECT_READER);
	}

	/**
	 * 可提现的金额档位（type 1 任务红包，2 瓜分红包），data 为 List&lt;AmountListItem&gt;
	 */
	public Response amountList(Context context, int type) throws Exception {
		String params = getBringRoleInfoCommonParameters(context) + "&type=" + type;
		return request(RED_PACK_AMOUNT_LIST_URL, params, listReader(AmountListItem.class));
	}

	/**
	 * 从余额提现，data 为返回的 data 对象
	 */
	public Response withdraw(int redType, Context context, String amount) throws Exception {
		// Same endpoint as the overload below, but without red_id.
		String params = getBringRoleInfoCommonParameters(context) + "&red_type=" + redType + "&amount=" + amount;
		return request(RED_PACK_WITHDRAW_URL, params, DATA_OBJECT_READER);
	}

	/**
	 * 提现指定的红包，data 为返回的 data 对象
	 */
	public Response withdraw(int redType, Context context, String amount, String redId) throws Exception {
		// Adds red_id to the withdraw fields; amount and redId are appended as given.
		String params = getBringRoleInfoCommonParameters(context) + "&red_type=" + redType + "&amount=" + amount
				+ "&red_id=" + redId;
		return request(RED_PACK_WITHDRAW_URL, params, DATA_OBJECT_READER);
	}

	/**
	 * 用验证码绑定微信，只用 msg
	 */
	public Response bindWechat(Context context, String code) throws Exception {
		String params = getBringRoleInfoCommonParameters(context) + "&code=" + code;
		// Null reader: data is never set, even on success.
		return request(RED_PACK_BIND_WECHAT_URL, params, null);
	}

	/**
	 * 绑定邀请人，只用 msg
	 */
	public Response bindInvite(Context context, String code) throws Exception {
		String params = getBringRoleInfoCommonParameters(context) + "&code=" + code;
		return request(RED_PACK_BIND_INVITE_URL, params, null);
	}

	/**
	 * 钱包明细（按页），data 为 List&lt;RedPackWalletItem&gt;
	 */
	public Response redPackDetail(Context context, String page) throws Exception {
		// page is passed as text, so the caller controls its exact form.
		String params = getBringRoleInfoCommonParameters(context) + "&page=" + page;
		return request(RED_PACK_DETAIL_URL, params, listReader(RedPackWalletItem.class));
	}

	/**
	 * 红包用户信息（字段名即 JSON 的 key）
	 */
	public static class UserInfo {
		/**
		 * Only is_bind_wx, grab_red_balance and red_amount have setters, so these three are the
		 * only fields a holder of this object can change.
		 */
		String invite_code;
		// 1 已绑定
		int is_bind_wx;
		int is_bind_invite;
		// 绑定微信的二维码内容
		String bind_url;
		String rule;
		String grab_red_rule;
		// 公众号
		String fav_wxgzh;
		String desc;
		String grab_red_balance;
		String red_amount;
		String can_receive_amount;
		String server_name;
		String role_name;
		String role_level;
		// 活动结束时间，秒
		long expire_time;

		public String getInvite_code() {
			return invite_code;
		}

		public int getIs_bind_wx() {
			return is_bind_wx;
		}

		public void setIs_bind_wx(int is_bind_wx) {
			this.is_bind_wx = is_bind_wx;
		}

		public int getIs_bind_invite() {
			return is_bind_invite;
		}

		public String getBind_url() {
			return bind_url;
		}

		public String getRule() {
			return rule;
		}

		public String getGrab_red_rule() {
			return grab_red_rule;
		}

		public String getFav_wxgzh() {
			return fav_wxgzh;
		}

		public String getDesc() {
			return desc;
		}

		public String getGrab_red_balance() {
			return grab_red_balance;
		}

		public void setGrab_red_balance(String grab_red_balance) {
			this.grab_red_balance = grab_red_balance;
		}

		public String getRed_amount() {
			return red_amount;
		}

		public void setRed_amount(String red_amount) {
			this.red_amount = red_amount;
		}

		public String getCan_receive_amount() {
			return can_receive_amount;
		}

		public String getServer_name() {
			return server_name;
		}

		public String getRole_name() {
			return role_name;
		}

		public String getRole_level() {
			return role_level;
		}

		public long getExpire_time() {
			return expire_time;
		}
	}

	/**
	 * 一个红包（字段名即 JSON 的 key）
	 */
	public static class RedPack {
		/**
		 * Setters exist only for status, gift_code and button_text; every other field is read-only
		 * once filled.
		 */
		String id;
		String title;
		// HTML
		String red_info;
		// 0 未完成，1 可领取
		int status;
		// "0" 领取，其他为提现
		String is_ktx;
		String gift_code;
		String button_text;
		String expire_text;
		String tips;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getRed_info() {
			return red_info;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getIs_ktx() {
			return is_ktx;
		}

		public String getGift_code() {
			return gift_code;
		}

		public void setGift_code(String gift_code) {
			this.gift_code = gift_code;
		}

		public String getButton_text() {
			return button_text;
		}

		public void setButton_text(String button_text) {
			this.button_text = button_text;
		}

		public String getExpire_text() {
			return expire_text;
		}

		public String getTips() {
			return tips;
		}
	}

	/**
	 * 微信绑定状态
	 */
	public static class isBindWechat {
		// 1 已绑定
		int is_bind_wx;

		public int getIs_bind_wx() {
			return is_bind_wx;
		}
	}

	/**
	 * 一个提现金额档位（元）
	 */
	public static class AmountListItem {
		String amount;

		public String getAmount() {
			return amount;
		}
	}

	/**
	 * 钱包明细的一条记录
	 */
	public static class RedPackWalletItem {
		/**
		 * HongbaoPackMoneyDetailsBean extends this class, so changing these four fields changes
		 * both record types.
		 */
		String describe;
		String create_time;
		String money;
		String status_txt;

		public String getDescribe() {
			return describe;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getMoney() {
			return money;
		}

		public String getStatus_txt() {
			return status_txt;
		}
	}
}
