/*
 * Parsed notice list: data holds one Datas per message, each with title, author, time, body and a
 * read flag.
 */
package com.zentavo.sdk.net.model;

import java.util.List;

/**
 * 个人中心消息列表
 */
public class MsgFragmentJBean {
	/**
	 * When JsonUtility parses the reply, a missing or null data key leaves this null.
	 */
	private List<Datas> data;

	public List<Datas> getData() {
		return data;
	}

	/**
	 * 一条消息
	 */
	public static class Datas {
		private String title;
		private String author;
		private String create_time;
		// HTML 正文
		private String content;
		// 0 未读，1 已读
		private int read;

		public String getTitle() {
			return title;
		}

		public String getAuthor() {
			return author;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getContent() {
			return content;
		}

		public int getRead() {
			return read;
		}
	}
}
