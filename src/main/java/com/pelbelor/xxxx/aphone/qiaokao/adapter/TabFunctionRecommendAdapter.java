package com.pelbelor.xxxx.aphone.qiaokao.adapter;

/**
 * The function recommendations of a home module (SMAdapter), shown as TabCourseRecommendAdapter shows them.
 */
public class TabFunctionRecommendAdapter extends TabCourseRecommendAdapter {
}
