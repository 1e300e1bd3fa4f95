package com.pelbelor.courseware.entity;

import java.io.Serializable;

/**
 * What a courseware is opened with besides its folders (nothing more yet).
 */
public class CourseExtraInfoEntity implements Serializable {
}
