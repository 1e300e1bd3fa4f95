/*
 * Serializable holder pairing a task type string with its parameter map and listener.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import listener.TaskListener;

import java.io.Serializable;
import java.util.Map;

public class TaskEntity implements Serializable {

    public String taskType;

    public Map<String, Object> params;

    public TaskListener listener;
}
