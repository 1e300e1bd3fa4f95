package com.pelbelor.xxxx.aphone.qiaokao.adapter;

/**
 * Entries of a home module (SMAdapter), shown as TabFunctionMoreAdapter shows them.
 */
public class TabFunctionThreeAdapter extends TabFunctionMoreAdapter {
}
