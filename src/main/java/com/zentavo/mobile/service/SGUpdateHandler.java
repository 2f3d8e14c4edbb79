/*
 * Delivers download events, posted as Messages to this Handler's Looper thread, to whichever
 * listener is registered for each event kind. Each Message carries a channel id in arg1. The
 * payload sits in arg2 or obj, depending on the kind. Listeners are stored by the overloaded
 * setCallBackListener methods, and an event with no listener set is dropped. The two percent
 * events are also dropped when SGCheckEnvironment has no URL connection for the channel.
 */
package com.zentavo.mobile.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SGUpdateHandler extends Handler{

	/**
	 * These are the Message.what codes that handleMessage routes, each to a single listener; a
	 * message with any other code is ignored.
	 */
	protected final static int HTTP_CREATE_CONNECTION = 0 ;
	protected final static int HTTP_RESPONSE_CODE = 1;
	protected final static int ONLY_PERCENT = 2;
	protected final static int SUCCES = 3;
	protected final static int DOWNLOAD_PERCENT = 4;
	protected final static int HTTP_REDIRECT = 5;

	/**
	 * Errors and cleanup use negative codes, so they cannot collide with the progress codes above.
	 */
	protected final static int EXCEPTION = -1;
	protected final static int CLEAR_CONNECT = -2;
	
	private HttpCreateConnectionCallback httpCreateConnectionCallback;
	private ResponseCodeCallback responseCodeCallback;
	public  OnlyPercentCallback onlyPercentCallback;
	private SuccesCallback successCallback;
	private ExceptionCallback exceptionCallback;
	private ClearDownloadCallback clearDownloadCallback;
	public  DetailPercentCallback detailPercentCallback;
	public  HttpRedirectCallback httpRedirectCallback;
	
	public SGUpdateHandler(Looper looper, Callback callback) {
		super(looper, callback);
	}

	public SGUpdateHandler(Looper looper) {
		super(looper);
	}

	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so it must be
	 * called on a thread that already has one.
	 */
	public SGUpdateHandler(){
		super();
	}
	public interface OnlyPercentCallback{
		void callback(int channelID,int percent);
	}

	public interface HttpCreateConnectionCallback{
		void callback(int channelID,int errorCode);
	}

	public interface ResponseCodeCallback{
		void callback(int channelID,int responseCode);
	}
	
	public interface SuccesCallback{
		void callback(int channelID,int downloadedSize);
	}
	
	public interface ExceptionCallback{
		void callback(int channelID,int errorCode, Exception e);
	}
	
	public interface ClearDownloadCallback{
		void callback(int channelID);
	}
	
	public interface DetailPercentCallback{
		void callback(int channelID,long total,long downloaded);
	}
	
	public interface HttpRedirectCallback{
		void callback(int channelID,String url);
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case HTTP_CREATE_CONNECTION:
			if(httpCreateConnectionCallback!=null){
				httpCreateConnectionCallback.callback(msg.arg1,msg.arg2);
			}
			break;

		case HTTP_RESPONSE_CODE:
			if(responseCodeCallback!=null){
				responseCodeCallback.callback(msg.arg1,msg.arg2);
			}
			break;
			
		case ONLY_PERCENT:
			// Percent updates reach the listener only while the channel still has a connection, so
			// messages queued after that connection is gone are discarded.
			if(onlyPercentCallback!=null && SGCheckEnvironment.getInsatnce().getURLConnection(msg.arg1)!=null)
			{ 
				onlyPercentCallback.callback(msg.arg1, msg.arg2);
			}
			break;
			
		case SUCCES:
			if(successCallback !=null)
			{
				successCallback.callback(msg.arg1, msg.arg2);
			}
			break;
			
		case DOWNLOAD_PERCENT:
			if(detailPercentCallback ==null || SGCheckEnvironment.getInsatnce().getURLConnection(msg.arg1)==null){break;}
				
			// Here obj must be a Long array holding the total first and the downloaded count
			// second; for example {2048L, 512L} becomes callback(channel, 2048, 512).
			Long[] t=(Long[])msg.obj;
			detailPercentCallback.callback(msg.arg1, t[0], t[1]);
			break;
			
		case EXCEPTION:
			if (exceptionCallback!=null){
			// Here arg2 is the error code and obj must hold the Exception, or the cast fails.
			exceptionCallback.callback(msg.arg1, msg.arg2,(Exception)msg.obj);
			}
			break;
			
		case CLEAR_CONNECT:
			if(clearDownloadCallback!=null){
				clearDownloadCallback.callback(msg.arg1);
			}
			break;
			
		case HTTP_REDIRECT:
			if(httpRedirectCallback !=null){
				// For a redirect, obj must hold the new URL as a String.
				String url = (String) msg.obj;
				httpRedirectCallback.callback(msg.arg1,url);
			}
			break;
		 default : break;
		 }
	}
	
	/**
	 * Each overload replaces one listener, and passing null stops delivery of that event because
	 * handleMessage checks for null first.
	 */
	public void setCallBackListener(HttpCreateConnectionCallback callback)
	{
		this.httpCreateConnectionCallback = callback;  
	}
	
	public void setCallBackListener(ResponseCodeCallback callback)
	{
		this.responseCodeCallback = callback;  
	}
	
	public void setCallBackListener(OnlyPercentCallback callback)
	{
		this.onlyPercentCallback = callback;  
	}
	
	public void setCallBackListener(SuccesCallback callback)
	{
		this.successCallback = callback;  
	}
	
	public void setCallBackListener(ExceptionCallback callback)
	{
		this.exceptionCallback = callback;  
	}
	
	public void setCallBackListener(ClearDownloadCallback callback)
	{
		this.clearDownloadCallback = callback;  
	}
	
	public void setCallBackListener(DetailPercentCallback callback)
	{
		this.detailPercentCallback = callback;  
	}
	
	public void setCallBackListener(HttpRedirectCallback callback)
	{
		this.httpRedirectCallback = callback;  
	}
	
}
