/*
 * Base layout that inflates its content from bindLayout at construction and receives broadcast
 * data only while attached to a window.
 */
package com.zentavo.mobile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.zentavo.mobile.log.SGLog;
import com.zentavo.sdk.net.SGRequestCallback;

public abstract class SGLinearLayout extends LinearLayout implements SGGUIObserver,
		SGRequestCallback, OnClickListener {

	private Context context;

	protected abstract View bindLayout(LayoutInflater layoutInflater);

	public SGLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SGLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SGLinearLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor calls this, so bindLayout runs before the subclass's constructor body and
	 * field initializers, and can't depend on them.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater flater = LayoutInflater.from(context);
		super.addView(bindLayout(flater));
	}

	@Override
	protected void onAttachedToWindow() {
		SGLog.i("view onAttachedToWindow:" + this.getClass().getName());
		// Keyed by class name, so attaching a second layout of the same class replaces the first
		// in the registry.
		SGGUIConcrete.addObserver(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		SGLog.i("view onDetachedFromWindow:" + this.getClass().getName());
		// Removes by class, not instance: detaching one copy also unregisters whichever copy of
		// the same class is registered.
		SGGUIConcrete.removeObserver(getClass());
		super.onDetachedFromWindow();
	}

	public void notifyData(Object data){
		SGGUIConcrete.notifyData(data);
	}

	@Override
	public void OnDataUpdate(Object data) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSGRequestFinished(String id, Object response) {

	}
}
