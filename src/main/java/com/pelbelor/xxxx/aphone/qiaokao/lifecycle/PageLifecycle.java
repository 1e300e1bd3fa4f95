package com.pelbelor.xxxx.aphone.qiaokao.lifecycle;

/**
 * Marks a page of the study (qiaokao) screens.
 */
public interface PageLifecycle {
}
