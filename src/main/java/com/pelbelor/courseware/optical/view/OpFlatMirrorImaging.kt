/*
 * Runs an interactive plane-mirror imaging demo on a slide, with a side view drawn in perspective
 * and a flat top view. The child views are a plain candle, a lit candle, a mirror, a ruler and a
 * pencil. calculate() turns the vertex ratios from extParams into line equations, two vanishing
 * points and a midline, all in the group's own coordinates. Those coordinates are offset by one
 * screen width and height because the group is enlarged by that much on every side. Dragging goes
 * through onTouchListener, which rescales candles by position and turns pencil drops into oval or
 * midline animations that fill markOvals, markCircles and middleLineDrawed. canvasView draws those
 * marks and, through drawImg, the lit candle's reflection masked by the mirror's pixels.
 */
package com.pelbelor.courseware.optical.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.PPTImageView
import com.pelbelor.courseware.PPTRichView
import com.pelbelor.courseware.entity.Presentation
import com.pelbelor.courseware.entity.WaitBlockEntity

import kotlin.Pair
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * While an oval or midline animation runs, the pencil's touch listener and both button click
 * handlers are removed, so no new pencil drop, reset or view switch can start until that
 * animation's last frame.
 */
@SuppressLint("ViewConstructor")
class OpFlatMirrorImaging(
    shape: Presentation.Slide.Shape,
    params: FrameLayout.LayoutParams,
    slideViews: List<View>,
    coursewareSlideView: CoursewareSlideView
) : BaseOpticalGroup(shape, params, slideViews, coursewareSlideView) {

    /**
     * Shape style whose Width and Height, multiplied by the slide scale, give the content size;
     * its ScaleRatio also divides drag deltas.
     */
    val style = shape.shapeStyle
    val slideRatio: Float

    /**
     * Content size in pixels; every vertex ratio in extParams is multiplied by width (x values) or
     * height (y values) and then offset by the screen size.
     */
    val width: Double
    val height: Double

    /**
     * These views are assigned in initTouchViewInfo as the matching children are added; reading
     * one earlier throws, which is why the drawing code checks isInitialized first.
     */
    lateinit var sideView: PPTImageView
    lateinit var topView: PPTImageView
    lateinit var ruler: View
    lateinit var firedCandle: PPTImageView
    lateinit var candle: PPTImageView
    lateinit var mirror: PPTImageView
    lateinit var btnReset: View
    lateinit var pencil: View
    lateinit var btnViewMode: View

    /**
     * 是否进行了直尺校准
     */
    var middleLineDrawed = false
    /**
     * Pencil translation recorded when it is dropped away from any target; the oval and midline
     * animations move the pencil back here on their last frame.
     */
    val pencilLocation = PointF()

    /**
     * Scratch path for building the side-view and midline touch regions.
     */
    val tempPath = Path()
    /**
     * Measures animPath so each animation frame can take a prefix and the pencil position at the
     * current length.
     */
    val pathMeasure = PathMeasure()
    /**
     * Prefix of the animated path for the current frame; drawSomeThing draws it once and then
     * resets it.
     */
    val pathSegment = Path()
    val animPath = Path()
    /**
     * x and y of the point on animPath at the current animated length, filled by getPosTan.
     */
    val pos = FloatArray(2)
    /**
     * Ends of the side-view midline, on the AB and DC edges, set by calculate().
     */
    val leftMidpoint = PointF()
    val rightMidpoint = PointF()
    /**
     * Strip above the midline, pencilWidth tall; dropping the pencil tip inside it starts the
     * midline animation.
     */
    val touchMidRegion = Region()
    /**
     * Content-sized copy of the mirror image, created on the first drawImg pass and reused as the
     * mask.
     */
    lateinit var mirrorBitmap: Bitmap
    /**
     * Shared paint whose resting state is blue with a 1px stroke; every branch that switches it to
     * red at 10px sets these values back after drawing.
     */
    val paint = Paint().apply {
        this.color = Color.BLUE
        this.style = Paint.Style.STROKE
        this.strokeWidth = 1f
        this.isFilterBitmap = true
        this.isAntiAlias = true
    }
    /**
     * Reused to place both the reflected candle bitmap and the mirror bitmap.
     */
    val temMatrix = Matrix()
    /**
     * Holds DST_IN: the destination (the reflected candle) is kept only where the mirror bitmap
     * has alpha.
     */
    var srcIn = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    /**
     * Overlay view kept just above whichever background view is visible; its onDraw calls
     * drawSomeThing.
     */
    val canvasView: View
    /**
     * Side-view candle base points that have been circled; as a set, a second drop on the same
     * base point adds nothing.
     */
    val markOvals = mutableSetOf<PointF>()
    /**
     * Top-view centres that addMarkCircle derives from markOvals, in the order they were added.
     */
    val markCircles = mutableListOf<PointF>()

    /**
     * 需要在屏幕上画出的
     */
    val ovalRect = RectF()

    /**
     * Scratch hit rects in group coordinates; candleRect is also reused for the lit candle in
     * drawImg.
     */
    val candleRect = Rect()
    val fireCandleRect = Rect()
    val mirrorRect = Rect()

    /**
     * 由 slideStyle 计算得出
     */
    var leftSideBaseLen = .0

    /**
     * 由 slideStyle 计算得出
     */
    var rightSideBaseLen = .0

    /**
     * 由 slideStyle 计算得出
     */
    var sideBaseY = .0

    /**
     * 由 slideStyle 计算得出
     */
    var baseCandleRatio = 1.0

    /**
     * 由 slideStyle 计算得出
     */
    lateinit var cuspTop: Pair<Double, Double>

    /**
     * 由 slideStyle 计算得出
     */
    lateinit var cuspLeft: Pair<Double, Double>

    /**
     * 由 slideStyle 计算得出
     */
    var squareLenX = .0

    /**
     * 由 slideStyle 计算得出
     */
    var squareLenY = .0

    /**
     * 侧视图touch区域
     */
    val sideRegion = Region()

    /**
     * Scratch region used to test the pencil tip against touchMidRegion.
     */
    val tempRegion = Region()

    /**
     * Order matters: calculate() needs width and height, and it fills cuspLeft, cuspTop and the
     * base lengths that scaleCandle and drawImg later rely on.
     */
    init {
        slideRatio = coursewareSlideView.scaleRatio
        width = style.Width * slideRatio.toDouble()
        height = style.Height * slideRatio.toDouble()
        canvasView = object : View(context) {
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                drawSomeThing(canvas)
            }
        }
        // Runs once layout params exist. It grows the group by a screen on every side and shifts
        // it back by the same amount, so the content stays in place while dragged children and
        // drawings can extend past the original bounds.
        post {
            val p = layoutParams
            p.width += screenWidth * 2
            p.height += screenHeight * 2
            translationX = -screenWidth.toFloat()
            translationY = -screenHeight.toFloat()
            requestLayout()
        }
        calculate()
        initSideRegion()
    }

    /**
     * Builds the side-view quadrilateral from vertex pairs 0/1, 2/3, 4/5 and 6/7 in offset
     * coordinates, clipped to the content rectangle; drawOval only accepts candle bases inside
     * this region.
     */
    private fun initSideRegion() {
        tempPath.reset()
        val sideViewVertexRatio = extParams.sideViewVertexRatio
        tempPath.moveTo(
            (screenWidth + width * sideViewVertexRatio[0]).toFloat(),
            (screenHeight + height * sideViewVertexRatio[1]).toFloat()
        )
        tempPath.lineTo(
            (screenWidth + width * sideViewVertexRatio[2]).toFloat(),
            (screenHeight + height * sideViewVertexRatio[3]).toFloat()
        )
        tempPath.lineTo(
            (screenWidth + width * sideViewVertexRatio[4]).toFloat(),
            (screenHeight + height * sideViewVertexRatio[5]).toFloat()
        )
        tempPath.lineTo(
            (screenWidth + width * sideViewVertexRatio[6]).toFloat(),
            (screenHeight + height * sideViewVertexRatio[7]).toFloat()
        )
        sideRegion.setPath(
            tempPath, Region(
                screenWidth,
                screenHeight,
                screenWidth + width.toInt(),
                screenHeight + height.toInt()
            )
        )
    }

    /**
     * Shifts each child by the same screen offset as the enlarged group before adding it, then
     * assigns its role.
     */
    override fun addView(child: View?) {
        val p = child?.layoutParams as FrameLayout.LayoutParams
        p.leftMargin += screenWidth
        p.topMargin += screenHeight
        super.addView(child)
        initTouchViewInfo(child)
    }

    /**
     * Makes the view visible and picks its role from the tag's func; views without a
     * WaitBlockEntity tag or with an unknown func get no role. Roles with a non-null target also
     * get a delayed restack and the shared touch listener.
     */
    private fun initTouchViewInfo(view: View?) {
        view?.visibility = View.VISIBLE
        val target: View? = when (((view?.tag) as? WaitBlockEntity)?.shape?.func ?: return) {
            "sideview" -> {
                // canvasView is added right after the side view, so the overlay sits above that
                // background and below views added later.
                super.addView(canvasView)
                sideView = view as PPTImageView
                null
            }
            "topview" -> {
                topView = view as PPTImageView
                // Starts hidden; switchViewMode swaps it with the side view.
                topView.visibility = View.INVISIBLE
                null
            }
            "ruler" -> {
                ruler = view!!
                ruler.visibility = View.GONE
                view
            }
            "firedCandle" -> {
                firedCandle = view as PPTImageView
                // Scaling waits for layout because scaleCandle needs a valid hit rect and measured
                // size.
                scaleCandleAfterLayout(firedCandle)
                view
            }
            "candle" -> {
                candle = view as PPTImageView
                scaleCandleAfterLayout(candle)
                view
            }
            "mirror" -> {
                mirror = view as PPTImageView
                // Redraws so the reflection can be drawn now that the mirror exists.
                canvasView.invalidate()
                view
            }
            "pencil" -> {
                pencil = view!!
                view
            }
            "resetBtn" -> {
                btnReset = view!!
                btnReset.setOnClickListener(resetStatus)
                view
            }
            "viewModeBtn" -> {
                btnViewMode = view!!
                btnViewMode.setOnClickListener(switchViewMode)
                view
            }
            else -> return
        }

        // After 1.5 s this moves candle, mirror, lit candle and pencil to the top in that order:
        // the mirror covers the plain candle, the lit candle stays above the mirror, and the
        // pencil is topmost. It needs all four views assigned by then. super.addView bypasses this
        // class's addView, so the margins are not shifted a second time.
        target?.postDelayed({
            removeView(pencil)
            removeView(candle)
            removeView(firedCandle)
            removeView(mirror)
            super.addView(candle)
            super.addView(mirror)
            super.addView(firedCandle)
            super.addView(pencil)
            // The shared listener drags ruler, candles and pencil, forwards mirror touches to the
            // candle, and passes button touches on.
            target.setOnTouchListener(onTouchListener)
        }, 1500L)
    }

    /**
     * 计算相关参数
     */
    fun calculate() {
        val sideViewVertexRatio = extParams.sideViewVertexRatio

        //A B C D是侧视图
        //六条蓝色直线
        val kAB = height * (sideViewVertexRatio[1] - sideViewVertexRatio[3]) / (width * (sideViewVertexRatio[0] - sideViewVertexRatio[2]))
        // Each k/b pair is a line y = kx + b through two vertices: AB joins 0/1 and 2/3, BD joins
        // 2/3 and 4/5, DC joins 4/5 and 6/7, and CA joins 6/7 and 0/1. Each b comes from
        // substituting the first vertex, screen offset included.
        val bAB =
            screenHeight + height * sideViewVertexRatio[1] - kAB * width * sideViewVertexRatio[0] - kAB * screenWidth
        val kBD = height * (sideViewVertexRatio[5] - sideViewVertexRatio[3]) / (width * (sideViewVertexRatio[4] - sideViewVertexRatio[2]))
        val bBD =
            screenHeight + height * sideViewVertexRatio[3] - kBD * width * sideViewVertexRatio[2] - kBD * screenWidth
        val kDC = height * (sideViewVertexRatio[5] - sideViewVertexRatio[7]) / (width * (sideViewVertexRatio[4] - sideViewVertexRatio[6]))
        val bDC =
            screenHeight + height * sideViewVertexRatio[5] - kDC * width * sideViewVertexRatio[4] - kDC * screenWidth
        val kCA = height * (sideViewVertexRatio[7] - sideViewVertexRatio[1]) / (width * (sideViewVertexRatio[6] - sideViewVertexRatio[0]))
        val bCA =
            screenHeight + height * sideViewVertexRatio[7] - kCA * width * sideViewVertexRatio[6] - kCA * screenWidth
        // The base line is the horizontal through vertex 6/7 (C); the base lengths and projections
        // below are measured along it.
        sideBaseY = height * sideViewVertexRatio[7] + screenHeight

        //关键点在侧视图位置的坐标
        val kx = (bAB - bDC) / (kDC - kAB)
        val ky = kAB * kx + bAB
        // Where AB and DC meet: one vanishing point of the side-view quadrilateral.
        cuspTop = Pair(kx, ky)

        val kxLeft = (bCA - bBD) / (kBD - kCA)
        val kyLeft = kCA * kxLeft + bCA
        // Where CA and BD meet: the other vanishing point, used for left-right projections.
        cuspLeft = Pair(kxLeft, kyLeft)

        //EF这条线
        val kAC = height * (sideViewVertexRatio[1] - sideViewVertexRatio[5]) / (width * (sideViewVertexRatio[0] - sideViewVertexRatio[4]))
        // Diagonals 0/1–4/5 and 2/3–6/7; their crossing, vertex, is the quadrilateral's centre in
        // perspective.
        val bAC =
            screenHeight + height * sideViewVertexRatio[1] - kAC * width * sideViewVertexRatio[0] - kAC * screenWidth
        val kBC = height * (sideViewVertexRatio[3] - sideViewVertexRatio[7]) / (width * (sideViewVertexRatio[2] - sideViewVertexRatio[6]))
        val bBC =
            screenHeight + height * sideViewVertexRatio[3] - kBC * width * sideViewVertexRatio[2] - kBC * screenWidth
        //关键点在侧视图位置的坐标
        val kx2 = (bAC - bBC) / (kBC - kAC)
        val ky2 = kAC * kx2 + bAC
        val vertex = Pair(kx2, ky2)

        //G
        val kxMid = (vertex.second - cuspLeft.second) / (vertex.first - cuspLeft.first)
        // Line through that centre and cuspLeft; its crossings with DC and AB give the midline's
        // ends.
        val kyMid = vertex.second - kxMid * vertex.first
        val lineEFK = kxMid
        val lineEFB = kyMid

        val kxMidFinal = (kyMid - bDC) / (kDC - kxMid)
        val kyMidFinal = lineEFK * kxMidFinal + lineEFB
        rightMidpoint.set(kxMidFinal.toFloat(), kyMidFinal.toFloat())
        val kxMidLeft = (kyMid - bAB) / (kAB - kxMid)
        val kyMidLeft = lineEFK * kxMidLeft + lineEFB
        leftMidpoint.set(kxMidLeft.toFloat(), kyMidLeft.toFloat())

        // The midline strip is a quarter of the pencil shape's scaled height tall, or 50 when no
        // pencil shape exists; with several pencil shapes the last one wins.
        var pencilWidth = 50f
        shape.shapeList.forEach {
            if (it.func == "pencil") {
                pencilWidth = (it.shapeStyle.Height * coursewareSlideView.scaleRatio / 4).toFloat()
            }
        }

        tempPath.reset()
        tempPath.moveTo(leftMidpoint.x, leftMidpoint.y - pencilWidth)
        tempPath.lineTo(leftMidpoint.x, leftMidpoint.y)
        tempPath.lineTo(rightMidpoint.x, rightMidpoint.y)
        tempPath.lineTo(rightMidpoint.x, rightMidpoint.y - pencilWidth)
        tempPath.close()
        touchMidRegion.setPath(
            tempPath,
            Region(
                screenWidth,
                screenHeight,
                (screenWidth + width).toInt(),
                (screenHeight + height).toInt()
            )
        )

        //底部左右距离
        leftSideBaseLen = sideViewVertexRatio[6] * width + screenWidth - (sideBaseY - bAB) / kAB
        rightSideBaseLen = (sideBaseY - bBD) / kBD - (sideViewVertexRatio[6] * width + screenWidth)

        //底部左右边长之比
        val leftSideLen = sqrt(
            (((sideViewVertexRatio[2] - sideViewVertexRatio[4]) * width).pow(2) +
                    ((sideViewVertexRatio[3] - sideViewVertexRatio[5]) * height).pow(2))
                    /
                    (((sideViewVertexRatio[0] - sideViewVertexRatio[6]) * width).pow(2) +
                            ((sideViewVertexRatio[1] - sideViewVertexRatio[7]) * height).pow(2))
        )
        baseCandleRatio = leftSideLen.toDouble()

        //俯视图长宽
        squareLenY = height * (extParams.topViewVertexRatio[5] - extParams.topViewVertexRatio[1])
        squareLenX = width * (extParams.topViewVertexRatio[2] - extParams.topViewVertexRatio[0])
    }

    /**
     * 根据侧视图中的标记点计算俯视图中的标记圆位置
     */
    private fun addMarkCircle(point: PointF) {
        // The line from cuspLeft through the point meets the base line some distance past C; that
        // distance as a fraction of rightSideBaseLen scales squareLenX. The line from cuspTop
        // gives a distance before C, and its fraction of leftSideBaseLen scales squareLenY.
        // Example: a hit at 130 of 260 gives half of squareLenX.
        val sideViewVertexRatio = extParams.sideViewVertexRatio
        val k2 =
            (point.y - cuspLeft.second) / (point.x - cuspLeft.first)
        val b2 = cuspLeft.second - cuspLeft.first * k2
        var shouldWidth = ((sideBaseY - b2) / k2 - (width * sideViewVertexRatio[6] + screenWidth)) / rightSideBaseLen * squareLenX

        val k3 =
            (point.y - cuspTop.second) / (point.x - cuspTop.first)
        val b3 = cuspTop.second - cuspTop.first * k3
        var shouldHeight =
            (width * sideViewVertexRatio[6] + screenWidth - (sideBaseY - b3) / k3) / leftSideBaseLen * squareLenY

        // The circle sits right of and above top-view vertex 4/5 by those two amounts.
        val topViewVertexRatio = extParams.topViewVertexRatio
        val circlePoint = PointF(
            ((topViewVertexRatio[4] * width + screenWidth + shouldWidth).toFloat()),
            ((topViewVertexRatio[5] * height + screenHeight - shouldHeight).toFloat())
        )
        markCircles.add(circlePoint)
    }

    /**
     * The radius is half the lit candle's measured width times candleRealWidthRatio. The top view
     * gets a circle and the side view an ellipse half as tall; e.g. width 100 and ratio 0.4 give r
     * = 20, a 40×20 side oval and a 40×40 top circle.
     */
    private fun initOvalRect(x: Float, y: Float, isTop: Boolean = false) {
        val r = firedCandle.measuredWidth * extParams.candleRealWidthRatio / 2
        if (isTop) {
            ovalRect.set(x - r, y - r, x + r, y + r)
            return
        }
        ovalRect.set(x - r, y - r / 2, x + r, y + r / 2)
    }

    /**
     * Click handler that clears the marks and the midline flag and moves candles, pencil and ruler
     * back to their laid-out positions. It rescales the candles for those positions and zeroes the
     * pencil rest position.
     */
    private val resetStatus = { _: View ->
        middleLineDrawed = false
        markOvals.clear()
        markCircles.clear()
        candle.translationX = 0f
        candle.translationY = 0f
        firedCandle.translationX = 0f
        firedCandle.translationY = 0f
        scaleCandle(candle)
        scaleCandle(firedCandle)
        pencil.translationX = 0f
        pencil.translationY = 0f
        ruler.translationX = 0f
        ruler.translationY = 0f
        pencilLocation.set(0f, 0f)
        canvasView.invalidate()
        Unit
    }

    /**
     * Swaps the side and top view visibilities; the ruler follows the top view, while the mirror,
     * both candles and the pencil follow the side view.
     */
    private val switchViewMode = { view: View ->
        val sideViewVisibility = sideView.visibility
        sideView.visibility = topView.visibility
        topView.visibility = sideViewVisibility
        ruler.visibility = topView.visibility
        mirror.visibility = sideView.visibility
        firedCandle.visibility = sideView.visibility
        candle.visibility = sideView.visibility
        pencil.visibility = sideView.visibility
        if (view is PPTRichView) {
            // The label names the other view: it reads side view while the top view is shown.
            view.showVariableValue(
                when (topView.visibility) {
                    View.VISIBLE -> {
                        "侧视图"
                    }
                    else -> {
                        "俯视图"
                    }
                }
            )
        }

        super.removeView(canvasView)
        super.addView(canvasView, when (sideView.visibility) {
            // Moves canvasView to just above whichever background is now visible, so the overlays
            // stay on top of it.
            View.VISIBLE -> {
                indexOfChild(sideView)
            }
            else -> {
                indexOfChild(topView)
            }
        } + 1)
    }

    /**
     * One-shot listener: it removes itself on the first layout change and then scales once, when
     * the hit rect is valid.
     */
    private fun scaleCandleAfterLayout(view: View) {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                scaleCandle(v)
            }
        })
    }

    /**
     * 根据蜡烛在侧视图中的位置缩放
     */
    private fun scaleCandle(view: View) {
        // The base point is the hit rect's horizontal centre, candleBottomVertexRatio of the way
        // down. The pivot is set to that same point, so scaling leaves it fixed and an already
        // scaled view yields the same base.
        view.getHitRect(candleRect)
        val startX = candleRect.left + candleRect.width() / 2F
        val startY =
            candleRect.top + candleRect.height() * extParams.candleBottomVertexRatio
        val sideViewVertexRatio = extParams.sideViewVertexRatio

        //k,b蜡烛底部与cuspLeft 的连线
        val k = (startY - cuspLeft.second) / (startX - cuspLeft.first)
        val b = cuspLeft.second - cuspLeft.first * k

        // xx3 is where the line from cuspLeft through the base meets the base line; s1 is C's x.
        val xx3 = (sideBaseY - b) / k
        val s1 = sideViewVertexRatio[6] * width + screenWidth
        // Scale is 1 at or before C, baseCandleRatio past the far end of rightSideBaseLen, and
        // linear between. Example: rightSideBaseLen 200, xx3 = s1 + 50 and baseCandleRatio 0.6
        // give 1 − 0.25 × 0.4 = 0.9.
        val scaleX: Double = when {
            xx3 <= s1 -> 1.0
            xx3 > s1 + rightSideBaseLen -> baseCandleRatio
            else -> {
                (1 - (xx3 - (sideViewVertexRatio[6] * width + screenWidth)) / rightSideBaseLen * (1 - baseCandleRatio))
            }
        }
        // The pivot sits at the base, so the candle shrinks toward where it stands.
        view.pivotX = view.measuredWidth / 2F
        view.pivotY = view.measuredHeight * extParams.candleBottomVertexRatio
        view.scaleX = scaleX.toFloat()
        view.scaleY = scaleX.toFloat()
    }

    /**
     * Animates the pencil along the midline over 500 ms while drawing the traced part; the pencil
     * and both buttons stop taking input until the last frame.
     */
    private fun drawMiddleLine() {
        pencil.setOnTouchListener(null)
        btnReset.setOnClickListener(null)
        btnViewMode.setOnClickListener(null)

        animPath.reset()
        animPath.moveTo(
            leftMidpoint.x,
            leftMidpoint.y
        )
        animPath.lineTo(rightMidpoint.x, rightMidpoint.y)
        // Open path, so the measured length is the midline's length.
        pathMeasure.setPath(animPath, false)
        val pathLength = pathMeasure.length

        val valueAnimator = ValueAnimator.ofFloat(0F, pathLength)
        val params = pencil.layoutParams as FrameLayout.LayoutParams
        valueAnimator.addUpdateListener {
            val currentValue = it.animatedValue as Float
            pathSegment.reset()
            // This prefix is drawn by canvasView on the next draw.
            pathMeasure.getSegment(0f, currentValue, pathSegment, true)
            pathMeasure.getPosTan(currentValue, pos, null)

            // The animation runs from 0 to pathLength, so its last frame equals pathLength
            // exactly. That frame restores the pencil's rest position, re-enables input and makes
            // the midline permanent.
            if (currentValue == pathLength) {
                pencil.translationX = pencilLocation.x
                pencil.translationY = pencilLocation.y
                pencil.setOnTouchListener(onTouchListener)
                btnReset.setOnClickListener(resetStatus)
                btnViewMode.setOnClickListener(switchViewMode)
                middleLineDrawed = true
            } else {
                // Puts the pencil's bottom-left corner on the path point: margins place its
                // top-left, so subtracting them and its height lands the corner on pos.
                pencil.translationX = pos[0] - params.leftMargin
                pencil.translationY = pos[1] - params.topMargin - params.height
            }
            canvasView.invalidate()
        }

        valueAnimator.duration = 500
        valueAnimator.start()
    }

    /**
     * Shared by every movable view and both buttons; it keeps the last raw position so each move
     * applies only the delta since the previous event.
     */
    val onTouchListener: OnTouchListener = object : OnTouchListener {
        private var downX = 0f
        private var downY = 0f

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Only the first pointer is handled; multi-touch events are refused.
            if (v == null || event == null || event.pointerCount > 1 || event.getPointerId(0) > 0) {
                return false
            }

            // A mirror touch goes to the candle when the point, shifted into group coordinates by
            // the mirror's position, lies in the candle's hit rect. This lets the candle under the
            // mirror still be dragged.
            if (v == mirror) {
                candle.getHitRect(candleRect)
                return when (candleRect.contains((event.x + mirror.x).toInt(), (event.y + mirror.y).toInt())) {
                    true -> onTouch(candle, event)
                    else -> false
                }
            }

            // Buttons use their own touch handling so their click listeners still fire.
            if (v == btnViewMode || v == btnReset) {
                return v.onTouchEvent(event)
            }

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Raw deltas are screen pixels; dividing by the slide view's scale and the
                    // style's ScaleRatio gives this group's units. Example: a 30 px move at scale
                    // 1.5 with ScaleRatio 1 gives 20.
                    val dx = (event.rawX - downX) / coursewareSlideView.scaleX / style.ScaleRatio
                    val dy = (event.rawY - downY) / coursewareSlideView.scaleY / style.ScaleRatio
                    downX = event.rawX
                    downY = event.rawY
                    v.translationX += dx.toFloat()
                    v.translationY += dy.toFloat()
                    // Candles are rescaled on every move; only the lit candle affects the
                    // reflection, so only it triggers a redraw.
                    if (v == candle || v == firedCandle) {
                        scaleCandle(v)
                        if (v == firedCandle) {
                            canvasView.invalidate()
                        }
                    }
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // Only pencil drops act on release; other drags simply end.
                    if (v == pencil) {
                        candle.getHitRect(candleRect)
                        val pencilRect = Rect()
                        v.getHitRect(pencilRect)
                        // The tip is the left 3 px of the bottom third of the pencil's hit rect.
                        pencilRect.right = pencilRect.left + 3
                        pencilRect.top = pencilRect.bottom - pencilRect.height() / 3
                        firedCandle.getHitRect(fireCandleRect)

                        // Rect.intersect replaces pencilRect with the overlap when it returns
                        // true, so the later tests and the distance comparison use that overlap.
                        // When both candles are hit, the one whose centre x is closer to the tip's
                        // left edge is circled.
                        if (pencilRect.intersect(fireCandleRect)) {
                            candle.getHitRect(candleRect)
                            if (pencilRect.intersect(candleRect)) {
                                if (abs(candleRect.left + candleRect.width() / 2 - pencilRect.left)
                                    < abs(fireCandleRect.left + fireCandleRect.width() / 2 - pencilRect.left)
                                ) {
                                    drawOval(candleRect)
                                } else {
                                    drawOval(fireCandleRect)
                                }
                            } else {
                                drawOval(fireCandleRect)
                            }
                        } else {
                            candle.getHitRect(candleRect)
                            if (pencilRect.intersect(candleRect)) {
                                drawOval(candleRect)
                            } else {
                                // With neither candle hit, a tip touching the midline strip draws
                                // the midline; otherwise the drop position becomes the pencil's
                                // rest position.
                                tempRegion.set(pencilRect)
                                if (tempRegion.op(touchMidRegion, Region.Op.INTERSECT)) {
                                    drawMiddleLine()
                                } else {
                                    pencilLocation.set(v.translationX, v.translationY)
                                }
                            }
                        }
                    }
                    return true
                }
            }

            // Other actions, such as cancel, fall back to the group's performClick.
            return performClick()
        }
    }

    /**
     * Circles a candle's base point in the side view with a 300 ms pencil animation; bases outside
     * the side-view quadrilateral are ignored.
     */
    fun drawOval(candleRect: Rect) {
        val startX = candleRect.left + candleRect.width() / 2F
        val startY =
            candleRect.top + candleRect.height() * extParams.candleBottomVertexRatio
        if (!sideRegion.contains(startX.toInt(), startY.toInt())) {
            return
        }

        pencil.setOnTouchListener(null)
        btnReset.setOnClickListener(null)
        btnViewMode.setOnClickListener(null)

        initOvalRect(startX, startY)
        animPath.reset()
        animPath.addOval(ovalRect, Path.Direction.CW)
        // Closed path, so the measured length covers the whole oval.
        pathMeasure.setPath(animPath, true)
        val pathLength = pathMeasure.length

        val valueAnimator = ValueAnimator.ofFloat(0F, pathLength)
        val params = pencil.layoutParams as FrameLayout.LayoutParams
        valueAnimator.addUpdateListener {
            val currentValue = it.animatedValue as Float
            pathSegment.reset()
            pathMeasure.getSegment(0f, currentValue, pathSegment, true)
            pathMeasure.getPosTan(currentValue, pos, null)
            // On the last frame the base is recorded once and addMarkCircle adds its top-view
            // counterpart; then the pencil returns to its rest position and input is re-enabled.
            if (currentValue == pathLength) {
                val markOval = PointF(startX, startY)
                if (!markOvals.contains(markOval)) {
                    markOvals.add(markOval)
                    addMarkCircle(markOval)
                }
                pencil.translationX = pencilLocation.x
                pencil.translationY = pencilLocation.y

                pencil.setOnTouchListener(onTouchListener)
                btnReset.setOnClickListener(resetStatus)
                btnViewMode.setOnClickListener(switchViewMode)
            } else {
                pencil.translationX = pos[0] - params.leftMargin
                pencil.translationY = pos[1] - params.topMargin - params.height
            }
            canvasView.invalidate()
        }

        valueAnimator.duration = 300
        valueAnimator.start()
    }

    /**
     * Draws the lit candle's reflection. It finds where the image stands in the side view, draws
     * the candle bitmap there at the image's scale, and keeps only the parts covered by the
     * mirror's pixels.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun drawImg(canvas: Canvas) {
        if (!::firedCandle.isInitialized || !::mirror.isInitialized) {
            return
        }
        firedCandle.getHitRect(candleRect)
        val startX = candleRect.left + candleRect.width() / 2F
        val startY =
            candleRect.top + candleRect.height() * extParams.candleBottomVertexRatio
        val sideViewVertexRatio = extParams.sideViewVertexRatio

        //k,b蜡烛底部与cuspLeft 的连线
        val k = (startY - cuspLeft.second) / (startX - cuspLeft.first)
        val b = cuspLeft.second - cuspLeft.first * k
        //蜡烛底部在侧视图底边上的横坐标
        val k222 = (sideBaseY - b) / k
        val s = sideViewVertexRatio[6] * width + screenWidth
        // Nothing is drawn when that projection is at or past the halfway point of
        // rightSideBaseLen.
        if (k222 >= s + rightSideBaseLen / 2) {
            return
        }

        //镜像底部在侧视图底边上的横坐标
        val k22 = s * 2 + rightSideBaseLen - k222

        //获取缩放比例
        val scale = when {
            k22 <= s -> 1.0
            k22 > s + rightSideBaseLen -> baseCandleRatio
            else -> {
                (1 - (k22 - (sideViewVertexRatio[6] * width + screenWidth)) / rightSideBaseLen * (1 - baseCandleRatio))
            }
        }

        //k4,b4镜像底部与cuspLeft 的连线
        val k4 = (cuspLeft.second - sideBaseY) / (cuspLeft.first - k22)
        val b4 = cuspLeft.second - cuspLeft.first * k4

        //k3,b3蜡烛底部与cuspTop 的连线
        val k3 = (cuspTop.second - startY) / (cuspTop.first - startX)
        val b3 = cuspTop.second - cuspTop.first * k3

        //两条直线的交点即镜像底部的位置
        val x2 = (b4 - b3) / (k3 - k4)
        val y2 = k4 * x2 + b4

        // Layer over the content area, so DST_IN below only affects what is drawn in this layer.
        canvas.saveLayer(
            screenWidth.toFloat(),
            screenHeight.toFloat(),
            (screenWidth + width).toFloat(),
            (screenHeight + height).toFloat(),
            paint
        )
        if (firedCandle.ivContent.drawable is BitmapDrawable) {
            var tmpBitmap = (firedCandle.ivContent.drawable as BitmapDrawable).bitmap
            if (tmpBitmap != null && !tmpBitmap.isRecycled) {
                // The bitmap is scaled by one ratio on both axes to the scaled view width. It is
                // then placed so its base point, candleBottomVertexRatio down as in scaleCandle,
                // lands on (x2, y2).
                val measuredWidth = firedCandle.width * scale
                val measuredHeight = firedCandle.height

                val ratio = measuredWidth / tmpBitmap.width
                temMatrix.reset()
                temMatrix.postScale(ratio.toFloat(), ratio.toFloat())
                temMatrix.postTranslate(
                    (x2 - measuredWidth / 2).toFloat(),
                    (y2 - measuredHeight * scale * extParams.candleBottomVertexRatio).toFloat()
                )
                canvas.drawBitmap(tmpBitmap, temMatrix, paint)
            }
        }

        if (mirror.ivContent.drawable is BitmapDrawable) {
            var tmpBitmap = (mirror.ivContent.drawable as BitmapDrawable).bitmap
            if (tmpBitmap != null && !tmpBitmap.isRecycled) {

                // The mask is built once, from the mirror's position at that draw and in content
                // coordinates (hence the subtracted screen offset), and reused afterwards.
                if (!::mirrorBitmap.isInitialized) {
                    mirrorBitmap =
                        Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
                    val mirrorCanvas = Canvas(mirrorBitmap)
                    val ratio = (mirror.width.toFloat() / tmpBitmap.width)
                    temMatrix.reset()
                    temMatrix.preScale(ratio, ratio)
                    temMatrix.postTranslate(
                        mirror.x - screenWidth,
                        mirror.y - screenHeight
                    )
                    mirrorCanvas.drawBitmap(tmpBitmap, temMatrix, paint)
                    mirrorCanvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
                    mirrorCanvas.restore()
                }

                paint.xfermode = srcIn
                temMatrix.reset()
                // Offset by the screen size so the content-sized mask lines up with the layer.
                temMatrix.setTranslate(screenWidth.toFloat(), screenHeight.toFloat())
                paint.xfermode = srcIn
                canvas.drawBitmap(mirrorBitmap, temMatrix, paint)
                paint.xfermode = null
            }
        }
        // Composites the masked reflection onto the canvas.
        canvas.restore()
    }

    /**
     * Called from canvasView.onDraw; draws the marks for whichever view is visible, and the
     * reflection while the mirror is visible.
     */
    fun drawSomeThing(canvas: Canvas) {
        if (::topView.isInitialized && topView.visibility == View.VISIBLE) {
            if (middleLineDrawed) {
                paint.color = Color.RED
                paint.strokeWidth = 10f
                val topViewVertexRatio = extParams.topViewVertexRatio
                // The top-view midline joins the midpoint of vertices 0/1–2/3 with the midpoint of
                // 4/5–6/7.
                canvas.drawLine(
                    ((topViewVertexRatio[0] + topViewVertexRatio[2]) * width / 2 + screenWidth).toFloat(),
                    ((topViewVertexRatio[1] + topViewVertexRatio[3]) * height / 2 + screenHeight).toFloat(),
                    ((topViewVertexRatio[4] + topViewVertexRatio[6]) * width / 2 + screenWidth).toFloat(),
                    ((topViewVertexRatio[5] + topViewVertexRatio[7]) * height / 2 + screenHeight).toFloat(),
                    paint
                )
                paint.strokeWidth = 1f
                paint.color = Color.BLUE
            }

            // Each recorded mark is drawn in the top view as a circle of the oval radius.
            markCircles.forEach { point ->
                initOvalRect(point.x, point.y, true)
                paint.color = Color.RED
                paint.strokeWidth = 10f
                canvas.drawOval(ovalRect, paint)
                paint.strokeWidth = 1f
                paint.color = Color.BLUE
            }
        }

        if (::sideView.isInitialized && sideView.visibility == View.VISIBLE) {
            // The segment is reset after drawing, so an animation prefix shows only on the draw
            // that follows its update.
            if (!pathSegment.isEmpty) {
                paint.color = Color.RED
                paint.strokeWidth = 10f
                canvas.drawPath(pathSegment, paint)
                pathSegment.reset()
                paint.strokeWidth = 1f
                paint.color = Color.BLUE
            }

            // Every recorded base gets its flattened oval, redrawn on each pass.
            markOvals.forEach { point ->
                initOvalRect(point.x, point.y)
                paint.color = Color.RED
                paint.strokeWidth = 10f
                canvas.drawOval(ovalRect, paint)
                paint.strokeWidth = 1f
                paint.color = Color.BLUE
            }

            if (middleLineDrawed) {
                paint.color = Color.RED
                paint.strokeWidth = 10f
                canvas.drawLine(
                    leftMidpoint.x,
                    leftMidpoint.y,
                    rightMidpoint.x,
                    rightMidpoint.y,
                    paint
                )
                paint.strokeWidth = 1f
                paint.color = Color.BLUE
            }
        }

        // Both the mirror and the lit candle must be assigned; drawImg checks this and returns
        // early otherwise.
        if (::mirror.isInitialized && mirror.visibility == View.VISIBLE) {
            drawImg(canvas)
        }
    }
}
