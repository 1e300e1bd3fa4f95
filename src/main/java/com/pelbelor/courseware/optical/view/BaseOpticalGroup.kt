package com.pelbelor.courseware.optical.view

import android.view.View
import android.widget.FrameLayout
import com.pelbelor.courseware.CoursewareSlideView
import com.pelbelor.courseware.entity.Presentation

/**
 * One optics experiment on a slide: a view laid at its shape's place ([params], in slide pixels),
 * scaled by the shape's ScaleRatio about its centre. The slide adds the shape's parts to it after it
 * is made (each a view tagged with its shape). [slideViews] are the slide's views, so light sources
 * and lenses find each other.
 */
abstract class BaseOpticalGroup(
    val shape: Presentation.Slide.Shape,
    val params: FrameLayout.LayoutParams,
    val slideViews: List<View>,
    val coursewareSlideView: CoursewareSlideView
) : FrameLayout(coursewareSlideView.context) {

    val groupStyle: Presentation.Slide.Shape.ShapeStyleBean = shape.shapeStyle
    val extParams: Presentation.Slide.Shape.ExtParams = shape.extParams ?: Presentation.Slide.Shape.ExtParams()

    /** The group's unscaled size in slide pixels. */
    val gWidth: Double = params.width.toDouble()
    val gHeight: Double = params.height.toDouble()

    /** From the group's laid-out corner to its drawn (scaled) corner. */
    val offsetX: Double = (1 - groupStyle.ScaleRatio) * gWidth / 2
    val offsetY: Double = (1 - groupStyle.ScaleRatio) * gHeight / 2

    val screenWidth: Int = resources.displayMetrics.widthPixels
    val screenHeight: Int = resources.displayMetrics.heightPixels

    init {
        layoutParams = params
        scaleX = groupStyle.ScaleRatio.toFloat()
        scaleY = groupStyle.ScaleRatio.toFloat()
    }
}
