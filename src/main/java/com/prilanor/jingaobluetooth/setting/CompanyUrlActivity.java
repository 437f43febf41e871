/*
 * Loads a web address built from a string resource into a WebView and shows loading progress in a
 * bar. The top bar is set up first, then the page views, and the bar hides once loading reaches
 * 100 percent. Zoom and script support are switched on before the page is loaded.
 */
package com.prilanor.jingaobluetooth.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.prilanor.jingaobluetooth.R;
import com.prilanor.jingaobluetooth.base.BaseActivity;

public class CompanyUrlActivity extends BaseActivity {
	private final static String TAG = CompanyUrlActivity.class.getSimpleName();
	private final static String URL = "http://www.companysite.example";
	private String companyUrl = null;
	private ProgressBar mPb = null;
	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		companyUrl = "http://" + getResources().getString(R.string.company_url);

		setPageView(R.layout.activity_buy_device);
		initTopView();
		initPageView();
	}

	private void initTopView() {
		mBack.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		mBack.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		mOption.setVisibility(View.GONE);
		mTitle.setText(R.string.prilanor);
	}

	private void initPageView() {
		mPb = (ProgressBar) findViewById(R.id.pb);
		// WebChromeClient reports progress from 0 to 100, so a max of 100 lets the value be set
		// directly.
		mPb.setMax(100);
		mWebView = (WebView) findViewById(R.id.webview);

		// Scripts are enabled so that pages depending on JavaScript render.
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置支持脚本
		mWebView.getSettings().setSupportZoom(true); // 设置支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条样式
		// Single-column layout together with overview mode fits the page content to the screen
		// width.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// The client is attached after mPb is assigned, so progress callbacks always find the bar
		// non-null.
		mWebView.setWebChromeClient(new ProgressChromeClient());
		if (TextUtils.isEmpty(companyUrl)) {
			mWebView.loadUrl(URL);
		} else {
			mWebView.loadUrl(companyUrl);
		}
	}

	/**
	 * Declared as an inner class so it can reach the activity's progress bar.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mPb.setProgress(newProgress);// 设置进度值
			// The bar is hidden only at exactly 100; nothing in this class makes it visible again.
			if (newProgress == 100) {
				mPb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}
}
