package com.pelbelor.xxxx.aphone.common.entity.teach;

import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelbelor.xxxx.aphone.R;

import java.util.List;

/**
 * An entry of a catalogue (levels 1-5, myItemType): its name, its models (model_list, and the
 * "more" ones in top_model_list) and its children.
 */
public class LearnMenuEntity implements MultiItemEntity, IExpandable<LearnMenuEntity> {
    public long resource_id;
    public String resource_name;
    public int type;
    public List<Model> top_model_list;
    public List<Model> model_list;
    public List<LearnMenuEntity> children_list;

    public transient LearnMenuEntity parent;
    public transient int myItemType;
    public transient boolean secondCatalogLastPosition;
    public transient int secondImageId = R.drawable.ic_learn_second;
    private transient boolean expanded;

    @Override
    public int getItemType() {
        return myItemType;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<LearnMenuEntity> getSubItems() {
        return children_list;
    }

    @Override
    public int getLevel() {
        return myItemType;
    }

    /** A study model of an entry (a video, an exercise...); permission 1 needs the period, 2 payment. */
    public static class Model {
        public String id;
        public int model_id;
        public String model_name;
        public int type;
        public int question_mode;
        public int permission;
        public String period;
        public int if_pay;
        public int if_study;
        public int if_collection;
        public int collection_id;

        public transient LearnMenuEntity parent;
    }
}
