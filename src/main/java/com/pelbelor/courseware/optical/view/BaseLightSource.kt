package com.pelbelor.courseware.optical.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.view.View
import android.widget.FrameLayout
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.entity.Presentation
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * An optics group that sends light: while it is on, its traced path ([lightPath], in slide pixels)
 * is drawn by [canvasView], a view over the whole slide. Its switch turns it on and off.
 */
abstract class BaseLightSource(
    shape: Presentation.Slide.Shape,
    params: FrameLayout.LayoutParams,
    slideViews: List<View>,
    coursewareSlideView: CoursewareSlideView
) : BaseOpticalGroup(shape, params, slideViews, coursewareSlideView) {

    var turnOn = false
    val lightPath = Path()
    private val lightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The group's centre from its laid-out corner (where it turns about). */
    val center = PointF((offsetX + gWidth * groupStyle.ScaleRatio / 2).toFloat(), (offsetY + gHeight * groupStyle.ScaleRatio / 2).toFloat())

    val canvasView: View = object : View(coursewareSlideView.context) {
        override fun onDraw(canvas: Canvas) {
            if (turnOn) {
                canvas.drawPath(lightPath, lightPaint)
            }
        }
    }

    /** The switch: on traces the light, off hides it. */
    val onSwitchClick: (View) -> Unit = {
        turnOn = !turnOn
        if (turnOn) {
            startLight()
        } else {
            canvasView.invalidate()
        }
    }

    private val boundaryPoint = PointF()

    init {
        setLightPaint(lightPaint)
        coursewareSlideView.addView(canvasView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    abstract fun setLightPaint(paint: Paint)

    /** Traces the light anew from the source. */
    abstract fun startLight()

    /** Traces a ray from (lx, ly) with slope k and direction laserAngle (degrees), at most depth segments. */
    abstract fun updateLightLine(lx: Float, ly: Float, k: Float, depth: Int, refractive: Boolean, laserAngle: Double)

    /** Where a ray from (lx, ly) going at laserAngle degrees (slope k) leaves the slide. */
    fun getBoundaryPoint(lx: Float, ly: Float, k: Float, laserAngle: Double): PointF {
        val w = if (coursewareSlideView.width > 0) coursewareSlideView.width else screenWidth
        val h = if (coursewareSlideView.height > 0) coursewareSlideView.height else screenHeight
        val dx = cos(Math.toRadians(laserAngle))
        val dy = sin(Math.toRadians(laserAngle))
        var t = Double.MAX_VALUE
        if (dx > 1e-9) t = min(t, (w - lx) / dx) else if (dx < -1e-9) t = min(t, -lx / dx)
        if (dy > 1e-9) t = min(t, (h - ly) / dy) else if (dy < -1e-9) t = min(t, -ly / dy)
        boundaryPoint.set((lx + dx * t).toFloat(), (ly + dy * t).toFloat())
        return boundaryPoint
    }

    /** The signed angle in degrees that turns the vector c1 onto c2. */
    fun getAngleByVector(c1: PointF, c2: PointF): Double =
        Math.toDegrees(atan2((c1.x * c2.y - c1.y * c2.x).toDouble(), (c1.x * c2.x + c1.y * c2.y).toDouble()))
}
