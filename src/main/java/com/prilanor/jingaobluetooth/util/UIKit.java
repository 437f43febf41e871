/*
 * Static helpers that read display metrics through the WindowManager reached via AppContext,
 * compute view positions in several coordinate systems, measure text with a shared Paint, and copy
 * drawables. Each metric getter refreshes one shared DisplayMetrics before reading it, and
 * getScreenBounds, getUIBounds and the client-rect helper reuse static Rect objects, so results
 * from those shared Rects are overwritten by the next call. AppContext.setAppContext must have run
 * before any metric getter.
 */
package com.prilanor.jingaobluetooth.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class UIKit {
	/**
	 * 屏幕尺寸获取缓冲区
	 */
	private static DisplayMetrics _displayMetricsCache = new DisplayMetrics();
	
	private static final Paint _textSizeRefPaint = new Paint();
	
	/**
	 * Returns the shared cache Rect spanning the full display in pixels; copy it to keep the value
	 * past the next call.
	 */
	public static Rect getScreenBounds() {
		((WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(_displayMetricsCache);
		_screenBoundsCache.set(0, 0, _displayMetricsCache.widthPixels, _displayMetricsCache.heightPixels);
		return _screenBoundsCache;
	}
	private static Rect _screenBoundsCache = new Rect();
	
	/**
	 * Returns the shorter side in pixels regardless of orientation; a 1080 by 1920 display gives
	 * 1080 either way.
	 */
	public static float getScreenSize() {
		((WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(_displayMetricsCache);
		return Math.min(_displayMetricsCache.widthPixels, _displayMetricsCache.heightPixels);
	}
	
	public static int getScreenDensityDpi() {
		((WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(_displayMetricsCache);
		return _displayMetricsCache.densityDpi;
	}
	
	public static float getScreenDensity() {
		((WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(_displayMetricsCache);
		return _displayMetricsCache.density;
	}
	
	public static float getTextScaleDensity() {
		((WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay().getMetrics(_displayMetricsCache);
		return _displayMetricsCache.scaledDensity;
	}
	
	/**
	 * Bounds of the window's content view relative to its own parent, written into a shared Rect
	 * that the next call overwrites.
	 */
	public static Rect getUIBounds(Activity activity) {
		final View root = activity.getWindow().findViewById(android.R.id.content);
		_uiBoundsCache.set(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		return _uiBoundsCache;
	}
	private static Rect _uiBoundsCache = new Rect();
	
	
	public static Rect getViewPos(View v) {
		final Rect r = new Rect();
		// INFO : 座标系统是基于 decor view，所以绝对座标点能作为判断窗口外点击的依据
		v.getGlobalVisibleRect(r);
		return r;
	}
	
	/**
	 * 获取 View 在 Client Rect 内部的位置
	 * INFO : 座标系统是基于 client rect，所以绝对座标点不能作为判断窗口外点击的依据
	 * 		此座标点常用于：计算 popup window 的显示座标
	 */
	public static Rect getViewPosInClientRect(View v) {
		// A new Rect is returned here, so only the temporary frame cache is shared.
		Rect r = getViewPos(v);
		v.getWindowVisibleDisplayFrame(_viewPosInClientRectTmpCache);
		// Shifts the Rect up by the top of the window's visible frame when the view's top is below
		// zero-level; a global top of 300 with a frame top of 75 yields 225.
		if( 0 < r.top ) {
			r.top -= _viewPosInClientRectTmpCache.top;
			r.bottom -= _viewPosInClientRectTmpCache.top;
		}
		return r;
	}
	private static Rect _viewPosInClientRectTmpCache = new Rect();
	
	/**
	 * 获取 View 在 View Tree 中的位置
	 */
	public static Rect getViewPosInViewTree(View v) {
		return getViewPosInViewTree(v, null);
	}
	
	/**
	 * 获取 View 在 parentView 中的位置
	 */
	public static Rect getViewPosInViewTree(View v, View parentView) {
		int left = v.getLeft();
		int top = v.getTop();
		View parent = v;
		// Sums each ancestor's left and top until reaching parentView, a null parent or a parent
		// that is not a View; parentView's own offset is not added. With a null parentView the
		// walk continues until the parent is not a View.
		while( null != parent.getParent() && parent.getParent() != parentView && (parent.getParent() instanceof View) ) {
			parent = (View) parent.getParent();
			left += parent.getLeft();
			top += parent.getTop();
		}
		return new Rect(left, top, left+v.getWidth(), top+v.getHeight());
	}

	/** 获取文本宽度 */
	public static float getTextWidth(String s) {
		return getTextWidth(s, null);
	}
	public static float getTextWidth(String s, Paint p) {
		// A null Paint falls back to the shared reference Paint with its default text settings.
		return (null == p ? _textSizeRefPaint : p).measureText(s);
	}

	/** 获取文本高度 */
	public static float getTextHeight(String s) {
		return getTextHeight(s, null);
	}
	public static float getTextHeight(String s, Paint p) {
		Paint.FontMetrics fm = (null == p ? _textSizeRefPaint : p).getFontMetrics();
		// Ascent is negative, so the difference is the full line height; ascent -11.2 and descent
		// 2.9 give 14.1, rounded up to 15.
		return (float) Math.ceil(fm.descent - fm.ascent);
	}
	
	
	/**
	 * 制造 Drawable 的副本
	 */
	public static Drawable mutateDrawable(Drawable d) {
		// Creates a new Drawable from the shared constant state and mutates it, so later changes to
		// its bounds, alpha or colour filter do not affect the source; a drawable without constant
		// state cannot be copied and is only mutated.
		return (null == d) ? null : (null == d.getConstantState()) ? d.mutate() : d.getConstantState().newDrawable().mutate();
	}
}
