package com.altemex.edu.oraleval.sdk.sep15.utils;

/**
 * The language an online evaluation is for.
 */
public enum OralEvalEnum {
    OnlineEN, OnlineCH
}
