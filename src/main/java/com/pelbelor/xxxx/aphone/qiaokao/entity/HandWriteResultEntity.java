package com.pelbelor.xxxx.aphone.qiaokao.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What handwriting was recognized as: the candidates, best first (handed to the H5 page as JSON).
 */
public class HandWriteResultEntity implements Serializable {
    public List<String> result;
}
