/*
 * Turns a view into a Bitmap and hands it to a BitmapCallback, choosing a strategy by view type.
 * RecyclerView items are measured offscreen, then a posted ScrollCaptureTask scrolls the list page
 * by page and stitches each page into one tall bitmap. ScrollView and generic views are drawn in a
 * single pass, and WebView content is drawn at its scroll range. The RecyclerView path finishes
 * later on the view's message queue, so the bitmap is not ready when capture returns.
 */
package com.pelbelor.xxxx.aphone.util.screenshot.model.engine

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.smtt.sdk.WebView
import com.pelbelor.xxxx.aphone.util.ErrorLogUtil
import j4.BitmapCallback
import j4.BitmapConverter
import app.screen.dpToPx

/**
 * View 转 Bitmap
 */
class BitmapConverterImpl : BitmapConverter {

	override fun capture(view: View, callback: BitmapCallback?) {
		when {
			view is RecyclerView -> {
				captureRecyclerView(view, callback)
			}
			view is ScrollView -> {
				captureScrollView(view, callback)
			}
			view is WebView -> {
				captureWebView(view, callback)
			}
			else -> {
				captureGeneric(view, callback)
			}
		}
	}

	/**
	 * Differs from capture only for WebView, where maxHeight caps the bitmap height; every other
	 * view type ignores it.
	 */
	override fun captureWithScroll(view: View, maxHeight: Int, callback: BitmapCallback?) {
		when {
			view is RecyclerView -> {
				captureRecyclerView(view, callback)
			}
			view is ScrollView -> {
				captureScrollView(view, callback)
			}
			view is WebView -> {
				captureWebViewFull(view, maxHeight, callback)
			}
			else -> {
				captureGeneric(view, callback)
			}
		}
	}

	private fun captureRecyclerView(target: RecyclerView, callback: BitmapCallback?) {
		if (target.adapter == null && callback != null) {
			callback.onCaptured(null)
		}

		val adapter = target.adapter
		var totalHeight = 0
		val paint = Paint()
		// itemCount is the list's measured height; it serves as the page step for scrolling and
		// stitching below.
		val itemCount = target.measuredHeight
		if (adapter == null) return
		if (adapter.itemCount <= 0) {
			callback?.onCaptured(null)
			return
		}
		val size = adapter.itemCount
		// Each item is created and bound offscreen only to measure its height at the list's width,
		// and the sum gives the full content height.
		for (i in 0 until size) {
			val viewHolder = adapter.createViewHolder(target, adapter.getItemViewType(i))
			adapter.onBindViewHolder(viewHolder, i)
			viewHolder.itemView.measure(
				View.MeasureSpec.makeMeasureSpec(target.width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
			)
			totalHeight += viewHolder.itemView.measuredHeight
			// Content taller than 15000 px is refused with null, which bounds the ARGB_8888
			// allocation below.
			if (totalHeight > 15000) {
				Log.e(TAG, "截图超过了最大高度！！")
				if (callback != null) {
					callback.onCaptured(null)
				}
				return
			}
		}
		val context1 = target.context
		// Adds a 42 dp strip below the items; ScrollCaptureTask subtracts it again when sizing the
		// last page.
		val bottomHeight = dpToPx(context1, 42f)
		totalHeight += bottomHeight
		// Scrolls back to the top so stitching starts from the first item.
		while (target.canScrollVertically(-1)) {
			target.scrollBy(0, -itemCount)
		}
		target.scrollBy(0, -itemCount)
		var bitmap = Bitmap.createBitmap(target.measuredWidth, totalHeight, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		val bgDrawable = target.background
		if (bgDrawable is ColorDrawable) {
			canvas.drawColor(bgDrawable.color)
		}
		val iHeight = intArrayOf(0)
		val tempCanvas = Canvas()
		// When everything fits in one page, the tall bitmap is dropped and the view is drawn once
		// at its own size.
		if (totalHeight <= itemCount) {
			bitmap = Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888)
			tempCanvas.setBitmap(bitmap)
			target.draw(tempCanvas)
			callback?.onCaptured(bitmap)
		} else {
			target.postDelayed(
				ScrollCaptureTask(
					iHeight, itemCount, totalHeight, target, tempCanvas, canvas, paint,
					bottomHeight, callback, bitmap
				), 1000
			)
		}
	}

	private fun captureScrollView(target: ScrollView, callback: BitmapCallback?) {
		val h = target.childCount
		var h2 = 0
		for (i in 0 until h) {
			h2 += target.getChildAt(i).height
		}

		var bitmap: Bitmap? = null
		try {
			// Height is the sum of the children's current heights. ARGB_4444 uses half the memory
			// of ARGB_8888, and an exception or OutOfMemoryError leaves bitmap null.
			val bitmap1 = Bitmap.createBitmap(target.width, h2, Bitmap.Config.ARGB_4444)
			val canvas = Canvas(bitmap1)
			target.draw(canvas)
			bitmap = bitmap1
		} catch (e: Exception) {
			e.printStackTrace()
		} catch (e: OutOfMemoryError) {
			// 内存不足时回调 null
		}

		callback?.onCaptured(bitmap)
	}

	private fun captureWebView(target: WebView, callback: BitmapCallback?) {
		captureWebViewFull(target, 0, callback)
	}

	@SuppressLint("ObsoleteSdkInt")
	private fun captureGeneric(target: View, callback: BitmapCallback?) {
		// The view is re-measured and re-laid out at its current size and position before its
		// drawing cache is copied; the cache is released afterwards.
		target.isDrawingCacheEnabled = true
		target.buildDrawingCache()
		target.measure(
			View.MeasureSpec.makeMeasureSpec(target.width, View.MeasureSpec.EXACTLY),
			View.MeasureSpec.makeMeasureSpec(target.height, View.MeasureSpec.EXACTLY)
		)
		target.layout(
			target.x.toInt(), target.y.toInt(),
			target.x.toInt() + target.measuredWidth,
			target.y.toInt() + target.measuredHeight
		)
		val bitmap =
			Bitmap.createBitmap(
				target.drawingCache, 0, 0,
				target.measuredWidth,
				target.measuredHeight
			)
		target.isDrawingCacheEnabled = false
		target.destroyDrawingCache()
		callback?.onCaptured(bitmap)
	}

	@Suppress("DEPRECATION")
	private fun captureWebViewBitmap(
		target: WebView,
		bitmapWidth: Int,
		bitmapHeight: Int,
		callback: BitmapCallback?
	) {
		// UNSPECIFIED specs let the WebView lay out at its natural content size before it draws
		// into a bitmap of the given size.
		target.measure(
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		)
		target.layout(0, 0, target.measuredWidth, target.measuredHeight)
		target.isDrawingCacheEnabled = true
		target.buildDrawingCache()
		val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565)
		val canvas = Canvas(bitmap)
		target.draw(canvas)
		target.requestLayout()

		callback?.onCaptured(bitmap)
	}

	private fun captureWebViewFull(
		target: WebView,
		maxHeight: Int,
		callback: BitmapCallback?
	) {
		val realWebWidth = target.computeHorizontalScrollRange()
		val scrollRange: Int = target.computeVerticalScrollRange()

		// Example: maxHeight 3000 gives a 3000 px tall bitmap even if the page is longer, while 0
		// or less uses the full vertical scroll range.
		val realWebHeight = if (maxHeight > 0) maxHeight else scrollRange

		try {
			// With the X5 extension, the scaled draw is followed by snapshotWholePage, and its
			// completion lambda delivers the bitmap.
			if (target.x5WebViewExtension == null) {
				captureWebViewBitmap(target, realWebWidth, realWebHeight, callback)
			} else {
				val bitmap =
					Bitmap.createBitmap(realWebWidth, realWebHeight, Bitmap.Config.RGB_565)
				val canvas = Canvas(bitmap)
				// Example: contentHeight 6000 drawn into a 3000 px bitmap gives scaleHeight 0.5.
				val scaleWidth: Float = realWebWidth.toFloat() / target.contentWidth
				val scaleHeight: Float = realWebHeight.toFloat() / target.contentHeight
				canvas.scale(scaleWidth, scaleHeight)
				target.draw(canvas)

				target.x5WebViewExtension.snapshotWholePage(canvas, false, false) {
					callback?.onCaptured(bitmap)
				}
			}
		} catch (e: Exception) {
			// A zero scroll range makes createBitmap throw IllegalArgumentException, which lands
			// here and yields null.
			ErrorLogUtil.log(e)
			callback?.onCaptured(null)
		}
	}

	/**
	 * Reposts itself on the list's queue. iHeight[0] is the next write offset in result, itemCount
	 * is the page height and scaleHeight is the bottom strip.
	 */
	private class ScrollCaptureTask constructor(
			private val iHeight: IntArray,
			private val itemCount: Int,
			private val totalHeight: Int,
			private val listView: RecyclerView,
			private val canvas2: Canvas,
			private val canvas1: Canvas,
			private val p: Paint,
			private val scaleHeight: Int,
			private val callback: BitmapCallback?,
			private val result: Bitmap?
	) : Runnable {
		override fun run() {
			// Example: a 2000 px list with 5000 px of items and a 42 px strip gives totalHeight
			// 5042. Pages land at offsets 0 and 2000, leaving iHeight 4000, and since 4000+2000 is
			// not under 5042 the tail branch runs.
			if (iHeight[0] + itemCount < totalHeight) {
				val bt = Bitmap.createBitmap(listView.width, listView.height, Bitmap.Config.ARGB_8888)
				canvas2.setBitmap(bt)
				listView.draw(canvas2)
				canvas1.drawBitmap(bt, 0f, iHeight[0].toFloat(), p)
				iHeight[0] += itemCount
				listView.scrollBy(0, itemCount)
				try {
					bt.recycle()
				} catch (e: Exception) {
					e.printStackTrace()
				}

				listView.postDelayed(this, 30)
			} else {
				// Same numbers with strip 42: remain 5042-4000-42=1000, offset 2000-1000=1000. The
				// crop takes rows 1000..1999 of the last page.
				val remainHeight: Int =
						totalHeight - iHeight[0] - scaleHeight
				listView.scrollBy(0, remainHeight)
				val offset = itemCount - remainHeight
				if (offset > 0 && remainHeight > 0) {
					val bt2 = Bitmap.createBitmap(listView.width, listView.height, Bitmap.Config.ARGB_8888)
					canvas2.setBitmap(bt2)
					listView.draw(canvas2)
					// 重新绘制残缺的部分
					val rebt = Bitmap.createBitmap(bt2, 0, offset, bt2.width, remainHeight, null, false)
					canvas1.drawBitmap(rebt, 0f, iHeight[0].toFloat(), p)
					try {
						rebt.recycle()
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}

				// Delivers the tall bitmap. The strip rows, 5000..5041 in the example, hold only
				// the background colour, which is filled only if it was a ColorDrawable.
				callback?.onCaptured(result)
			}
		}
	}

	companion object {
		const val TAG = "BitmapConvertImpl"
	}
}
