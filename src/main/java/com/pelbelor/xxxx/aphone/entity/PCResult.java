package com.pelbelor.xxxx.aphone.entity;

import java.util.List;

/** A speech evaluation's result: one line per sentence read. */
public class PCResult {
    public List<PCLine> lines;
}
