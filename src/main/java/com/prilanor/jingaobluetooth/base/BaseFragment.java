/*
 * Fragment counterpart of the base activity: onCreateView inflates the same page_view frame,
 * stores its bar and content views, and returns it as the fragment's root. No click listeners are
 * attached here, and setPageView works only once onCreateView has filled mMainView.
 */
package com.prilanor.jingaobluetooth.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilanor.jingaobluetooth.R;

public class BaseFragment extends Fragment {

	private View mPageView = null;
	protected View mTopView = null;
	protected ImageButton mBack = null; // 返回按钮
	protected TextView mTitle = null; // 标题
	protected Button mOption = null; // 操作按钮
	protected FrameLayout mMainView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Ignores the supplied inflater and container and builds a fresh frame on every call,
		// replacing all view fields.
		initView();
		return mPageView;
	}
	
	private void initView() {
		
		mPageView = View.inflate(getActivity(), R.layout.page_view, null);
		mTopView = mPageView.findViewById(R.id.top_view);
		mBack = (ImageButton) mPageView.findViewById(R.id.back);
		mTitle = (TextView) mPageView.findViewById(R.id.title);
		mOption = (Button) mPageView.findViewById(R.id.option);
		mMainView = (FrameLayout) mPageView.findViewById(R.id.content);
	}
	
	public final void setPageView(View view) {
		if (view != null) {
			mMainView.removeAllViews();
			mMainView.addView(view);
		}
	}

	public final void setPageView(int layoutResID) {
		
		View view = View.inflate(getActivity(), layoutResID, null);
		// Clears the content area before checking the inflated view, so a null result leaves it
		// empty.
		mMainView.removeAllViews();
		if (view != null) {
			mMainView.addView(view);
		}
	}

}
