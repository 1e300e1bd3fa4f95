/*
 * Reads, saves and deletes DubEntity rows grouped by material id through one lazily created shared
 * instance. Every operation here prints a database error instead of throwing it.
 */
package com.pelbelor.xxxx.aphone.dao;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubEntity;

import java.util.ArrayList;
import java.util.List;

/** The dubbed sentences kept on the device, by material. */
public class DubEntityDao extends UserDatabaseDao<DubEntity> {
    private static DubEntityDao instance;

    private DubEntityDao() {
        super(DubEntity.class);
    }

    public static DubEntityDao getInstance() {
        if (instance == null) {
            instance = new DubEntityDao();
        }
        return instance;
    }

    public ArrayList<DubEntity> findByMaterialId(int materialId) {
        try {
            // orderBy with false sorts ascending, so the sentence with the earliest startTime
            // comes first.
            List<DubEntity> list = findAll(Selector.from(classT).where("material_id", "=", materialId).orderBy("startTime", false));
            // Copies the rows into an ArrayList to match the return type. A null result stays null
            // and a failed query also yields null, so callers must check for it.
            return list == null ? null : new ArrayList<>(list);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void saveOrUpdateAll(List<DubEntity> entities) {
        try {
            super.saveOrUpdateAll(entities);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteByMaterialId(int materialId) {
        try {
            delete(WhereBuilder.b("material_id", "=", materialId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
