package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A configured home icon.
 */
public class IconConfigEntity implements Serializable {
}
