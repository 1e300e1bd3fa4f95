package com.pelbelor.xxxx.aphone.util.screenshot

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.pelbelor.xxxx.aphone.util.screenshot.model.engine.BitmapConverterImpl
import com.pelbelor.xxxx.aphone.util.screenshot.model.engine.ScreenshotEngine
import app.callback.ScreenshotCallback

/**
 * 截图管理器
 */
class ScreenshotManager private constructor() {

	/**
	 * One process-wide instance, created on first access under a lock so concurrent first callers
	 * share it.
	 */
	companion object {
		@JvmStatic
		val instance: ScreenshotManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			ScreenshotManager()
		}
	}

	/**
	 * Built on the first capture call; every capture method shares this engine and its single
	 * BitmapConverterImpl.
	 */
	private val engine by lazy {
		ScreenshotEngine(BitmapConverterImpl())
	}

	/**
	 * @param context 当前上下文
	 * @param view  目标视图（支持 ScrollView/RecyclerView/WebView/通用视图）
	 * @param callback  截取finish回调
	 */
	fun captureView(context: Context, view: View, maxHeight: Int, callback: ScreenshotCallback?) {
		// maxHeight is forwarded unchanged; the converter applies it only to WebView targets.
		engine.captureView(context, view, maxHeight, callback)
	}

	/**
	 * @param context 当前上下文
	 * @param view  目标视图（支持 ScrollView/RecyclerView/WebView/通用视图）
	 * @param callback  截取finish回调
	 */
	fun captureWithOverlay(context: Context, view: View, topImage: Bitmap?, bottomImage: Bitmap?, maxHeight: Int, callback: ScreenshotCallback?) {
		engine.captureWithOverlay(context, view, topImage, bottomImage, maxHeight, callback)
	}

	/**
	 * @param context 当前上下文
	 * @param view  目标视图（支持 ScrollView/RecyclerView/WebView/通用视图）
	 * @param callback  截取finish回调
	 */
	fun captureMerged(context: Context, view: View, topImage: Bitmap?, bottomImage: Bitmap?, callback: ScreenshotCallback?) {
		// Unlike captureWithOverlay, this takes no maxHeight.
		engine.captureMerged(context, view, topImage, bottomImage, callback)
	}

	/**
	 * @param context 当前上下文
	 * @param view  目标视图（支持 ScrollView/RecyclerView/WebView/通用视图）
	 * @param callback  截取finish回调
	 */
	fun captureWithBitmap(context: Context, view: View, bottomImage: Bitmap?, callback: ScreenshotCallback?) {
		engine.captureWithBitmap(context, view, bottomImage, callback)
	}

	/**
	 * @param context 当前上下文
	 * @param view  目标视图（支持 ScrollView/RecyclerView/WebView/通用视图）
	 * @param callback  截取finish回调
	 */
	fun captureSimple(context: Context, view: View, callback: ScreenshotCallback?) {
		// No overlay images and no height limit are passed.
		engine.captureSimple(context, view, callback)
	}

}
