package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

/** The answer to a handed-in homework item. */
public class HomeworkSubmitResultEntity implements Serializable {
}
