package com.pelbelor.xxxx.aphone.data;

/**
 * The school grades by id (1 to 9) and their names.
 */
public enum GradeEnum {
    GRADE_1(1, "一年级"), GRADE_2(2, "二年级"), GRADE_3(3, "三年级"), GRADE_4(4, "四年级"), GRADE_5(5, "五年级"),
    GRADE_6(6, "六年级"), GRADE_7(7, "七年级"), GRADE_8(8, "八年级"), GRADE_9(9, "九年级");

    private final int id;
    private final String text;

    GradeEnum(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** The grade of id; the first grade for an unknown id. */
    public static GradeEnum findGradeById(int id) {
        for (GradeEnum grade : values()) {
            if (grade.id == id) {
                return grade;
            }
        }
        return GRADE_1;
    }
}
