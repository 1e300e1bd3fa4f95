/*
 * Simulates a convex-lens bench on a slide: a candle, a lens and a screen each sit on a draggable
 * base along a rule. On top of its children, the view draws the flame, the lens axis with F and 2F
 * marks, the image the lens forms, and u/v readouts. Children are sorted by their shape func as
 * addView delivers them, which fills the lateinit view and style fields; the init block needs only
 * the base and rule styles from shape.shapeList. Drags go through onTouchListener into
 * touchToMove, which clamps each base, moves the parts riding on it and invalidates, so
 * dispatchDraw recomputes the image from the current translations. A background thread started on
 * attach cycles the flame frames and is stopped on detach.
 */
package com.pelbelor.courseware.optical.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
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

import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.atan

/**
 * Has no standard View constructors, so it can only be created in code; the annotation silences
 * the lint check for that.
 */
@SuppressLint("ViewConstructor")
class OpConvexLensImaging(
    shape: Presentation.Slide.Shape,
    params: FrameLayout.LayoutParams,
    slideViews: List<View>,
    coursewareSlideView: CoursewareSlideView
) :
    BaseOpticalGroup(shape, params, slideViews, coursewareSlideView) {

    /**
     * Style of the whole group; its ScaleRatio divides touch deltas and the window-rect sizes.
     */
    private val style = shape.shapeStyle

    /**
     * Polled by the flame thread on each 100 ms loop; set on detach and cleared again on attach.
     */
    var stopFire: Boolean = false
    /**
     * Index into fireList of the frame dispatchDraw paints; the flame thread advances it modulo
     * the list size.
     */
    var showFireIndex: Int = 0
    /**
     * The diagramControl child; onTouch hands its events straight to its own onTouchEvent, so its
     * click still toggles drawLightPath.
     */
    lateinit var lightLineBtn: View
    lateinit var screenboard: View
    lateinit var screenboardStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var screenbase: View
    lateinit var screenbaseStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var middlebase: View
    lateinit var middlebaseStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var rightbase: View
    lateinit var rightbaseStyle: Presentation.Slide.Shape.ShapeStyleBean
    /**
     * Style of the first flame frame added; it fixes the flame size and its offset from the
     * candle.
     */
    lateinit var fireStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var zoom: View
    lateinit var zoomStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var candle: View
    lateinit var candleStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var glassbase: View
    lateinit var glassbaseStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var glassborder: View
    lateinit var glassborderStyle: Presentation.Slide.Shape.ShapeStyleBean
    lateinit var ruleStyle: Presentation.Slide.Shape.ShapeStyleBean
    /**
     * Visible rule bounds in pixels, filled in init; only its bottom edge is read later, as the
     * baseline for the u/v readout.
     */
    val ruleRect = RectF()
    lateinit var leftbase: View
    lateinit var leftbaseStyle: Presentation.Slide.Shape.ShapeStyleBean
    val fireList = ArrayList<PPTImageView>()
    /**
     * Pixel limits for the centres of leftbase and rightbase, taken as fractions ruleDistanceRange
     * of the visible rule width from its left edge.
     */
    val leftBorder: Float
    val rightBorder: Float
    /**
     * Pixels per rule unit: the span between the borders counts as 100 units. Example: borders at
     * 100 and 600 give 5 px per unit, so a 150 px gap reads as 30.0.
     */
    val ruleScale: Float
    /**
     * Slide-to-view scale applied to every style coordinate before it is used.
     */
    val slideRatio: Float = coursewareSlideView.scaleRatio
    val bitmapMatrix = Matrix()
    val dashPathEffect = DashPathEffect(floatArrayOf(12f, 8f), 0f)
    /**
     * Flame size in pixels; both stay 0.0 until the offset block in initTouchView runs, and that
     * zero check limits the block to a single run.
     */
    var fireWidth: Double = 0.0
    var fireHeight: Double = 0.0
    /**
     * Pixel offset of the flame's visible top-left from the candle's, so the drawn flame follows
     * the candle when it is dragged.
     */
    private var fireToCandleX: Double = 0.0
    var fireToCandleY: Double = 0.0
    /**
     * Keeps the projected flame only where the screen bitmap already has pixels inside the saved
     * layer.
     */
    val srcIn = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Toggled by the diagramControl click; when true, dispatchDraw adds the ray diagram.
     */
    var drawLightPath = false

    /**
     * Shared by every draw helper; each one sets style, color and width before drawing, and
     * pathEffect, alpha and xfermode are put back after use so later draws are not affected.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
        isDither = true
        isFilterBitmap = true
        color = Color.GREEN
        strokeWidth = 3f
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.MITER
        strokeCap = Paint.Cap.BUTT
    }

    /**
     * Scratch path reused for the axis, the rays and the arrowhead; drawArrowPath draws whatever
     * was last built here.
     */
    val path = Path()
    /**
     * Rectangle of the visible display in this view's coordinates, rebuilt on each draw; ray paths
     * are intersected with it, and winRect bounds the screen layer.
     */
    val winRectPath = Path()
    val winRect = RectF()
    /**
     * Scales drawn sizes with the user's font setting as well as with density.
     */
    val fontScale = context.resources.displayMetrics.scaledDensity

    /**
     * Allowed range for the bottom edge of the candle, the lens parts and the screen parts, one
     * pair per base.
     */
    val leftVerticalRange: FloatArray
    val middleVerticalRange: FloatArray
    val rightVerticalRange: FloatArray

    init {
        // Reads only the four styles the derived fields need; if any of the four is missing, its
        // lateinit stays unset and the reads below throw.
        for (item in shape.shapeList) {
            when (item.func) {
                "rightbase" -> {
                    rightbaseStyle = item.shapeStyle
                }
                "middlebase" -> {
                    middlebaseStyle = item.shapeStyle
                }
                "rulebase" -> {
                    ruleStyle = item.shapeStyle
                }
                "leftbase" -> {
                    leftbaseStyle = item.shapeStyle
                }
            }
        }

        // Shapes scale about their centre, so the visible edge moves in by half the shrink.
        // Example: X 100, Width 200, ScaleRatio 0.5 gives ext 0.25, a visible left of 150 and a
        // width of 100, before slideRatio.
        val ruleExtScale = (1 - ruleStyle.ScaleRatio) / 2
        val ruleWidth = ((ruleStyle.Width * ruleStyle.ScaleRatio).toFloat() * slideRatio)
        val ruleX = (ruleStyle.X + ruleStyle.Width * ruleExtScale).toFloat() * slideRatio
        val ruleY = (ruleStyle.Y + ruleStyle.Height * ruleExtScale).toFloat() * slideRatio
        ruleRect.set(ruleX, ruleY, ruleX + ruleWidth, ruleY + (ruleStyle.Height * ruleStyle.ScaleRatio).toFloat() * slideRatio)

        leftBorder = ruleX + ruleWidth * extParams.ruleDistanceRange[0]
        rightBorder = ruleX + ruleWidth * extParams.ruleDistanceRange[1]
        ruleScale = (rightBorder - leftBorder) / 100

        // Visible top of the base plus the range fractions of its visible height. Example: Y 300,
        // Height 100, ScaleRatio 0.8, fractions 0.2 and 0.9, slideRatio 1 give 310 + 16 = 326 and
        // 310 + 72 = 382.
        leftVerticalRange = floatArrayOf(
            ((leftbaseStyle.Y + (1 - leftbaseStyle.ScaleRatio) / 2 * leftbaseStyle.Height) * slideRatio +
                    extParams.leftBaseVerticalRange[0] * (leftbaseStyle.ScaleRatio * leftbaseStyle.Height * slideRatio)).toFloat(),
            ((leftbaseStyle.Y + (1 - leftbaseStyle.ScaleRatio) / 2 * leftbaseStyle.Height) * slideRatio +
                    extParams.leftBaseVerticalRange[1] * (leftbaseStyle.ScaleRatio * leftbaseStyle.Height * slideRatio)).toFloat()
        )

        middleVerticalRange = floatArrayOf(
            ((middlebaseStyle.Y + (1 - middlebaseStyle.ScaleRatio) / 2 * middlebaseStyle.Height) * slideRatio +
                    extParams.middleBaseVerticalRange[0] * (middlebaseStyle.ScaleRatio * middlebaseStyle.Height * slideRatio)).toFloat(),
            ((middlebaseStyle.Y + (1 - middlebaseStyle.ScaleRatio) / 2 * middlebaseStyle.Height) * slideRatio +
                    extParams.middleBaseVerticalRange[1] * (middlebaseStyle.ScaleRatio * middlebaseStyle.Height * slideRatio)).toFloat()
        )

        rightVerticalRange = floatArrayOf(
            ((rightbaseStyle.Y + (1 - rightbaseStyle.ScaleRatio) / 2 * rightbaseStyle.Height) * slideRatio +
                    extParams.rightBaseVerticalRange[0] * (rightbaseStyle.ScaleRatio * rightbaseStyle.Height * slideRatio)).toFloat(),
            ((rightbaseStyle.Y + (1 - rightbaseStyle.ScaleRatio) / 2 * rightbaseStyle.Height) * slideRatio +
                    extParams.rightBaseVerticalRange[1] * (rightbaseStyle.ScaleRatio * rightbaseStyle.Height * slideRatio)).toFloat()
        )
    }

    /**
     * Returns one click handler that glassborder and glassbase both use; it flips the pair based
     * on glassborder: if glassborder is visible it hides it and shows glassbase, otherwise the
     * reverse.
     */
    private fun glassBorderSwitch(): (View) -> Unit = {
        if (glassborder.visibility == VISIBLE) {
            glassborder.visibility = INVISIBLE
            glassbase.visibility = VISIBLE
        } else {
            glassborder.visibility = VISIBLE
            glassbase.visibility = INVISIBLE
        }

        Unit
    }

    /**
     * Sorts a child by its shape func when it is added and stores the child and its style in the
     * matching field. Flame frames are collected and hidden, because dispatchDraw paints the
     * current frame itself. Children without a WaitBlockEntity tag are not sorted but still reach
     * the flame-offset check.
     */
    private fun initTouchView(view: View?) {
        var touchToMove = false
        if (view != null && view.tag is WaitBlockEntity) {
            val shape: Presentation.Slide.Shape = (view.tag as WaitBlockEntity).shape

            if (view is PPTImageView && shape.func.startsWith("fire")) {
                fireList.add(view)
                view.visibility = INVISIBLE
                // Only the first frame's style is kept; every frame is drawn at that size and
                // place.
                if (fireList.size == 1) {
                    fireStyle = shape.shapeStyle
                }
                return
            } else {
                when (shape.func) {
                    "candle" -> {
                        candle = view
                        candleStyle = shape.shapeStyle
                        touchToMove = true
                    }
                    "glassborder" -> {
                        glassborder = view
                        glassborderStyle = shape.shapeStyle
                        view.setOnClickListener(glassBorderSwitch())
                        touchToMove = true
                    }
                    "glassbase" -> {
                        glassbase = view
                        glassbaseStyle = shape.shapeStyle
                        // Starts hidden so glassborder shows first; the shared handler swaps the
                        // two.
                        view.visibility = INVISIBLE
                        view.setOnClickListener(glassBorderSwitch())
                        touchToMove = true
                    }
                    "leftbase" -> {
                        leftbase = view
                        leftbaseStyle = shape.shapeStyle
                        touchToMove = true
                    }
                    "middlebase" -> {
                        middlebase = view
                        middlebaseStyle = shape.shapeStyle
                        touchToMove = true
                    }
                    "rightbase" -> {
                        rightbase = view
                        rightbaseStyle = shape.shapeStyle
                        touchToMove = true
                    }
                    "zoom" -> {
                        // zoom and screenboard get no drag handler; touchToMove moves them along
                        // with the right base.
                        zoom = view
                        zoomStyle = shape.shapeStyle
                        touchToMove = false
                    }
                    "screenbase" -> {
                        screenbase = view
                        screenbaseStyle = shape.shapeStyle
                        touchToMove = true
                    }
                    "screenboard" -> {
                        screenboard = view
                        screenboardStyle = shape.shapeStyle
                        touchToMove = false
                    }
                    "diagramControl" -> {
                        // Also gets the drag listener, but onTouch forwards this view's events to
                        // onTouchEvent, so the click below still fires.
                        lightLineBtn = view
                        touchToMove = true
                        view.setOnClickListener {
                            drawLightPath = !drawLightPath
                            // 点击事件中的重绘，在没有移动view的情况下，主动重刷界面
                            invalidate()
                            if (it is PPTRichView) {
                                // The label names the action the next click will perform.
                                it.showVariableValue(if (drawLightPath) "隐藏原理" else "显示原理")
                            }

                        }
                    }
                }
            }

            if (touchToMove) {
                // The drag listener is installed 1500 ms after the child is added; touches before
                // then are not handled by it.
                view.postDelayed({
                    view.setOnTouchListener(onTouchListener)
                }, 1500)
            }
        }

        // Runs once both the flame and candle styles are known and the size is still unset;
        // because flame frames return early above, this happens on the first non-flame child added
        // after that point.
        if (::fireStyle.isInitialized && ::candleStyle.isInitialized &&
            fireWidth == 0.0 &&
            fireHeight == 0.0
        ) {
            // Difference of the two visible top-left corners, in pixels. Example: a flame visible
            // left of 120, a candle visible left of 100 and slideRatio 2 give 40.
            fireToCandleX = (fireStyle.X.toDouble() + (1 - fireStyle.ScaleRatio) / 2 * fireStyle.Width -
                    (candleStyle.X.toDouble() + (1 - candleStyle.ScaleRatio) / 2 * candleStyle.Width)) * slideRatio

            fireToCandleY = (fireStyle.Y.toDouble() + (1 - fireStyle.ScaleRatio) / 2 * fireStyle.Height -
                    (candleStyle.Y.toDouble() + (1 - candleStyle.ScaleRatio) / 2 * candleStyle.Height)) * slideRatio

            fireWidth = fireStyle.Width * fireStyle.ScaleRatio * slideRatio
            fireHeight = fireStyle.Height * fireStyle.ScaleRatio * slideRatio
        }
    }

    override fun addView(child: View?) {
        super.addView(child)
        initTouchView(child)
    }

    /**
     * Children draw first; then this paints the current flame frame at the candle, the axis and
     * focal marks, the image and, if enabled, the rays, followed by the bottom readout. The two
     * early returns skip all of that, the readout included.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Rebuilt every frame so ray clipping and the screen layer follow this group's current
        // position.
        initWindowRectPath()

        if (fireList.isEmpty()) {
            return
        }
        val fireDrawable = fireList[showFireIndex].ivContent.drawable
        if (fireDrawable !is BitmapDrawable) {
            return
        }
        val fireBitmap = fireDrawable.bitmap
        if (fireBitmap != null && !fireBitmap.isRecycled) {
            // Candle's visible left and top, plus its drag translation, plus the stored offset, so
            // the flame moves with the candle.
            val fireX = ((candleStyle.X + (1 - candleStyle.ScaleRatio) / 2 * candleStyle.Width) * slideRatio + candle.translationX + fireToCandleX).toFloat()
            val fireY = ((candleStyle.Y + (1 - candleStyle.ScaleRatio) / 2 * candleStyle.Height) * slideRatio + candle.translationY + fireToCandleY).toFloat()

            bitmapMatrix.reset()
            // Uniform scale that makes the bitmap's width equal fireWidth.
            val fireScale = (fireWidth / fireBitmap.width).toFloat()
            bitmapMatrix.preScale(fireScale, fireScale)
            bitmapMatrix.postTranslate(fireX, fireY)
            canvas.drawBitmap(fireBitmap, bitmapMatrix, paint)

            // Lens centre as a fraction lensCenterRatio of the visible glass, scaled about its
            // centre like the other parts. Example: Width 100, ScaleRatio 0.5, ratio 0.5 → X + 50,
            // plus the current drag.
            val convexX = ((glassbaseStyle.X + ((1 - glassbaseStyle.ScaleRatio) / 2 + glassbaseStyle.ScaleRatio * extParams.lensCenterRatio[0]) * glassbaseStyle.Width) * slideRatio + glassbase.translationX).toFloat()
            val convexY = ((glassbaseStyle.Y + ((1 - glassbaseStyle.ScaleRatio) / 2 + glassbaseStyle.ScaleRatio * extParams.lensCenterRatio[1]) * glassbaseStyle.Height) * slideRatio + glassbase.translationY).toFloat()
            // Focal length in pixels: focalDistance rule units times pixels per unit. Example: 5
            // px per unit and focalDistance 10 give 50 px, so F sits 50 px left of the lens centre
            // and 2F sits 100 px left.
            val fireToConvexRatio = (rightBorder - leftBorder) / 100 * extParams.focalDistance
            // Object point: the horizontal centre of the flame at its top edge (fireY).
            val xl = (fireX + fireWidth / 2).toFloat()

            drawCentralAxis(convexX, convexY, fireToConvexRatio, canvas)
            drawPoint(canvas, convexX, convexY)
            drawFocusPoint(canvas, convexX - fireToConvexRatio, convexY, "F")
            drawFocusPoint(canvas, convexX - 2 * fireToConvexRatio, convexY, "2F")
            drawFocusPoint(canvas, convexX + fireToConvexRatio, convexY, "F\'")
            drawFocusPoint(canvas, convexX + 2 * fireToConvexRatio, convexY, "2F\'")

            // Solves two rays for the image of (xl, fireY): kl/bl is the line from it through the
            // lens centre, and kt/bt is the line from (convexX, fireY) through F' on the axis.
            // Example: lens (300, 200), f 50 and object (200, 180) give kl 0.2, bl 140, kt 0.4, bt
            // 60, so xt 400 and yt 220: an inverted image of equal size at 2F' for an object at
            // 2F.
            val kl = (fireY - convexY) / (xl - convexX)
            val tempKl = kl
            val bl = convexY - kl * convexX

            val kt = (convexY - fireY) / fireToConvexRatio
            var tempKt = kt
            val bt = fireY - kt * convexX
            // Equal slopes mean the object sits at F and the two rays are parallel; the tiny nudge
            // avoids dividing by zero and sends xt very far away.
            if (kl == kt) {
                tempKt = kt + 1e-6.toFloat()
            }

            val xt: Float = (bl - bt) / (tempKt - kl)
            val yt = kl * xt + bl

            // An image left of F' is virtual (object inside F) and is drawn faint at the image
            // point; otherwise the real image goes onto the screen. Example: object (270, 180)
            // with the lens above gives kl 2/3, bl 0, xt 225 and yt 150, an upright image left of
            // the lens.
            if (xt < (convexX + fireToConvexRatio)) {
                bitmapMatrix.reset()
                // Image width: the object width times the magnification, image distance over
                // object distance. In the example above, (300 - 225) / (300 - 270) = 2.5 times
                // fireWidth.
                val realFireToConvex = (convexX - xt) * fireWidth / (convexX - xl)
                val fs = (realFireToConvex / fireBitmap.width).toFloat()
                bitmapMatrix.preScale(fs, fs)
                // Centres the scaled flame horizontally on xt, with its top at yt.
                bitmapMatrix.postTranslate((xt - realFireToConvex / 2).toFloat(), yt)
                paint.alpha = 80
                canvas.drawBitmap(fireBitmap, bitmapMatrix, paint)
                paint.alpha = 255
            } else {
                drawImage(xt, yt, fireToConvexRatio, convexX, canvas, fireBitmap)
            }

            if (drawLightPath) {
                drawLightPathDiagram(xt, convexX, fireToConvexRatio, xl, fireY, yt, canvas, tempKl, bl, tempKt, bt, convexY)
            }
        }

        // 画额外信息
        drawBottomInfo(canvas)
    }

    /**
     * Orange filled dot with a white outline, radius 2 font-scaled pixels; leaves paint in STROKE
     * style.
     */
    private fun drawPoint(canvas: Canvas, x: Float, y: Float) {
        paint.style = Paint.Style.FILL
        paint.color = Color.rgb(255, 153, 0)
        paint.strokeWidth = 0.5f * fontScale
        canvas.drawCircle(x, y, fontScale * 2, paint)

        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        canvas.drawCircle(x, y, fontScale * 2, paint)
    }

    /**
     * Dashed orange axis through the lens centre, reaching five focal lengths each way.
     */
    private fun drawCentralAxis(convexX: Float, convexY: Float, fireToConvexRatio: Float, canvas: Canvas) {
        path.reset()
        path.moveTo(convexX - fireToConvexRatio * 5, convexY)
        path.lineTo(convexX + fireToConvexRatio * 5, convexY)
        paint.pathEffect = dashPathEffect
        paint.color = Color.rgb(255, 153, 0)
        paint.strokeWidth = 1 * fontScale
        canvas.drawPath(path, paint)
        paint.pathEffect = null
    }

    /**
     * Scratch bounds for measuring text, shared by the text helpers.
     */
    val tempRect = Rect()

    private fun drawFocusPoint(canvas: Canvas, convexX: Float, convexY: Float, text: String) {
        drawPoint(canvas, convexX, convexY)
        paint.textSize = fontScale * 14
        paint.color = Color.rgb(255, 153, 0)
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 1 * fontScale
        paint.getTextBounds(text, 0, text.length, tempRect)
        // The label is centred under the mark, two text heights below it.
        canvas.drawText(text, convexX - tempRect.width() / 2, convexY + 2 * tempRect.height(), paint)
    }

    /**
     * Shows u and v in rule units under the rule, as base-centre gaps divided by ruleScale, with
     * ticks at the three base centres joined by a line. Example: ruleScale 5 and centres at 100,
     * 250 and 400 give u = 30.0 and v = 30.0.
     */
    private fun drawBottomInfo(canvas: Canvas) {

        // x already includes the drag translation, so these are the current centres.
        val leftX = leftbase.x + leftbase.width / 2
        val middleX = middlebase.x + middlebase.width / 2
        val rightX = rightbase.x + rightbase.width / 2
        val ruleY = ruleRect.bottom


        val compareLen: Float = 2f * fontScale

        val uDistance: Float = (middleX - leftX) / ruleScale
        val vDistance: Float = (rightX - middleX) / ruleScale
        val uString = String.format("u = %.1f", uDistance)
        val vString = String.format("v = %.1f", vDistance)
        paint.getTextBounds("0123456789", 0, vString.length, tempRect)
        val textHeight = tempRect.height()

        paint.textSize = 7 * fontScale
        paint.strokeWidth = fontScale * 0.7f
        paint.style = Paint.Style.STROKE
        paint.color = Color.WHITE
        paint.getTextBounds(uString, 0, uString.length, tempRect)
        canvas.drawText(uString, (leftX + middleX) / 2 - tempRect.width() / 2, ruleY + textHeight, paint)
        paint.getTextBounds(vString, 0, vString.length, tempRect)
        canvas.drawText(vString, (middleX + rightX) / 2 - tempRect.width() / 2, ruleY + textHeight, paint)
        paint.strokeWidth = fontScale * 1

        canvas.drawLine(leftX, ruleY - compareLen, leftX, ruleY + compareLen, paint)
        canvas.drawLine(middleX, ruleY - compareLen, middleX, ruleY + compareLen, paint)
        canvas.drawLine(rightX, ruleY - compareLen, rightX, ruleY + compareLen, paint)
        canvas.drawLine(leftX, ruleY, rightX, ruleY, paint)
    }

    /**
     * Projects the real image onto the screen board. It is drawn only when the screen centre lb is
     * past F', and it fades as lb moves away from the image position xt, reaching 0 at 2.5 focal
     * lengths. Example: f 50 and lb 25 px from xt give (1 - 25/125) * 255 = 204.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun drawImage(xt: Float, yt: Float, fireToConvexRatio: Float, convexX: Float, canvas: Canvas, fireBitmap: Bitmap) {
        val lb = rightbase.x + rightbase.width / 2
        val alpha = ((1 - abs(lb - xt) / (2.5 * fireToConvexRatio)) * 255).toInt()
        if (lb > convexX + fireToConvexRatio && alpha > 0) {
            // Offscreen layer bounded by the visible window, so the SRC_IN draw below masks only
            // against the board drawn into it.
            canvas.saveLayer(winRect, paint)

            // The board's bitmap is redrawn into the layer to act as the mask, scaled to the
            // view's width and placed at the view's position.
            val screenboardBitmap = (screenboard as PPTImageView).ivContent.drawable
            if (screenboardBitmap is BitmapDrawable && screenboardBitmap.bitmap != null && !screenboardBitmap.bitmap.isRecycled) {
                val bitmap = screenboardBitmap.bitmap
                bitmapMatrix.reset()
                val fs = screenboard.width.toFloat() / bitmap.width
                bitmapMatrix.preScale(fs, fs)
                bitmapMatrix.postTranslate(screenboard.x, screenboard.y)
                canvas.drawBitmap(bitmap, bitmapMatrix, paint)
            }

            // Size grows with the screen's distance past F': one focal length past F' (screen at
            // 2F') gives the object's own width.
            val realFireW = fireWidth * ((lb - (convexX + fireToConvexRatio)) / fireToConvexRatio)
            // Adding half the width centres the image on the board, because the negative scale
            // below mirrors the bitmap to the left of its anchor.
            val realFireX = screenboard.x + screenboard.width / 2 + realFireW / 2
            // Anchors the image at the board's top plus yt's offset from the screen base's top;
            // the vertical flip then draws it upward from that point.
            val realFireY = screenboard.y + (yt - screenbase.y)

            bitmapMatrix.reset()
            val fs = (realFireW / fireBitmap.width).toFloat()
            // A negative scale on both axes turns the flame upside down and mirrors it, as a real
            // image is inverted.
            bitmapMatrix.preScale(-fs, -fs)
            bitmapMatrix.postTranslate(realFireX.toFloat(), realFireY.toFloat())
            paint.xfermode = srcIn
            paint.alpha = alpha
            canvas.drawBitmap(fireBitmap, bitmapMatrix, paint)
            paint.xfermode = null
            paint.alpha = 255

            canvas.restore()
        }
    }

    /**
     * Draws the ray diagram. For a real image, the axis-parallel ray that bends through the image
     * point and the straight ray through the lens centre form one outline clipped to the window.
     * For a virtual image, it draws solid rays past the lens plus dashed back-extensions to the
     * image. Arrowheads are then placed along the rays.
     */
    private fun drawLightPathDiagram(
        xt: Float,
        convexX: Float,
        fireToConvexRatio: Float,
        xl: Float,
        fireY: Float,
        yt: Float,
        canvas: Canvas,
        kl: Float,
        bl: Float,
        kt: Float,
        bt: Float,
        convexY: Float
    ) {
        if (xt > convexX + fireToConvexRatio) {
            path.reset()
            path.moveTo(xl, fireY)
            path.lineTo(convexX, fireY)
            path.lineTo(xt, yt)
            path.close()
            // Intersecting with the window keeps only the visible part, which matters when the
            // image point lies far off-screen.
            path.op(winRectPath, Path.Op.INTERSECT)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = fontScale * 1
            paint.color = Color.WHITE
            paint.pathEffect = null
            canvas.drawPath(path, paint)
        } else {
            path.reset()
            // kx and kx2 are the y values of the central ray at F' and of the bent ray at 2F',
            // where the solid segments end.
            val kx: Float = (convexX + fireToConvexRatio) * kl + bl
            path.moveTo(convexX + fireToConvexRatio, kx)
            path.lineTo(xl, fireY)
            path.lineTo(convexX, fireY)
            val kx2: Float = (convexX + 2 * fireToConvexRatio) * kt + bt
            path.lineTo(convexX + 2 * fireToConvexRatio, kx2)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = fontScale * 1
            paint.color = Color.WHITE
            paint.pathEffect = null
            canvas.drawPath(path, paint)

            // Dashed back-extensions: from the object along the central ray to the virtual image,
            // then from the image to the lens point where the bent ray leaves.
            path.reset()
            path.moveTo(xl, fireY)
            path.lineTo(xt, yt)
            path.lineTo(convexX, fireY)

            paint.pathEffect = dashPathEffect
            path.op(winRectPath, Path.Op.INTERSECT)
            canvas.drawPath(path, paint)
            paint.pathEffect = null

        }

        // Arrowhead chevron pointing along +x with its tip at the origin; drawArrowPath places and
        // rotates it.
        path.reset()
        path.moveTo(-5 * fontScale, 2.5f * fontScale)
        path.lineTo(0f, 0f)
        path.lineTo(-5 * fontScale, -2.5f * fontScale)

        // On the incident parallel ray, halfway from the object to the lens.
        drawArrowPath(canvas, (convexX + xl) / 2, fireY)

        if (xt > convexX + fireToConvexRatio) {
            // One arrow per remaining ray segment, each rotated to that segment's slope.
            drawArrowPath(canvas, (convexX + xl) / 2, (fireY + convexY) / 2, kl)
            drawArrowPath(canvas, (convexX + xt) / 2, (fireY + yt) / 2, kt)
            drawArrowPath(canvas, (convexX + xt) / 2, (yt + convexY) / 2, kl)
        } else {
            val tempX: Float = 2 * fireToConvexRatio + convexX + 20 * fontScale
            drawArrowPath(canvas, convexX + fireToConvexRatio + 10 * fontScale, (fireY + kt * tempX + bt) / 2, kt)
            val tempX2: Float = convexX + fireToConvexRatio + 20 * fontScale
            drawArrowPath(canvas, (xl + convexX + fireToConvexRatio + 20 * fontScale) / 2, (fireY + kl * tempX2 + bl) / 2, kl)
        }
    }

    /**
     * Rotates by atan of the slope in degrees, so the arrow always points rightward (angle within
     * ±90°); save and restore leave the canvas unchanged for later draws.
     */
    private fun drawArrowPath(canvas: Canvas, x: Float, y: Float, k: Float = 0f) {
        canvas.save()
        canvas.translate(x, y)
        canvas.rotate((atan(k.toDouble()).toFloat() / Math.PI * 180).toFloat())
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    /**
     * child的触摸监听，使child可以拖拽
     */
    @SuppressLint("ClickableViewAccessibility")
    val onTouchListener = object : OnTouchListener {
        // Last raw pointer position; each MOVE applies only the change since the previous event.
        var downX: Float = 0f
        var downY: Float = 0f
        // Set once a MOVE changes the position, so an UP without movement counts as a click.
        var moved: Boolean = false

        override fun onTouch(v: View?, oEvent: MotionEvent?): Boolean {
            if (v == lightLineBtn) {
                return v.onTouchEvent(oEvent)
            }

            if (v == null || oEvent == null) {
                return true
            }
            // Only the first pointer drives a drag; events from any other pointer are consumed and
            // ignored.
            if (oEvent.getPointerId(oEvent.actionIndex) > 0) {
                return true
            }

            when (oEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = oEvent.rawX
                    downY = oEvent.rawY
                    moved = false
                    return true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Converts raw screen pixels to this group's coordinates by undoing the
                    // slide's scale and the group's ScaleRatio. Example: 20 px raw with scaleX 2
                    // and ScaleRatio 0.5 moves 20 units.
                    val moveX = (oEvent.rawX - downX) / coursewareSlideView.scaleX / style.ScaleRatio
                    val moveY = (oEvent.rawY - downY) / coursewareSlideView.scaleY / style.ScaleRatio
                    if (moveX != 0.0 || moveY != 0.0) {
                        moved = true
                    }
                    downX = oEvent.rawX
                    downY = oEvent.rawY

                    touchToMove(v, moveX.toFloat(), moveY.toFloat())
                    return true
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // An UP or CANCEL with no movement is passed on as a click, which reaches the
                    // glass swap handler.
                    if (!moved) {
                        v.performClick()
                    }
                    return true
                }
            }

            return v.performClick()
        }
    }

    /**
     * Clamps the drag so the bases stay in order along the rule and within their limits, moves
     * every part riding on the dragged base by the same amount, then redraws. x includes the
     * current translation, so each bound is tested against the current position.
     */
    private fun touchToMove(view: View, dx: Float, dy: Float) {
        var moveX: Float = dx
        var moveY: Float = dy

        when (view) {
            leftbase -> {
                // Left base centre stays at or right of leftBorder, and its right edge stays at or
                // left of the middle base; the candle moves with it. Example: leftBorder 100, x
                // 110, width 40 and a drag of -50 would put the centre at 80, so moveX becomes 100
                // - 110 - 20 = -30.
                if (leftbase.x + leftbase.measuredWidth / 2 + moveX < leftBorder) {
                    moveX = leftBorder - leftbase.x - leftbase.measuredWidth / 2
                } else if (leftbase.x + leftbase.measuredWidth + moveX > middlebase.x) {
                    moveX = middlebase.x - leftbase.x - leftbase.measuredWidth
                }

                leftbase.translationX += moveX
                candle.translationX += moveX
            }
            middlebase -> {
                // Middle base stays between the left base's right edge and the right base's left
                // edge; both lens views follow it.
                if (middlebase.x + moveX < leftbase.x + leftbase.measuredWidth) {
                    moveX = leftbase.x + leftbase.measuredWidth - middlebase.x
                } else if (middlebase.x + middlebase.measuredWidth + moveX > rightbase.x) {
                    moveX = rightbase.x - middlebase.x - middlebase.measuredWidth.toFloat()
                }

                middlebase.translationX += moveX
                glassborder.translationX += moveX
                glassbase.translationX += moveX
            }
            rightbase -> {
                // Right base centre stays at or left of rightBorder, and its left edge stays clear
                // of the middle base; screen base, zoom and board follow.
                if (rightbase.x + rightbase.measuredWidth / 2 + moveX > rightBorder) {
                    moveX = rightBorder - rightbase.x - rightbase.measuredWidth / 2
                } else if (rightbase.x + moveX < middlebase.x + middlebase.measuredWidth) {
                    moveX = middlebase.x + middlebase.measuredWidth - rightbase.x
                }

                rightbase.translationX += moveX
                screenbase.translationX += moveX

                zoom.translationX += moveX
                screenboard.translationX += moveX
            }
            candle -> {
                // The candle drags vertically only, with its bottom edge kept within
                // leftVerticalRange.
                if (candle.y + candle.measuredHeight + moveY < leftVerticalRange[0]) {
                    moveY = leftVerticalRange[0] - candle.y - candle.measuredHeight
                } else if (candle.y + candle.measuredHeight + moveY > leftVerticalRange[1]) {
                    moveY = leftVerticalRange[1] - candle.y - candle.measuredHeight
                }
                candle.translationY += moveY
            }
            // Both lens views move together, so only glassbase's bottom is tested against
            // middleVerticalRange.
            glassbase, glassborder -> {
                if (glassbase.y + glassbase.measuredHeight + moveY < middleVerticalRange[0]) {
                    moveY = middleVerticalRange[0] - glassbase.y - glassbase.measuredHeight
                } else if (glassbase.y + glassbase.measuredHeight + moveY > middleVerticalRange[1]) {
                    moveY = middleVerticalRange[1] - glassbase.y - glassbase.measuredHeight
                }
                glassbase.translationY += moveY
                glassborder.translationY += moveY
            }
            // Screen base bottom is bounded by rightVerticalRange; zoom and board follow it.
            screenbase -> {
                if (screenbase.y + screenbase.measuredHeight + moveY < rightVerticalRange[0]) {
                    moveY = rightVerticalRange[0] - screenbase.y - screenbase.measuredHeight
                } else if (screenbase.y + screenbase.measuredHeight + moveY > rightVerticalRange[1]) {
                    moveY = rightVerticalRange[1] - screenbase.y - screenbase.measuredHeight
                }
                screenbase.translationY += moveY
                zoom.translationY += moveY
                screenboard.translationY += moveY
            }
        }
        // Redraws so dispatchDraw recomputes the image from the new translations.
        invalidate()
    }

    /**
     * Started on each attach and advances the flame frame every 100 ms. postInvalidate is used
     * because this is not the UI thread. All throwables are swallowed, so only stopFire ends the
     * loop.
     */
    var fireThread: Thread? = null

    /**
     * An interrupt from detach lands in sleep and is caught; the loop then reads the stopFire
     * value that detach set.
     */
    private fun startFireThread(): Thread = thread(name = "fireThread") {
        while (!stopFire) {
            try {
                Thread.sleep(100)
                if (fireList.size > 0) {
                    // Wraps back to 0 after the last frame.
                    showFireIndex = (showFireIndex + 1) % fireList.size
                    postInvalidate()
                }
            } catch (e: Throwable) {
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Waits for any previous loop to end before clearing stopFire; clearing it first could
        // leave two loops running.
        fireThread?.join()
        stopFire = false
        fireThread = startFireThread()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // stopFire is set before the interrupt, so the woken loop exits on its next check.
        if (fireThread?.isAlive == true) {
            stopFire = true
            fireThread?.interrupt()
        }
    }

    /**
     * Builds the rectangle of the device display in this group's drawing coordinates, as minus its
     * current position and the display size, both divided by ScaleRatio and widened by 5 px on
     * each side. Example: ScaleRatio 0.5, currentX 100 and a 1080 px display give a left of -205
     * and a width of 2170.
     */
    private fun initWindowRectPath() {
        winRectPath.reset()
        val currentW = (resources.displayMetrics.widthPixels) / style.ScaleRatio + 10
        val currentH = resources.displayMetrics.heightPixels / style.ScaleRatio + 10
        val xl = (-currentX() / style.ScaleRatio - 5).toFloat()
        val xt = (xl + currentW).toFloat()
        val yt = (-currentY() / style.ScaleRatio - 5).toFloat()
        val yl = (yt + currentH).toFloat()
        winRectPath.moveTo(xl, yt)
        winRectPath.lineTo(xt, yt)
        winRectPath.lineTo(xt, yl)
        winRectPath.lineTo(xl, yl)
        winRectPath.close()
        winRect.set(xl, yt, xt, yl)
    }

    /**
     * Sum of the layout margin, the translation and offsetX.
     */
    private fun currentX() = params.leftMargin + translationX + offsetX

    private fun currentY() = params.topMargin + translationY + offsetY

    /**
     * Redraws because the window rect built in dispatchDraw depends on translationY.
     */
    override fun setTranslationY(translationY: Float) {
        super.setTranslationY(translationY)
        invalidate()
    }
}
