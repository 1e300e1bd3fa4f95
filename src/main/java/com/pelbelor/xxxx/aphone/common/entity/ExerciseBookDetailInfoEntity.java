package com.pelbelor.xxxx.aphone.common.entity;

import com.pelbelor.xxxx.aphone.common.entity.teach.TeachCatalogEntity;

import java.util.List;
import java.util.Map;

/**
 * A coaching book's detail for the user (request 771): the book, its modules (ids, names keyed by
 * id as text), AI courseware, catalogue, ratings, and whether it is on the user's shelf.
 */
public class ExerciseBookDetailInfoEntity {
    public BookBasicInfoEntity book_info;
    public AIBookResourceEntity ai_book_resource;
    public List<Integer> module_id_list;
    public Map<String, String> module_name_list;
    public List<NameList> module_id_name_list;
    public List<TeachCatalogEntity> catalog_list;
    public EvalScoreInfo eval_score_info;
    /** 1 = on the user's shelf. */
    public int if_collect;
    /** 1 = the answers open only after the parent check (request 750). */
    public int only_parent;

    public static class NameList {
        public int type_id;
        public String name;
    }

    /** The ratings: avg_score is ten times the average of the stars (45 = 4.5). */
    public static class EvalScoreInfo {
        public float avg_score;
        public int total_count;
    }
}
