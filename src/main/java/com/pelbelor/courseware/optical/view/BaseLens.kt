package com.pelbelor.courseware.optical.view

import android.graphics.Path
import android.graphics.PointF
import android.view.View
import android.widget.FrameLayout
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.entity.Presentation
import com.pelbelor.courseware.optical.entity.LightSpotInfo

/**
 * An optics group that light meets: a light source asks each lens where its ray crosses it, keeps
 * the nearest, and hands on to that lens, which bends, reflects or stops the ray.
 */
abstract class BaseLens(
    shape: Presentation.Slide.Shape,
    params: FrameLayout.LayoutParams,
    slideViews: List<View>,
    coursewareSlideView: CoursewareSlideView
) : BaseOpticalGroup(shape, params, slideViews, coursewareSlideView) {

    /** The hit this lens found last (reused by every call). */
    val lightSpotInfo = LightSpotInfo()
    val tempPointF = PointF()

    /** The lens's edge in its own, unscaled pixels: its box. */
    val outline = Path().apply {
        addRect(0f, 0f, gWidth.toFloat(), gHeight.toFloat(), Path.Direction.CW)
    }

    /** Whether a slide x lies within the lens's drawn box. */
    fun xInGroup(x: Float): Boolean = x >= this.x + offsetX && x <= this.x + offsetX + gWidth * groupStyle.ScaleRatio

    fun yInGroup(y: Float): Boolean = y >= this.y + offsetY && y <= this.y + offsetY + gHeight * groupStyle.ScaleRatio

    fun inGroup(x: Float, y: Float): Boolean = xInGroup(x) && yInGroup(y)

    /** Where the segment (preX, preY)-(curX, curY) first meets the lens, or null. */
    abstract fun getCrossPoint(preX: Float, preY: Float, curX: Float, curY: Float, check: Boolean, lastSpotInfo: LightSpotInfo): LightSpotInfo?

    /** Goes on with the ray that met the lens: the lens traces what leaves it through [lightSource]. */
    abstract fun refractionOrReflection(crossX: Float, crossY: Float, lightSpotInfo: LightSpotInfo, drawAdditional: Boolean, hallCode: Int, lightSource: BaseLightSource)
}
