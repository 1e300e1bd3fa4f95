package com.pelbelor.xxxx.aphone.english.activity.recite;

/** Reading aloud (朗读) or reciting (背诵). */
public enum RECITE_TYPE {
    TYPE_LANGDU, TYPE_BEISONG
}
