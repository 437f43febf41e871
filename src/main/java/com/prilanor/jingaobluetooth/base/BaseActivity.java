/*
 * Gives subclass screens a shared frame. On create it inflates the page_view layout as the whole
 * content, keeps handles to its top bar, back button, title, option button and content area, and
 * wires the back and option buttons to one click listener. Subclasses put their own layout into
 * the content area with setPageView, which needs super.onCreate to have run first.
 */
package com.prilanor.jingaobluetooth.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilanor.jingaobluetooth.R;

public class BaseActivity extends Activity {

	protected View mTopView = null;
	protected ImageButton mBack = null; // 返回按钮
	protected TextView mTitle = null; // 标题
	protected Button mOption = null; // 操作按钮
	protected FrameLayout mMainView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it fills mBack and mOption, which setViewListener dereferences.
		initView();
		setViewListener();
	}

	// 初始化View
	private void initView() {
		View view = View.inflate(this, R.layout.page_view, null);
		setContentView(view);
		mTopView = view.findViewById(R.id.top_view);
		mBack = (ImageButton) view.findViewById(R.id.back);
		mTitle = (TextView) view.findViewById(R.id.title);
		mOption = (Button) view.findViewById(R.id.option);
		mMainView = (FrameLayout) view.findViewById(R.id.content);
	}

	// 设置View监听
	private void setViewListener() {
		mBack.setOnClickListener(mOnClickListener);
		mOption.setOnClickListener(mOnClickListener);
	}

	// View监听事件
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				// The keyboard is closed through the back button's window token before the window
				// goes away.
				hideSoftKeyBoard(mBack);
				finish();
				break;
			// The option button lands here, so its clicks do nothing unless a subclass sets its
			// own listener.
			default:
				break;
			}
		}
	};

	public final void setPageView(View view) {
		if (view != null) {
			mMainView.removeAllViews();
			mMainView.addView(view);
		}
	}

	public final void setPageView(int layoutResID) {

		View view = View.inflate(this, layoutResID, null);
		// The old content is removed even if inflation returns null, whereas setPageView(View)
		// leaves it in place for a null view.
		mMainView.removeAllViews();
		if (view != null) {
			mMainView.addView(view);
		}
	}

	/**
	 * 隐藏虚拟键盘
	 */
	public void hideSoftKeyBoard(View view) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 隐藏虚拟键盘
	 */
	public void hideSoftKeyBoard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view attached to this window gives the same token; mBack is just a view known to sit
		// in the page layout.
		imm.hideSoftInputFromWindow(mBack.getWindowToken(), 0);
	}

	/**
	 * 显示虚拟键盘
	 */
	public void showSoftKeyBoard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

}
