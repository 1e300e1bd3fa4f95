package com.pelbelor.xxxx.aphone.eventbus;

/** From a homework's end page back to the homework list: to see the result or to go on. */
public class HomeworkFromDoneToListEvent {
    public static final int TYPE_CHECK_RESULT = 1;
    public static final int TYPE_NEXT_OR_BACK = 2;
    public int operate_type;
}
