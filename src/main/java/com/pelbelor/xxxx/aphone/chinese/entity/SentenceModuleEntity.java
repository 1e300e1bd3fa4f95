package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

/**
 * A sentence module (901): the user's pinecones (in hundredths, as the exchange answers them), how many
 * pinecones make a coin, the module's introduction and its questions.
 */
public class SentenceModuleEntity {
    public int module_id;
    public String title;
    public int pine_cone;
    public int coin_ratio;
    public String description;
    public String audio_url;
    public List<SentenceQuestionListEntity> question_list;
}
