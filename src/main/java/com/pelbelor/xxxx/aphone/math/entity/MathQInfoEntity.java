package com.pelbelor.xxxx.aphone.math.entity;

import java.util.List;

/** The questions of a catalog (request 460). */
public class MathQInfoEntity {
    public List<String> question_guids;
}
