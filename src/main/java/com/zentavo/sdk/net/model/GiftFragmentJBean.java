/*
 * Gift list reply: data holds one GiftDatas per gift, and each gift exposes its fields through
 * getters only.
 */
package com.zentavo.sdk.net.model;

import java.util.List;

/**
 * 个人中心礼包列表
 */
public class GiftFragmentJBean {
	/**
	 * When JsonUtility parses the reply, a missing or null data key leaves this null rather than
	 * an empty list.
	 */
	private List<GiftDatas> data;

	public List<GiftDatas> getData() {
		return data;
	}

	/**
	 * 一个礼包
	 */
	public static class GiftDatas {
		/**
		 * had is an int while num stays text, so a count arrives exactly as the server wrote it.
		 */
		private String game_id;
		private String name;
		private String img;
		// 剩余数量
		private String num;
		// 截止日期
		private String e_date;
		private String content;
		// 使用方法
		private String usage;
		// 1 已领取
		private int had;
		// 礼包码
		private String code;
		// 礼包 hd，领取时发给服务器
		private String hd;

		public String getGame_id() {
			return game_id;
		}

		public String getName() {
			return name;
		}

		public String getImg() {
			return img;
		}

		public String getNum() {
			return num;
		}

		public String getE_date() {
			return e_date;
		}

		public String getContent() {
			return content;
		}

		public String getUsage() {
			return usage;
		}

		public int getHad() {
			return had;
		}

		public String getCode() {
			return code;
		}

		public String getHd() {
			return hd;
		}
	}
}
