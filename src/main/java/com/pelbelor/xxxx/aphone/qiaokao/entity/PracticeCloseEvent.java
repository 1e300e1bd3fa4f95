package com.pelbelor.xxxx.aphone.qiaokao.entity;

/**
 * Posted (EventBus 3) when a word practice ends, so the screens that chose it close.
 */
public class PracticeCloseEvent {
}
