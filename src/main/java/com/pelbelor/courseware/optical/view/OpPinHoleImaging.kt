/*
 * Draws an interactive pinhole-camera scene: a candle whose flame flickers through frame bitmaps,
 * a board with a swappable hole shape, and a screen that shows the flipped image. addView sorts
 * children by their func. Flame frames and hole shapes go into lists, while the candle and screen
 * are moved into WrapperHoleImaging views placed beside this group in the slide so they can be
 * dragged on their own. Their translate listeners record offsets and invalidate. A background
 * thread advances the flame frame every 100 ms, and dispatchDraw works out the flame and image
 * positions from the wrappers, then paints rays, image and dashes over the children.
 */
package com.pelbelor.courseware.optical.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.PPTImageView
import com.pelbelor.courseware.entity.Presentation
import com.pelbelor.courseware.entity.WaitBlockEntity
import kotlin.concurrent.thread
import kotlin.math.abs

/**
 * description：小孔成像
 */
@SuppressLint("ViewConstructor")
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class OpPinHoleImaging(
    shape: Presentation.Slide.Shape,
    params: FrameLayout.LayoutParams,
    slideViews: MutableList<View>,
    coursewareSlideView: CoursewareSlideView
) : BaseOpticalGroup(shape, params, slideViews, coursewareSlideView) {

    /**
     * The group's own style; its ScaleRatio is divided out whenever wrapper positions are turned
     * into this group's drawing coordinates.
     */
    val style: Presentation.Slide.Shape.ShapeStyleBean = shape.shapeStyle
    /**
     * Set once in init to the hole board's centre, in units already multiplied by the slide's
     * scaleRatio; every ray passes through it.
     */
    private val holePoint = PointF() //小孔坐标

    /**
     * Top-centre and bottom-centre of the flame, rewritten by updateFireLocation on each draw.
     */
    private val fireTop = PointF()
    private val fireBottom = PointF()

    /**
     * Where the two rays through the hole meet the screen's vertical centre line. Because the rays
     * cross at the hole, imgTop normally has the larger y.
     */
    private val imgTop = PointF()
    private val imgBottom = PointF()

    lateinit var holeBoard: PPTImageView
    /**
     * Flame frames stay INVISIBLE as children; only the frame at showFireIndex is painted, by
     * dispatchDraw.
     */
    val fireList = mutableListOf<PPTImageView>()
    val holeList = mutableListOf<PPTImageView>()
    var candleWrapper: WrapperHoleImaging = WrapperHoleImaging(context)
    var screenWrapper: WrapperHoleImaging = WrapperHoleImaging(context)
    /**
     * Drags the whole group when it is attached to the hole board; a touch that never moves
     * becomes a click instead.
     */
    val onTouchListener: View.OnTouchListener = object : View.OnTouchListener {
        var downX: Float = 0.toFloat()
        var downY: Float = 0.toFloat()

        var moved: Boolean = false

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Only a single first pointer is handled, so a second finger cannot jump the drag.
            if (v == null || event == null || event.pointerCount > 1 || event.getPointerId(0) > 0) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // downX/downY are reset after every move, so each delta is relative to the
                    // last event, not to the press.
                    val moveX = event.rawX - downX
                    val moveY = event.rawY - downY
                    if (moveX != 0f || moveY != 0f) {
                        // Raw screen pixels are divided by the slide's scaleRatio to get
                        // translation units; for example, a 30 px move at ratio 1.5 shifts by 20.
                        translationX += moveX / coursewareSlideView.scaleRatio
                        translationY += moveY / coursewareSlideView.scaleRatio
                        moved = true
                    }
                    downX = event.rawX
                    downY = event.rawY
                    return true
                }
                // A release with no movement goes to performClick, which on the hole board runs
                // onHoleClick.
                MotionEvent.ACTION_UP -> if (!moved) {
                    return v.performClick()
                } else return moved
                MotionEvent.ACTION_CANCEL -> return true
                else -> return v.performClick()
            }
            return true
        }

    }

    var holeBoardLeft = 0.0
    var holeBoardRight = 0.0
    private var fireToCandleX = 0.0
    var fireToCandleY = 0.0
    var fireWidth = 0.0
    var fireHeight = 0.0

    /**
     * Each wrapper's translation relative to this group's translation, so setTranslationX/Y can
     * carry the wrappers along when the group is dragged.
     */
    var candleX = 0f
    var candleY = 0f

    var screenX = 0f
    var screenY = 0f

    init {
        candleWrapper.addTranslateListener {
            // The offset is taken from the wrapper's translation minus the group's, so it stays
            // valid after later group drags.
            candleX = it.translationX - translationX
            candleY = it.translationY - translationY
            // Hands the wrapper the slide x of the hole board's left edge as its right limit; the
            // screen gets the board's right edge as its left limit.
            it.rightLimit = (currentX() + holeBoardLeft).toFloat()
            invalidate()
        }
        screenWrapper.addTranslateListener {
            screenX = it.translationX - translationX
            screenY = it.translationY - translationY
            it.leftLimit = (currentX() + holeBoardRight).toFloat()
            invalidate()
        }
        var holeBoardStyle: Presentation.Slide.Shape.ShapeStyleBean? = null
        var fireStyle: Presentation.Slide.Shape.ShapeStyleBean? = null
        var candleStyle: Presentation.Slide.Shape.ShapeStyleBean? = null

        // If several shapes share a func, the last one in shapeList wins.
        for (s in shape.shapeList) {
            when (s.func) {
                "holeboard" -> holeBoardStyle = s.shapeStyle
                "candle" -> candleStyle = s.shapeStyle
                "fire1" -> fireStyle = s.shapeStyle
            }
        }
        val courseWareScale = coursewareSlideView.scaleRatio
        holeBoardStyle?.let { holeBoard ->
            holeBoardLeft = holeBoard.X * courseWareScale
            holeBoardRight = (holeBoard.X + holeBoard.Width) * courseWareScale
            holePoint.set(
                ((holeBoardLeft + holeBoardRight) / 2).toFloat(),
                ((holeBoard.Y + holeBoard.Height / 2).toFloat() * courseWareScale).toFloat()
            )
        }

        if (fireStyle != null && candleStyle != null) {
            // Offset between the visible top-left corners of flame and candle, each corner being X
            // + (1 - ScaleRatio) / 2 * Width for a shape scaled about its centre. For example, X
            // 100, Width 40 and ScaleRatio 0.5 give a visible left of 110.
            fireToCandleX = (fireStyle.X + (1 - fireStyle.ScaleRatio) / 2 * fireStyle.Width - (candleStyle.X + (1 - candleStyle.ScaleRatio) / 2 * candleStyle.Width)) * courseWareScale
            fireToCandleY = ((fireStyle.Y + (1 - fireStyle.ScaleRatio) / 2 * fireStyle.Height - (candleStyle.Y + (1 - candleStyle.ScaleRatio) / 2 * candleStyle.Height)) * courseWareScale)
            fireWidth = fireStyle.Width * fireStyle.ScaleRatio * courseWareScale
            fireHeight = fireStyle.Height * fireStyle.ScaleRatio * courseWareScale
        }

        // After the delay the board is removed and re-added through super, which puts it last
        // among the children, and then it gets the drag listener. holeBoard must have been added
        // by then.
        postDelayed({
            removeView(holeBoard)
            super.addView(holeBoard)
            holeBoard.setOnTouchListener(onTouchListener)
        }, 1500)
    }


    /**
     * Routes PPTImageView children tagged with a WaitBlockEntity by their shape's func. Any other
     * child is added normally.
     */
    override fun addView(child: View?) {
        if (child is PPTImageView) {
            if (child.tag is WaitBlockEntity) {
                val entity = (child.tag as WaitBlockEntity)
                val func = entity.shape.func
                if (func.startsWith("fire")) {
                    fireList.add(child)
                    child.visibility = View.INVISIBLE
                    super.addView(child)
                    return
                }

                when (entity.shape.func) {
                    "circle", "rect", "star", "hexagon", "triangle"
                    -> {
                        // Only the first hole shape added starts visible; holeList keeps the
                        // order they were added in, so showHoleIndex 0 is the shown one.
                        child.visibility = if (holeList.size == 0) View.VISIBLE else View.INVISIBLE
                        holeList.add(child)
                        child.setOnClickListener {
                            onHoleClick(it)
                        }
                        super.addView(child)
                        return
                    }
                    "holeboard" -> {
                        holeBoard = child
                        holeBoard.setOnClickListener {
                            onHoleClick(it)
                        }
                        super.addView(child)
                        return
                    }
                    "candle" -> wrapperChild(child, candleWrapper)
                    "screen" -> wrapperChild(child, screenWrapper)
                    else -> super.addView(child)
                }
            } else {
                super.addView(child)
            }
        } else {
            super.addView(child)
        }
    }

    /**
     * Hides the current hole shape and shows the next, wrapping around; with three shapes, index 2
     * goes back to 0.
     */
    val onHoleClick: (View) -> Unit = { it: View ->
        val cur = holeList[showHoleIndex]
        showHoleIndex = (showHoleIndex + 1) % holeList.size
        holeList[showHoleIndex].visibility = View.VISIBLE
        cur.visibility = View.INVISIBLE
    }

    //火焰
    var showFireIndex = 0
    var showHoleIndex = 0
    var stopFire = false

    /**
     * The thread starts during construction, before the view is attached.
     */
    var fireThread: Thread = startFireThread()

    private fun startFireThread(): Thread = thread(name = "fireThread") {
        // An interrupt while sleeping is swallowed by the catch, after which the loop checks
        // stopFire again and ends.
        while (!stopFire) {
            try {
                Thread.sleep(100)
                if (fireList.size > 0) {
                    showFireIndex = (showFireIndex + 1) % fireList.size
                    postInvalidate()
                }
            } catch (t: Throwable) {
                //Sub Thread interrupted
            }

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a thread stopped by a detach is replaced; join waits for the old loop to exit so
        // two threads never advance the frame index at once.
        if (stopFire) {
            fireThread.join()
            stopFire = false
            fireThread = startFireThread()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (fireThread.isAlive) {
            // The flag is set before interrupt so that the woken loop sees it and exits.
            stopFire = true
            fireThread.interrupt()
        }
    }

    //用于绘制图像
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
        isDither = true
        isFilterBitmap = true
        color = 0xFFFF9900.toInt()
        strokeWidth = 3f
        // STROKE and the stroke settings affect only the lines and the dash path; bitmaps drawn
        // with this shared paint do not use them.
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.MITER
        strokeCap = Paint.Cap.BUTT

    }
    val bitmapMatrix = Matrix()
    /**
     * Used in drawScreenAndImg so that the image only covers pixels the screen bitmap already
     * painted in the layer.
     */
    val srcIn = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    val pathEffect = DashPathEffect(floatArrayOf(8f, 4f), 0f)
    var screenMiddle = 0.0
    val dashPath = Path()


    /**
     * The group's left position in the slide, using the same terms wrapperChild adds to place the
     * wrappers.
     */
    private fun currentX() = params.leftMargin + translationX + offsetX
    private fun currentY() = params.topMargin + translationY + offsetY

    override fun setTranslationX(x: Float) {
        super.setTranslationX(x)
        // The SkipListener setters move the wrappers without firing their translate listeners, so
        // candleX/screenX keep their values during a group drag.
        screenWrapper.setTranslationXSkipListener(screenX + x)
        candleWrapper.setTranslationXSkipListener(candleX + x)
    }

    override fun setTranslationY(y: Float) {
        super.setTranslationY(y)
        screenWrapper.setTranslationYSkipListener(screenY + y)
        candleWrapper.setTranslationYSkipListener(candleY + y)
    }

    override fun bringToFront() {
        // The wrappers are raised first and the group last, so the group stays above both
        // wrappers.
        screenWrapper.bringToFront()
        candleWrapper.bringToFront()
        super.bringToFront()
    }

    /**
     * Order matters: later drawing covers earlier. The flame goes first, then the screen with the
     * image, then the image rays. The hole board and hole shape are drawn over those rays, and the
     * flame rays and dashes come last.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (fireList.isEmpty()) return
        val fireView = fireList[showFireIndex]
        val drawable = fireView.ivContent.drawable
        if (drawable is BitmapDrawable) {
            // A recycled bitmap returns from dispatchDraw altogether, skipping all the overlay
            // drawing for this frame.
            drawable.bitmap?.let { bitmap ->
                if (bitmap.isRecycled) return
                updateFireLocation()
                bitmapMatrix.reset()
                // Scales the frame to fireWidth and centres it on fireTop.x, with its top at
                // fireTop.y.
                val scale = ((fireWidth) / bitmap.width).toFloat()
                bitmapMatrix.preScale(scale, scale)
                bitmapMatrix.postTranslate(
                    (fireTop.x - fireWidth / 2).toFloat(),
                    fireTop.y
                )
                canvas.drawBitmap(bitmap, bitmapMatrix, paint)

                drawScreenAndImg(canvas, bitmap)

                canvas.drawLine(imgTop.x, imgTop.y, holePoint.x, holePoint.y, paint)
                canvas.drawLine(imgBottom.x, imgBottom.y, holePoint.x, holePoint.y, paint)

                drawHoleBoard(canvas)

                canvas.drawLine(fireTop.x, fireTop.y, holePoint.x, holePoint.y, paint)
                canvas.drawLine(fireBottom.x, fireBottom.y, holePoint.x, holePoint.y, paint)
                drawDashes(canvas)
            }
        }
    }

    /**
     * Draws the dashed vertical segment of the image line that falls outside the usable part of
     * the screen.
     */
    private fun drawDashes(canvas: Canvas) {
        // The screen's top and bottom are each pulled in by offset, so that only the middle part
        // counts as screen.
        val offset = screenWrapper.height * extParams.offsetRatio / 2
        val top = (screenWrapper.y - currentY() + offset) / style.ScaleRatio
        val bottom = top + (screenWrapper.height - 2 * offset) / style.ScaleRatio
        dashPath.reset()
        paint.pathEffect = pathEffect
        // Only the parts of the image line outside the screen are dashed
        if (imgTop.y > top && imgBottom.y < bottom) {
            // For example, with a screen from 50 to 150 and an image from 30 to 170, both outer
            // parts are dashed, 30–50 and 150–170. If the image runs from 60 to 140, no branch
            // matches and nothing is dashed.
            if (imgBottom.y <= top && imgTop.y >= bottom) {
                dashPath.moveTo(imgBottom.x, imgBottom.y)
                dashPath.lineTo(imgBottom.x, top.toFloat())
                dashPath.moveTo(imgBottom.x, bottom.toFloat())
                dashPath.lineTo(imgTop.x, imgTop.y)
            } else if (imgBottom.y <= top) {
                dashPath.moveTo(imgBottom.x, imgBottom.y)
                dashPath.lineTo(imgBottom.x, top.toFloat())
            } else if (imgTop.y >= bottom) {
                dashPath.moveTo(imgBottom.x, bottom.toFloat())
                dashPath.lineTo(imgTop.x, imgTop.y)
            }
        } else {
            // The image lies wholly above or below the screen, so the whole line is dashed.
            dashPath.moveTo(imgBottom.x, imgBottom.y)
            dashPath.lineTo(imgTop.x, imgTop.y)
        }
        canvas.drawPath(dashPath, paint)
        // Cleared so that the following bitmaps and solid lines drawn with the shared paint are
        // not dashed.
        paint.pathEffect = null
    }

    //绘制屏幕和小孔成像
    private fun drawScreenAndImg(canvas: Canvas, bitmap: Bitmap) {
        // Wrapper sizes are in the slide's pixels; dividing by style.ScaleRatio brings them into
        // this group's drawing units.
        val width = screenWrapper.width / style.ScaleRatio
        val height = screenWrapper.height / style.ScaleRatio
        // An offscreen layer the size of the screen holds the screen bitmap, so the SRC_IN image
        // below can only land on it.
        val saveLayer = canvas.saveLayer(
            ((screenWrapper.x - currentX()) / style.ScaleRatio).toFloat(),
            ((screenWrapper.y - currentY()) / style.ScaleRatio).toFloat(),
            (((screenWrapper.x - currentX()) / style.ScaleRatio).toFloat() + width).toFloat(),
            (((screenWrapper.y - currentY()) / style.ScaleRatio).toFloat() + height).toFloat(),
            paint
        )

        if (screenWrapper.childCount > 0) {
            // The screen bitmap is painted into the layer here, scaled to the wrapper's width.
            val child = screenWrapper.getChildAt(0) as PPTImageView
            val drawable = child.ivContent.drawable
            if (drawable is BitmapDrawable) {
                drawable.bitmap?.let { bm ->
                    if (!bm.isRecycled) {
                        bitmapMatrix.reset()
                        val scale = (screenWrapper.width / style.ScaleRatio / bm.width).toFloat()
                        bitmapMatrix.preScale(scale, scale)
                        bitmapMatrix.postTranslate(
                            ((screenWrapper.x - currentX()) / style.ScaleRatio).toFloat(),
                            ((screenWrapper.y - currentY()) / style.ScaleRatio).toFloat()
                        )
                        canvas.drawBitmap(bm, bitmapMatrix, paint)
                    }
                }
            }
        }
        // The image gets fainter as the screen moves away from the flame. For example, width 100
        // and distance 600 give 0.5, so the alpha is 127; the result is clamped to 30–178.
        val absD = (screenWrapper.width * 3f / (imgTop.x - fireTop.x))
        val alpha = (absD * 255).toInt().let {
            if (it > 178) {
                178
            } else if (it < 30) {
                30
            } else {
                it
            }
        }.toInt()

        //再绘制图像
        bitmapMatrix.reset()
        // The flame bitmap is scaled so its height equals the image height.
        val scale = abs(imgBottom.y - imgTop.y) / bitmap.height
        // A negative scale on both axes turns the bitmap 180°, so it spans x from -w·s to 0 and y
        // from -h·s to 0. The translate then centres it on imgTop.x and runs it from imgBottom.y
        // down to imgTop.y.
        bitmapMatrix.preScale(-scale, -scale)
        bitmapMatrix.postTranslate(
            (imgTop.x + bitmap.width * scale / 2),
            imgTop.y
        )
        paint.alpha = alpha
        paint.xfermode = srcIn

        canvas.drawBitmap(bitmap, bitmapMatrix, paint)
        // The shared paint is restored before the rays are drawn with it.
        paint.alpha = 255
        paint.xfermode = null
        // Merges the layer back onto the canvas, so the image shows only where the screen bitmap
        // painted.
        canvas.restoreToCount(saveLayer)
    }

    /**
     * Paints the board and then the current hole shape on top of the image rays; each bitmap is
     * scaled to its child's width and drawn at that child's position.
     */
    private fun drawHoleBoard(canvas: Canvas) {
        if (::holeBoard.isInitialized && holeBoard.ivContent.drawable != null) {
            (holeBoard.ivContent.drawable as? BitmapDrawable)?.apply {
                bitmap?.let {
                    if (!it.isRecycled) {
                        bitmapMatrix.reset()
                        val scale = holeBoard.width.toFloat() / it.width
                        bitmapMatrix.preScale(scale, scale)
                        bitmapMatrix.postTranslate(holeBoard.x, holeBoard.y)
                        canvas.drawBitmap(it, bitmapMatrix, paint)
                    }
                }
            }
        }
        if (holeList.isNotEmpty()) {
            val view = holeList[showHoleIndex]
            (view.ivContent.drawable as? BitmapDrawable)?.let {
                it.bitmap?.let { bitmap ->
                    if (bitmap.isRecycled) return
                    bitmapMatrix.reset()
                    val scale = view.width.toFloat() / bitmap.width
                    bitmapMatrix.preScale(scale, scale)
                    bitmapMatrix.postTranslate(view.x, view.y)
                    canvas.drawBitmap(bitmap, bitmapMatrix, paint)

                }

            }
        }

    }

    /**
     * Finds the flame's top and bottom centre from the candle wrapper's current position, then
     * extends the line from each through the hole to the screen's centre x.
     */
    private fun updateFireLocation() {
        // Turns the wrapper's slide position into this group's drawing units, matching holePoint.
        val fireX = (candleWrapper.x - currentX()) / style.ScaleRatio
        val fireY = (candleWrapper.y - currentY()) / style.ScaleRatio
        //火焰坐标 从上到下
        val fireX1: Double = fireX + fireToCandleX
        val fireY1: Double = fireY + fireToCandleY
        val fireX2 = fireX + fireToCandleX + fireWidth / 2
        val fireY2 = fireY + fireToCandleY + fireHeight
        fireTop.set((fireX1 + fireWidth / 2).toFloat(), fireY1.toFloat())
        fireBottom.set((fireX2).toFloat(), fireY2.toFloat())

        //需要显示玩全的 倒立实像
        val screenX = (screenWrapper.x + screenWrapper.width / 2 - currentX()) / style.ScaleRatio
        screenMiddle = screenX
        // Line through fireBottom and the hole. For example, with the hole at (200,100) and
        // fireBottom at (100,120), k = -0.2 and b = 140, so at screen x 300 imgBottom.y is 80. A
        // fireTop at (100,80) gives imgTop.y 120, which shows the inversion.
        var k = (fireBottom.y - holePoint.y) / (fireBottom.x - holePoint.x)
        var b = fireBottom.y - k * fireBottom.x
        imgBottom.set(screenX.toFloat(), ((k * screenX + b).toFloat()))//底
        k = (fireTop.y - holePoint.y) / (fireTop.x - holePoint.x)
        b = fireTop.y - k * fireTop.x
        imgTop.set(screenX.toFloat(), (k * screenX + b).toFloat())//顶
    }


    /**
     * Makes the child fill the wrapper with no margins or scale. The wrapper is sized and placed
     * where the child would appear inside this group, then added to the slide view.
     */
    private fun wrapperChild(child: PPTImageView, wrapperHoleImaging: WrapperHoleImaging) {
        val layoutParams = child.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
        layoutParams.leftMargin = 0
        layoutParams.topMargin = 0
        child.scaleX = 1f
        child.scaleY = 1f

        val entity = child.tag as WaitBlockEntity
        val shapeStyle = entity.shape.shapeStyle
        val scaleRatio = shapeStyle.ScaleRatio
        val courseWareRatio = style.ScaleRatio
        val bookScale = coursewareSlideView.scaleRatio

        // Example: X 100, Width 40, ScaleRatio 0.5, bookScale 2 and group ratio 1 give x = 110 × 2
        // = 220 before the group's offset, margin and translation are added; the width becomes 40
        // × 0.5 × 2 = 40.
        var x = (shapeStyle.X + (1 - scaleRatio) * shapeStyle.Width / 2) * bookScale * courseWareRatio + offsetX
        var y = (shapeStyle.Y + (1 - scaleRatio) * shapeStyle.Height / 2) * bookScale * courseWareRatio + offsetY

        x += (this.params.leftMargin + translationX)
        y += (this.params.topMargin + translationY)
        val params = FrameLayout.LayoutParams(
            (shapeStyle.Width * scaleRatio * bookScale * courseWareRatio).toInt(),
            (shapeStyle.Height * scaleRatio * bookScale * courseWareRatio).toInt(),
            Gravity.NO_GRAVITY
        )
        params.leftMargin = x.toInt()
        params.topMargin = y.toInt()
        wrapperHoleImaging.layoutParams = params
        wrapperHoleImaging.addView(child)
        val indexOfChild = coursewareSlideView.indexOfChild(this)
        // Inserting at this group's index puts the wrapper just below the group in the drawing
        // order.
        coursewareSlideView.addView(wrapperHoleImaging, indexOfChild)
    }
}
