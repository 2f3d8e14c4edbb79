/*
 * Single no-argument callback with no result, for deferred work.
 */
package com.zentavo.mobile.base;

public interface SGBaseCallback {

	public void call();
}
