package com.pelbelor.xxxx.aphone.english.entity.training;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the training: a catalog title, its lock (1 free) and up to three steps.
 */
public class TrainingListEntity implements Serializable {
    public String catalog_zh_text;
    public int lock;
    public List<TrainingModuleEntity> catalog_module_list;

    public String getCatalog_zh_text() {
        return catalog_zh_text;
    }

    public int getLock() {
        return lock;
    }

    public List<TrainingModuleEntity> getCatalog_module_list() {
        return catalog_module_list;
    }
}
