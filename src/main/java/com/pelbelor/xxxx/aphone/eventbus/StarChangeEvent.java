package com.pelbelor.xxxx.aphone.eventbus;

/** The stars of a spoken lesson changed: lesson locks are to be worked out again. */
public class StarChangeEvent {
}
