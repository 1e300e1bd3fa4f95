package com.pelbelor.courseware.optical.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.pelbelor.courseware.CoursewareSlideView

/**
 * Wraps one child in a frame that the user drags across the slide, keeping x between leftLimit and
 * rightLimit minus its width while y moves freely. Each change made through setTranslationX or
 * setTranslationY notifies the registered translate listeners. The SkipListener setters move the
 * view without notifying them.
 */
class WrapperHoleImaging(context: Context) : FrameLayout(context) {
    val translateListeners = mutableListOf<(WrapperHoleImaging) -> Unit>()
    fun addTranslateListener(listener: (WrapperHoleImaging) -> Unit) {
        translateListeners.add(listener)
    }

    fun cleanTranslateListener(){
        translateListeners.clear()
    }

    fun removeTranslateListener(listener: (WrapperHoleImaging) -> Unit) {
        translateListeners.remove(listener)
    }

    /**
     * The wrapper takes on the child's tag and disables the child.
     */
    override fun addView(child: View?) {
        tag = child?.tag
        child?.isEnabled = false
        super.addView(child)
    }

    var parentGroup: View? = null
    var lastX = 0f
    var lastY = 0f
    var leftLimit = -Float.MAX_VALUE
    var rightLimit = Float.MAX_VALUE
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        parentGroup = parent as View
        // Walk up to the slide view to use its scale
        while (parentGroup != null && parentGroup !is CoursewareSlideView) {
            parentGroup = parentGroup?.parent as? View
        }
        // Without a slide-view ancestor the scale falls back to 1.
        val scale = parentGroup?.scaleX ?: 1f
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Raw screen deltas are divided by the slide scale, so at scale 2 a 40 px drag
                // moves the wrapper 20 units.
                var transX = (event.rawX - lastX) / scale
                // The step is clipped to keep x within [leftLimit, rightLimit - width]. With
                // rightLimit 500, width 100, x 380 and a step of 50, 430 > 400, so the step
                // becomes 20.
                if (x + transX > rightLimit - width) {
                    transX = rightLimit - width - x
                } else if (x + transX < leftLimit) {
                    transX = leftLimit - x
                }
                // Both setters run, so listeners are invoked twice per move.
                translationX += transX
                translationY += (event.rawY - lastY) / scale
                lastX = event.rawX
                lastY = event.rawY
                return true
            }
            MotionEvent.ACTION_UP -> {
                return performClick()
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun setTranslationX(translationX: Float) {
        super.setTranslationX(translationX)
        translateListeners.forEach {
            it.invoke(this)
        }
    }

    fun setTranslationXSkipListener(translationX: Float) {
        super.setTranslationX(translationX)
    }

    override fun setTranslationY(translationY: Float) {
        super.setTranslationY(translationY)
        translateListeners.forEach {
            it.invoke(this)
        }
    }

    fun setTranslationYSkipListener(translationY: Float) {
        super.setTranslationY(translationY)
    }
}
