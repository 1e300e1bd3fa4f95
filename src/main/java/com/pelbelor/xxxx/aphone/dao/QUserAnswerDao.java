package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's answers kept by group name (web pages store and read back their answers with it).
 */
public class QUserAnswerDao extends UserDatabaseDao<QUserAnswerEntity> {
    private static QUserAnswerDao instance;

    private QUserAnswerDao() {
        super(QUserAnswerEntity.class);
    }

    public static synchronized QUserAnswerDao getInstance() {
        if (instance == null) {
            instance = new QUserAnswerDao();
        }
        return instance;
    }

    /**
     * Replaces the answers of the group with answers.
     */
    public void saveByGroup(List<QUserAnswerEntity> answers, String groupName) {
        try {
            deleteByGroupOrThrow(groupName);
            for (QUserAnswerEntity answer : answers) {
                answer.group_name = groupName;
                answer.id = 0;
            }
            saveOrUpdateAll(answers);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The group's answers in the order they were saved; empty when there are none.
     */
    public List<QUserAnswerEntity> queryByGroup(String groupName) {
        try {
            List<QUserAnswerEntity> list = findAll(Selector.from(QUserAnswerEntity.class).where("group_name", "=", groupName));
            if (list != null) {
                return list;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteByGroup(String groupName) {
        try {
            deleteByGroupOrThrow(groupName);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void deleteByGroupOrThrow(String groupName) throws DbException {
        delete(WhereBuilder.b("group_name", "=", groupName));
    }
}
