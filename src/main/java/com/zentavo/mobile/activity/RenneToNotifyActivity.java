/*
 * Shows a full-screen notice image inside a box whose size and download address come from the
 * launching Intent, with a back button in the box's top-right corner. A copy stored on external
 * storage under the game id is decoded first. SGDownUtil then fetches the image, and a finished
 * download is cached and shown in place of that copy. Every way of leaving goes through
 * loginAfterFinish, which resumes login through SGShowGameNotice and closes the activity: the back
 * button image, the back key and onBackPressed all do so.
 */
package com.zentavo.mobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentavo.mobile.base.SGR;
import com.zentavo.mobile.defineview.RoundCornerImageView;
import com.zentavo.mobile.gamenotice.SGShowGameNotice;
import com.zentavo.mobile.netControl.SGDownUtil;
import com.zentavo.mobile.utils.ImageUtils;
import com.zentavo.mobile.utils.Util;

public class RenneToNotifyActivity extends Activity {
	
	private RoundCornerImageView mImgShow;
	private RoundCornerImageView mImgBack;
	private RelativeLayout mLayout;
	private Bitmap mBitmap;
	private String mFileName;
	private String mPath;
	private int mWidth;
	private int mHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN );//让窗口全屏显示    
        this.setContentView(SGR.layout.sg_gamenotice);
        Intent mIntent=getIntent();
        // Missing extras fall back to WRAP_CONTENT, so the box sizes to its content unless the
        // caller passes explicit sizes.
        mWidth=mIntent.getIntExtra("width", RelativeLayout.LayoutParams.WRAP_CONTENT);
        mHeight=mIntent.getIntExtra("height", RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPath=mIntent.getStringExtra("address");
        // The cached image file is named after the game id from manifest metadata and lives under
        // zentavoDownload on external storage. decodeFile returns null when the file is absent.
        mFileName = Util.getIntFromMateData(this, "ZENTAVO_GAME_ID")+"";
        mBitmap=BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/zentavoDownload/"
				+ mFileName);
        mLayout=(RelativeLayout) findViewById(SGR.id.sg_img_gamenotife);
		addView();
	}

	/**
	 * 图片显示
	 */
	private void addView(){
        RelativeLayout.LayoutParams mLlayoutP=new RelativeLayout.LayoutParams(mWidth,mHeight);
        mLlayoutP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout mRelativeLayout=new RelativeLayout(this);
        mRelativeLayout.setLayoutParams(mLlayoutP);
        mLayout.addView(mRelativeLayout);

        RelativeLayout.LayoutParams mParamsImg=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        mImgShow=new RoundCornerImageView(this);
        mRelativeLayout.addView(mImgShow,mParamsImg);
        
        RelativeLayout.LayoutParams mParamsBack=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImgBack=new RoundCornerImageView(this);
        mImgBack.setImageDrawable(getResources().getDrawable(SGR.drawable.sg_pop_back));
        mParamsBack.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRelativeLayout.addView(mImgBack,mParamsBack);
        mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginAfterFinish();
			}
		});
        // mHandler is an initialized field, so it already exists before onCreate reaches this
        // point and can be handed to the downloader.
        SGDownUtil.down(this, mHandler, 1, mPath,new SGDownUtil.OnDownCompelet() {

			@Override
			public void downCompelet(String should,Object obj,int contentLength,Context context) {
				if(obj != null){
					// A zero length is not stored, so any earlier zentavo_image_length value stays
					// in place.
					if(contentLength!=0){
						ImageUtils.setSharePreferences(context, "zentavo_image_length", contentLength);
					}
					//保存到本地
					Bitmap bitmap= (Bitmap) obj;
					// The image is keyed by mFileName, the same game-id name that onCreate uses
					// for the stored file.
					ImageUtils.addImageToCache(bitmap, mFileName);
					mImgShow.setScaleType(ImageView.ScaleType.FIT_XY);
					mImgShow.setImageBitmap(bitmap);
				}
			}
		});


	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loginAfterFinish();
	}

	/**
	 * 关闭公告后继续登录流程
	 */
	private void loginAfterFinish(){
		SGShowGameNotice.getInstance().doLoginAfterShowNotice(true);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击返回按键，进入到登陆接口
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			loginAfterFinish();
		    // Returning false without calling super skips Activity's own back-key handling in
		    // onKeyDown, because loginAfterFinish already finishes the activity.
		    return false; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Ignores the message contents and shows the bitmap decoded in onCreate. If no stored file
	 * existed, mBitmap is null and the image view is left empty.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mImgShow.setScaleType(ImageView.ScaleType.FIT_XY);
			mImgShow.setImageBitmap(mBitmap);
		}
	};
}
