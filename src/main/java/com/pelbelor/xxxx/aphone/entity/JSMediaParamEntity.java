package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * An H5 page's upload config; identifier is the page's JSON naming the upload (see JSIdEntity).
 */
public class JSMediaParamEntity implements Serializable {
    public String identifier;
}
