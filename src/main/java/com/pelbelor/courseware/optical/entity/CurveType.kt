package com.pelbelor.courseware.optical.entity

/** What a traced light point lies on: the light source itself or a straight edge. */
enum class CurveType {
    LightSource,
    Line
}
