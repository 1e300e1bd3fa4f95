// Stand-in for the DAO base of the app's xUtils 2 fork, com.lidroid.xutils.db.DAOImpl.
package com.lidroid.xutils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * A DAO for one entity class in one database file. Subclasses give the schema version and the
 * upgrade steps, which run when an existing database has another version.
 */
public abstract class DAOImpl<T> {
    protected final Class<T> classT;
    protected final DbUtils db;

    public DAOImpl(Context context, Class<T> classT, String dbName) {
        this.classT = classT;
        this.db = DbUtils.create(context, dbName, getVersion(), new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                onUpdate(db, oldVersion, newVersion);
            }
        });
    }

    /** The schema version of the database. */
    public abstract int getVersion();

    /** Brings a database of oldVersion up to newVersion. */
    public abstract void onUpdate(DbUtils db, int oldVersion, int newVersion);

    public List<T> findAll(Selector selector) throws DbException {
        return db.findAll(selector);
    }

    public T findFirst(Selector selector) throws DbException {
        return db.findFirst(selector);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        db.saveOrUpdate(entity);
    }

    public void saveOrUpdateAll(List<T> entities) throws DbException {
        db.saveOrUpdateAll(entities);
    }

    /** Stores new entities (this stand-in stores any batch in one transaction). */
    public void saveAll(List<T> entities) throws DbException {
        db.saveOrUpdateAll(entities);
    }

    /** Batches always run in one transaction here. */
    public void setConfigAllowTransaction(boolean allow) {
    }

    public void delete(WhereBuilder whereBuilder) throws DbException {
        db.delete(classT, whereBuilder);
    }

    public void deleteAll() throws DbException {
        db.deleteAll(classT);
    }

    public void deleteAll(List<T> entities) throws DbException {
        db.deleteAll(entities);
    }
}
