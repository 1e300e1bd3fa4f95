/*
 * Draws a laser pen's red beam and lets the user turn the pen by dragging. addView captures the
 * children tagged "switchLayer" or "headLayer", and the shared touch listener turns a drag on them
 * into rotation around the pen's centre. The first startLight runs 500 ms after construction. It
 * derives the beam's start point and slope from the rotation and calls updateLightLine. That call
 * traces one straight segment to the nearest lens crossing or to the boundary, and hands any hit
 * to that lens. lightPath and lightSpotInfo are shared state that startLight resets.
 */
package com.pelbelor.courseware.optical.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.entity.Presentation
import com.pelbelor.courseware.entity.WaitBlockEntity
import com.pelbelor.courseware.optical.entity.CurveType
import com.pelbelor.courseware.optical.entity.LightSpotInfo
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("ViewConstructor")
class OpLaserPen(
    shape: Presentation.Slide.Shape,
    params: FrameLayout.LayoutParams,
    slideViews: MutableList<View>,
    coursewareSlideView: CoursewareSlideView,
) :
    BaseLightSource(shape, params, slideViews, coursewareSlideView) {
    lateinit var switchLayer: View
    lateinit var headLayer: View

    override fun addView(view: View?) {
        super.addView(view)
        view?.let {
            initTouchView(it)
        }
    }

    /**
     * Only children whose tag is a WaitBlockEntity with a shape are handled, and func picks the
     * role. Any other func leaves the view without the touch listener, which is attached after a
     * 1500 ms delay.
     */
    private fun initTouchView(view: View) {
        (view.tag as? WaitBlockEntity)?.shape?.run {
            var targetView: View? = view
            when (func) {
                "switchLayer" -> {
                    switchLayer = view
                    val switchClick = onSwitchClick
                    view.setOnClickListener { switchClick.invoke(it) }
                }
                "headLayer" -> {
                    headLayer = view
                }
                else -> {
                    targetView = null
                }
            }
            targetView?.let { target ->
                target.postDelayed({ target.setOnTouchListener(touchListener) }, 1500)
            }
        }
    }

    /**
     * Keeps the previous raw touch point between events, with NaN meaning no drag is in progress.
     * c1 and c2 are reused for every move.
     */
    val touchListener = object : OnTouchListener {
        val c1 = PointF()
        val c2 = PointF()

        var downX = Float.NaN
        var downY = Float.NaN

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Only a single first pointer is handled, so multi-touch events are left unconsumed.
            if (v == null || event == null || event.pointerCount > 1 || event.getPointerId(0) > 0) {
                return false
            }
            // The switch view keeps its own click handling instead of rotating the pen.
            if (v == switchLayer) {
                return v.onTouchEvent(event)
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val curX = event.rawX
                    val curY = event.rawY

                    val rotateCenterX = center.x + x
                    val rotateCenterY = center.y + y
                    pivotX = (gWidth / 2.0).toFloat()
                    pivotY = (gHeight / 2.0).toFloat()

                    // Both vectors run from the rotation centre, one to the previous finger
                    // position and one to the current one. They are divided by the slide scale
                    // (scaleX for both axes), so at scale 2 a 40 px offset becomes 20.
                    c1.set(
                        (downX - rotateCenterX) / coursewareSlideView.scaleX,
                        (downY - rotateCenterY) / coursewareSlideView.scaleX
                    )
                    c2.set(
                        (curX - rotateCenterX) / coursewareSlideView.scaleX,
                        (curY - rotateCenterY) / coursewareSlideView.scaleX
                    )
                    // Adding the angle swept between the vectors turns the pen with the finger. A
                    // NaN angle leaves rotation unchanged, and the modulo keeps rotation within
                    // (-360, 360).
                    var delta = getAngleByVector(c1, c2)
                    if (!delta.isNaN()) {
                        rotation += delta.toFloat()
                        rotation %= 360
                    }
                    // The current point becomes the reference, so each move adds only its own
                    // increment.
                    downX = curX
                    downY = curY
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    downX = Float.NaN
                    downY = Float.NaN
                    return true
                }
            }
            return performClick()
        }
    }

    val lightSpotInfo = LightSpotInfo()
    override fun setLightPaint(paint: Paint) {
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
    }

    /**
     * The beam starts at the pen's scaled centre, moved half the scaled width along the rotation
     * direction. With rotation 0 and ScaleRatio 1 that is the centre plus width / 2 in x, with
     * slope tan(0) = 0. Tracing allows up to 25 segments.
     */
    override fun startLight() {
        lightPath.reset()
        val rotationAngle = rotation.toDouble()
        val rotationRadius = rotation.toDouble() / 180 * Math.PI
        val k = Math.tan(rotationRadius).toFloat()
        val b = y + offsetY + gHeight * groupStyle.ScaleRatio / 2 + width * sin(rotationRadius) *
                groupStyle.ScaleRatio / 2f
        val lpX = x + offsetX + gWidth * groupStyle.ScaleRatio / 2 + width * cos(rotationRadius) *
                groupStyle.ScaleRatio / 2f

        canvasView.bringToFront()
        lightSpotInfo.let {
            it.lens = null
            it.crossX = lpX.toFloat()
            it.crossY = b.toFloat()
            it.a = 0f
            it.b = 0f
            it.c = 0f
            it.curveType = CurveType.LightSource
        }
        updateLightLine(
            lpX.toFloat(),
            b.toFloat(),
            k,
            25,
            refractive = true,
            laserAngle = rotationAngle
        )
    }

    val tempMatrix = Matrix()
    val tempOutLinePath = Path()
    /**
     * Returns the same reused Path on every call, so a caller must finish with it before calling
     * again. The outline is scaled by ScaleRatio first and then moved by position plus offset, so
     * the offset itself is not scaled.
     */
    fun getOutLine(lens: BaseLens): Path {
        tempOutLinePath.reset()
        tempOutLinePath.addPath(lens.outline)
        tempMatrix.setScale(
            lens.groupStyle.ScaleRatio.toFloat(),
            lens.groupStyle.ScaleRatio.toFloat()
        )
        tempMatrix.postTranslate(lens.x + lens.offsetX.toFloat(), lens.y + lens.offsetY.toFloat())
        tempOutLinePath.transform(tempMatrix)
        return tempOutLinePath
    }

    override fun updateLightLine(
        lx: Float,
        ly: Float,
        k: Float,
        depth: Int,
        refractive: Boolean,
        laserAngle: Double
    ) {
        // depth counts the segments still allowed, and at zero the path is drawn as it stands.
        if (depth <= 0) {
            canvasView.invalidate()
            return
        }
        lightPath.addCircle(lx, ly, 3f, Path.Direction.CW)
        val boundaryPoint = getBoundaryPoint(lx, ly, k, laserAngle)
        val boundX = boundaryPoint.x
        val boundY = boundaryPoint.y
        // The boundary point starts as the segment's end, and each lens crossing on the way may
        // replace it.
        var maxRadius = boundX
        var maxY = boundY
        slideViews.forEach {
            if (it is BaseLens) {
                it.getCrossPoint(lx, ly, boundX, boundY, refractive, lightSpotInfo)?.let {
                    // For lx 100, a boundary x of 500 and a hit at x 300, 400 > 200 holds, so the
                    // hit becomes the end and its data is copied into lightSpotInfo.
                    if (abs(lx - maxRadius) > abs(lx - it.crossX) && abs(lx - it.crossX) > 0.001f) {
                        //1.交点更近,且与光源的x坐标不同
                        maxRadius = it.crossX
                        maxY = it.crossY
                        lightSpotInfo.copy(it)
                    } else if (abs(lx - it.crossX) <= 0.001f && abs(ly - maxY) > abs(ly - it.crossY) && abs(
                            ly - it.crossY
                        ) > 0.001f
                    ) {
                        //2.x坐标相同时按y坐标取更近的交点
                        maxRadius = it.crossX
                        maxY = it.crossY
                        lightSpotInfo.copy(it)
                    }
                }
            }
        }

        lightPath.moveTo(lx, ly)
        lightPath.lineTo(maxRadius, maxY)

        // An end still at the boundary means no lens was crossed, so tracing stops. Otherwise the
        // recorded lens receives the start point, depth and this pen.
        if (maxRadius == boundX && maxY == boundY) {
            canvasView.invalidate()
            return
        }
        lightSpotInfo.lens?.refractionOrReflection(
            lx,
            ly,
            lightSpotInfo,
            refractive,
            depth,
            this
        )
    }

    init {
        postDelayed({ startLight() }, 500)
    }
}
