/*
 * Turns a slide group into a movable, clickable paperboard that stops light rays crossing its
 * four-sided outline. At construction the outline's corners are placed from fractional vertex
 * data. Each ray test adds the group's current x and y to them, so dragging moves the outline.
 * Child views tagged as back, middle and front layers get a click listener that rotates their
 * visibility, and a drag/pinch touch listener attached 1.5 seconds later; a tap without movement
 * ends up as the same click. Whether rays are stopped follows whether the front layer is shown,
 * and each change of that relights every light source that is on.
 */
package com.pelbelor.courseware.optical.view

import android.annotation.SuppressLint
import android.graphics.PointF
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.entity.Presentation
import com.pelbelor.courseware.entity.WaitBlockEntity
import com.pelbelor.courseware.optical.entity.CurveType
import com.pelbelor.courseware.optical.entity.LightSpotInfo
import kotlin.math.abs

/**
 * 折叠纸板
 */
@SuppressLint("ViewConstructor")
class OpFoldPaperboard(
        shape: Presentation.Slide.Shape,
        params: FrameLayout.LayoutParams,
        slideViews: List<View>,
        coursewareSlideView: CoursewareSlideView
) : BaseLens(shape, params, slideViews, coursewareSlideView) {

    /**
     * Corner points in the parent's coordinates, rebuilt from the local corners and the view's
     * current x and y before every ray test.
     */
    private val ltp = PointF()
    private val rtp = PointF()
    private val lbp = PointF()
    private val rbp = PointF()

    /**
     * Corner points relative to this view, fixed once in init and paired in getCrossPoint into
     * edges: top (ltp–rtp), left (ltp–lbp), bottom (lbp–rbp) and right (rtp–rbp).
     */
    private val _ltp = PointF()
    private val _rtp = PointF()
    private val _lbp = PointF()
    private val _rbp = PointF()

    init {
        val foldPaperboardVertex = extParams.foldPaperboardVertex
        val scale = groupStyle.ScaleRatio
        // Entries 0–7 of foldPaperboardVertex are x,y pairs taken as fractions of gWidth and
        // gHeight, scaled by ScaleRatio and shifted by the offsets; e.g. gWidth 200, fraction 0.5,
        // scale 1 and offsetX 10 give x = 110. The array needs at least eight values.
        _ltp.set((offsetX + gWidth * foldPaperboardVertex[0] * scale).toFloat(), (offsetY + gHeight * foldPaperboardVertex[1] * scale).toFloat())
        _rtp.set((offsetX + gWidth * foldPaperboardVertex[2] * scale).toFloat(), (offsetY + gHeight * foldPaperboardVertex[3] * scale).toFloat())
        _lbp.set((offsetX + gWidth * foldPaperboardVertex[4] * scale).toFloat(), (offsetY + gHeight * foldPaperboardVertex[5] * scale).toFloat())
        _rbp.set((offsetX + gWidth * foldPaperboardVertex[6] * scale).toFloat(), (offsetY + gHeight * foldPaperboardVertex[7] * scale).toFloat())
    }

    private lateinit var backLayer: View
    private lateinit var middleLayer: View
    private lateinit var frontLayer: View
    /**
     * Views whose tag is not a WaitBlockEntity, whose shape is null, or whose func is none of the
     * three layer names get no listeners. Back and middle start hidden, and front keeps its own
     * visibility.
     */
    private fun initTouchView(view: View) {
        val waitBlockEntity = view.tag
        if (waitBlockEntity is WaitBlockEntity) {
            val shape1 = waitBlockEntity.shape
            if (shape1 != null) {
                val shapeView: View? = when (shape1.func) {
                    "backLayer" -> {
                        backLayer = view
                        backLayer.visibility = View.INVISIBLE
                        view
                    }

                    "middleLayer" -> {
                        middleLayer = view
                        middleLayer.visibility = View.INVISIBLE
                        view
                    }
                    "frontLayer" -> {
                        frontLayer = view
                        view
                    }
                    else -> null
                }

                // Clicks work at once, but dragging and pinching start only 1500 ms after the view
                // is added, posted on the view itself.
                shapeView?.setOnClickListener(onClickListener)
                shapeView?.postDelayed({
                    shapeView.setOnTouchListener(onTouchListener)
                }, 1500)
            }
        }
    }

    /**
     * Every child added to the group passes through initTouchView, so layer views are recognised
     * as they arrive.
     */
    override fun addView(view: View?) {
        super.addView(view)
        view?.run {
            initTouchView(this)
        }
    }


    /**
     * 点击切换最上面的图片
     */
    private var effective = true
    /**
     * Rotates the visibilities one step: back takes middle's, middle takes front's, front takes
     * back's old value. Starting from front shown and the other two hidden, the shown layer goes
     * front, middle, back, front, so rays are stopped in one of every three states. effective is
     * true only when front's visibility equals the group's own. All three lateinit layers must
     * have been added before a click.
     */
    private val onClickListener: (View) -> Unit = {
        val radio = backLayer.visibility
        backLayer.visibility = middleLayer.visibility
        middleLayer.visibility = frontLayer.visibility
        frontLayer.visibility = radio


        val preEffective = effective
        effective = frontLayer.visibility == this.visibility
        //有效状态改变时,重新点亮已打开的光源
        if (preEffective != effective) {
            // Only a change in effective relights; e.g. the second of three clicks keeps it false
            // and restarts nothing.
            slideViews.forEach { view ->
                if (view is BaseLightSource) {
                    if (view.turnOn) {
                        view.startLight()
                    }
                }
            }
        }
    }

    //只处理单指移动，双指放大、缩小
    //根据移动差值计算透镜group位置
    //记录当前坐标
    private val onTouchListener = object : View.OnTouchListener {
        // Movement threshold in pixels; devices before Android P use a fixed 3.
        val hoverSlop = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ViewConfiguration.get(context).scaledHoverSlop else 3
        var downX = 0f
        var downY = 0f
        var moved = false
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event == null || v == null) {
                return false
            }
            // A second pointer, or a lone pointer whose id is above 0, as after the first finger
            // lifts mid-pinch, goes to slide scaling instead of dragging.
            if (event.pointerCount > 1 || event.getPointerId(0) > 0) {
                coursewareSlideView.checkToScale(v, event)
                return true
            }

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX - downX
                    val moveY = event.rawY - downY
                    // Until the slop is passed, downX and downY stay at the down point, so the
                    // threshold counts total movement; once passed, moved stays true until the
                    // next ACTION_DOWN.
                    if (Math.abs(moveX) > hoverSlop || Math.abs(moveY) > hoverSlop) {
                        moved = true
                    }
                    if (moved) {
                        // Deltas are divided by the slide's scale, e.g. 10 px at scaleX 2 moves
                        // the board 5; resetting downX and downY afterwards makes each later move
                        // add only its new delta.
                        translationX += moveX / coursewareSlideView.scaleX
                        translationY += moveY / coursewareSlideView.scaleY

                        downX = event.rawX
                        downY = event.rawY
                    }
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    if (!moved) {
                        // A touch that never passed the slop counts as a tap and fires the click
                        // listener, which rotates the layers.
                        return v.performClick()
                    }
                    return true
                }
                MotionEvent.ACTION_CANCEL -> return true
            }
            return true

        }
    }

    /**
     * 用三角形面积法求线段AB和线段CD的交点坐标, 不相交时返回null
     */
    private fun segmentsIntr(aX: Float, aY: Float, bX: Float, bY: Float,
                             cX: Float, cY: Float, dX: Float, dY: Float): PointF? {
        // 三角形abc、abd面积的2倍, 符号相同则c、d在线段ab同侧
        val areaAbc = (aX - cX) * (bY - cY) - (aY - cY) * (bX - cX)
        val areaAbd = (aX - dX) * (bY - dY) - (aY - dY) * (bX - dX)
        // A product of zero, when c or d lies on line AB, also returns null, so touching an edge
        // end or running along it is no hit.
        if (areaAbc * areaAbd >= 0f) {
            return null
        }

        // 三角形cda、cdb面积的2倍, 符号相同则a、b在线段cd同侧
        val areaCda = (cX - aX) * (dY - aY) - (cY - aY) * (dX - aX)
        // Signed areas satisfy cda + abc = abd + cdb, so the fourth area needs no further cross
        // product.
        val areaCdb = areaCda + areaAbc - areaAbd
        if (areaCdb * areaCda >= 0f) {
            return null
        }

        // 交点在线段AB上的比例
        val t = areaCda / (areaAbd - areaAbc)
        // The result is written into tempPointF and returned, so callers copy x and y out before
        // the next call overwrites it.
        tempPointF.x = aX + (bX - aX) * t
        tempPointF.y = aY + t * (bY - aY)
        return tempPointF
    }

    /**
     * Always returns true, so assigning it to crossData both stores the hit in lightSpotInfo and
     * marks that one was found.
     */
    private fun setLightSpotInfo(crossX: Float, crossY: Float): Boolean {
        lightSpotInfo.crossX = crossX
        lightSpotInfo.crossY = crossY
        lightSpotInfo.lens = this

        lightSpotInfo.curveType = CurveType.Line
        return true
    }


    /**
     * View x and y include translation, so after a drag the corners follow the board.
     */
    private fun updatePointInfo() {
        ltp.set(_ltp.x + x, _ltp.y + y)
        rtp.set(_rtp.x + x, _rtp.y + y)
        lbp.set(_lbp.x + x, _lbp.y + y)
        rbp.set(_rbp.x + x, _rbp.y + y)
    }
    override fun getCrossPoint(preX: Float, preY: Float, curX: Float, curY: Float, check: Boolean, lastSpotInfo: LightSpotInfo): LightSpotInfo? {

        // With the front layer hidden, every ray passes.
        if (!effective) {
            return null
        }

        updatePointInfo()

        // A missed edge becomes Float.MAX_VALUE in both coordinates; values are copied out at once
        // because each call reuses tempPointF.
        val top = segmentsIntr(preX, preY, curX, curY, ltp.x, ltp.y, rtp.x, rtp.y)
        val crossX1 = top?.x ?: Float.MAX_VALUE
        val crossY1 = top?.y ?: Float.MAX_VALUE

        val left = segmentsIntr(preX, preY, curX, curY, ltp.x, ltp.y, lbp.x, lbp.y)
        val crossX3 = left?.x ?: Float.MAX_VALUE
        val crossY3 = left?.y ?: Float.MAX_VALUE

        val bottom = segmentsIntr(preX, preY, curX, curY, lbp.x, lbp.y, rbp.x, rbp.y)
        val crossX5 = bottom?.x ?: Float.MAX_VALUE
        val crossY5 = bottom?.y ?: Float.MAX_VALUE

        val right = segmentsIntr(preX, preY, curX, curY, rtp.x, rtp.y, rbp.x, rbp.y)
        val crossX7 = right?.x ?: Float.MAX_VALUE
        val crossY7 = right?.y ?: Float.MAX_VALUE


        // Acceptance runs top, left, right, bottom: top is checked with inGroup on both
        // coordinates, left and right with yInGroup only, bottom with xInGroup only. The first
        // accepted edge is stored outright; later ones must pass the nearness test.
        var crossData = false
        //上边
        if (inGroup(crossX1, crossY1)) {//只取一次值
            crossData = setLightSpotInfo(crossX1, crossY1)
        }
        if (yInGroup(crossY3)) {
            if (!crossData) {
                crossData = setLightSpotInfo(crossX3, crossY3)
            } else {
                //最快找到最短直线，lightSpotInfo就在前一次数据上赋值，所以为了取到前面的返回true，后面的为false
                //对比前面的交点是否离自己位置更近，一定要大于0.01用于距离间隔，是防止越界多次调用
                val lastKX = abs(preX - lightSpotInfo.crossX)
                val thisKX = abs(preX - crossX3)

                val lastKY = abs(preY - lightSpotInfo.crossY)
                val thisKY = abs(preY - crossY3)

                // Each later edge may overwrite lightSpotInfo, which holds the hit kept so far. It
                // wins when it is nearer to the ray's start (on x alone for left and right, on x
                // and y together for bottom), and not within 0.01 of the ray's start.
                if (lastKX > thisKX && thisKX > 0.01) {
                    crossData = setLightSpotInfo(crossX3, crossY3)
                } else if (lastKX < 0.01 && lastKY < 0.01) {
                    // When the kept hit lies on the ray's start, any hit away from the start
                    // replaces it, so the ray is not stopped where it begins.
                    if (thisKX > 0.01 || thisKY > 0.01) {
                        crossData = setLightSpotInfo(crossX3, crossY3)
                    }
                }
            }
        }

        // Right uses the same rule as left.
        if (yInGroup(crossY7)) {
            if (!crossData) {
                crossData = setLightSpotInfo(crossX7, crossY7)
            } else {
                val lastKX = abs(preX - lightSpotInfo.crossX)
                val thisKX = abs(preX - crossX7)

                val lastKY = abs(preY - lightSpotInfo.crossY)
                val thisKY = abs(preY - crossY7)

                if (lastKX > thisKX && thisKX > 0.01) {
                    crossData = setLightSpotInfo(crossX7, crossY7)
                } else if (lastKX < 0.01 && lastKY < 0.01) {
                    if (thisKX > 0.01 || thisKY > 0.01) {
                        crossData = setLightSpotInfo(crossX7, crossY7)
                    }
                }
            }
        }


        if (xInGroup(crossX5)) {
            if (!crossData) {
                crossData = setLightSpotInfo(crossX5, crossY5)
            } else {
                val lastKX = abs(preX - lightSpotInfo.crossX)
                val thisKX = abs(preX - crossX5)

                val lastKY = abs(preY - lightSpotInfo.crossY)
                val thisKY = abs(preY - crossY5)

                // Bottom sums x and y distances, e.g. kept hit 3 and 4 away versus this one 5 and
                // 1 away: 7 > 6, so bottom replaces it.
                if (lastKX + lastKY > thisKX + thisKY && thisKX + thisKY > 0.01) {
                    crossData = setLightSpotInfo(crossX5, crossY5)
                } else if (lastKX < 0.01 && lastKY < 0.01) {
                    if (thisKX > 0.01 || thisKY > 0.01) {
                        crossData = setLightSpotInfo(crossX5, crossY5)
                    }
                }
            }
        }


        // The shared lightSpotInfo object itself is returned, so later calls rewrite what the
        // caller holds.
        return if (crossData) lightSpotInfo else null
    }

    override fun refractionOrReflection(crossX: Float, crossY: Float, lightSpotInfo: LightSpotInfo, drawAdditional: Boolean, hallCode: Int, lightSource: BaseLightSource) {
        // Only the hit point goes to the light source, with zero or false for every other
        // argument; no new direction is computed here.
        lightSource.updateLightLine(crossX, crossY, 0f, 0, false, 0.0)
    }


}
