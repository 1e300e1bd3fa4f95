/*
 * Keeps one CourseResDbEntity row per material through a lazily created shared instance. Its save
 * replaces any earlier row of the same material.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.CourseResDbEntity;

/** The dubbing progress of each material kept on the device (one record a material). */
public class CourseResDao extends UserDatabaseDao<CourseResDbEntity> {
    private static CourseResDao instance;

    private CourseResDao() {
        super(CourseResDbEntity.class);
    }

    public static CourseResDao getInstance() {
        if (instance == null) {
            instance = new CourseResDao();
        }
        return instance;
    }

    public void save(CourseResDbEntity entity) throws DbException {
        // If this delete throws, the save below is skipped and the exception reaches the caller.
        delete(WhereBuilder.b("material_id", "=", entity.material_id));
        saveOrUpdate(entity);
    }
}
