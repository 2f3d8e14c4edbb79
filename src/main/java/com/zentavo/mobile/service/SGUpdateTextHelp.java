package com.zentavo.mobile.service;

import java.text.DecimalFormat;

public class SGUpdateTextHelp {

	  /**
     * Formats a byte count as a readable size (B, KB, MB or GB).
     * @param length
     */
	public static String formatSize(long length) {
		DecimalFormat df = new DecimalFormat("0.00");
		String value=null;
		// Thresholds sit halfway up each unit, so 600 bytes prints as "0.59KB" and 600000 bytes as
		// "0.57MB".
		if(length < 1024  /2){
			value = length+"B";
		}else if(length < 1024*1000 /2){
			value = df.format(length/(1024f))+"KB";
		}else if(length < 1024*1024*500){
			value = df.format(length/(1024f*1024f))+"MB";
		}else{
			value = df.format(length/(1024f*1024f*1024f))+"GB";
		}
		return value;
	}

}
