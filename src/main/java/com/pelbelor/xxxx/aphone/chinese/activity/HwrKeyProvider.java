package com.pelbelor.xxxx.aphone.chinese.activity;

/** The handwriting service's key for an app package: none is issued to this app, so it is empty. */
class HwrKeyProvider {

    static String getKey(String packageName) {
        return "";
    }
}
