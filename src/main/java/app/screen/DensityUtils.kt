/*
 * Converts between dp and px using the screen density, rounding positive results to the nearest
 * integer.
 */
@file:JvmName("DensityUtils")

package app.screen

import android.content.Context

fun dpToPx(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // At density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, which is truncated to 21.
    return (dpValue * scale + 0.5f).toInt()
}

fun pxToDp(context: Context, pxValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}
