package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The result of an upload for an H5 page: the page's identifier and the uploaded file's url
 * (empty when it failed).
 */
public class JSUploadTypeEntity<T> implements Serializable {
    public T identifier;
    public String url;
}
