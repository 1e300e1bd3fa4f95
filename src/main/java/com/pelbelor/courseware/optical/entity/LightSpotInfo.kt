package com.pelbelor.courseware.optical.entity

import com.pelbelor.courseware.optical.view.BaseLens

/**
 * Where a light ray meets something: the point, the lens hit (none at the source), and the curve
 * there (a, b, c of its equation, and its type).
 */
class LightSpotInfo {
    var crossX = 0f
    var crossY = 0f
    var lens: BaseLens? = null
    var a = 0f
    var b = 0f
    var c = 0f
    var curveType = CurveType.LightSource

    fun copy(other: LightSpotInfo) {
        crossX = other.crossX
        crossY = other.crossY
        lens = other.lens
        a = other.a
        b = other.b
        c = other.c
        curveType = other.curveType
    }
}
