/*
 * Observer contract: receive broadcast data, and send data out.
 */
package com.zentavo.mobile.base;

public interface SGGUIObserver {

	// 是内容的变化
	public void OnDataUpdate(Object data);

	public void notifyData(Object data);
}
