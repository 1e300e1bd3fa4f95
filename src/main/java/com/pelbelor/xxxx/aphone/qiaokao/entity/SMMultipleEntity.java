package com.pelbelor.xxxx.aphone.qiaokao.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.common.entity.AudioListEntity;
import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A module of a home page (SMAdapter's item): its dynamic_type is the item type.
 */
public class SMMultipleEntity implements MultiItemEntity {
    public ModuleInfo moduleInfo;

    public SMMultipleEntity(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    @Override
    public int getItemType() {
        return moduleInfo.dynamic_type;
    }

    /** A module as the server sends it (SMViewModel), or one the page adds itself. */
    public static class ModuleInfo implements Serializable {
        public int dynamic_type;
        /** Higher weights are shown first. */
        public int weight;
        public String name;
        public String sub_title_image_url;
        public int display_count;
        public int total_count;
        public List<ModuleContentListBean> module_content_list;
        public List<Integer> subjectList;
        public transient ArrayList<AudioListEntity> recommendResoucesLists;
        public List<TeachDownLoadEntity> teach_resource_list;

        public ModuleInfo(int dynamic_type) {
            this.dynamic_type = dynamic_type;
        }
    }
}
