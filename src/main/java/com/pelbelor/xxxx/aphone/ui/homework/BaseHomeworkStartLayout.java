package com.pelbelor.xxxx.aphone.ui.homework;

import com.pelbelor.xxxx.aphone.common.entity.HomeworkItemCommonEntity;

/** The content of the homework start page: shows what was loaded for the item and starts the homework. */
public interface BaseHomeworkStartLayout {

    void bindData(Object data, HomeworkItemCommonEntity homeworkItem);

    void startHomework();
}
