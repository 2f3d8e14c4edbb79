/*
 * Two constants naming an encryption choice: no and md5.
 */
package com.zentavo.sdk.net.model;

public enum EncryptType {
	
	no, md5
	
}
