package com.pelbelor.xxxx.aphone.chinese.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Turns request 433's raw answer (its units) into the catalogue entity. */
public class ChineseCourseEntityChange {

    public static RspFamousReading getRspFamousReading(List units) {
        RspFamousReading reading = new RspFamousReading();
        Gson gson = new Gson();
        reading.unit_list = gson.fromJson(gson.toJson(units), new TypeToken<List<FamousReadingLevle1Item>>() {}.getType());
        return reading;
    }
}
