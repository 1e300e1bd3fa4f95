// Stand-in for xUtils 2 (lidroid) com.lidroid.xutils.DbUtils.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An SQLite database that stores entity objects, one table per class, as xUtils 2 does: the table
 * is named after the class ("a.b.C" becomes "a_b_C"), every non-static, non-transient field of a
 * storable type (numbers, boolean, char, String, Date, byte[]) is a column named after the field,
 * and the key is the @Id field or the field named "id" / "_id". An int or long key is
 * auto-incremented: a key of 0 means "not stored yet".
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<String, DbUtils> instances = new HashMap<>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (once per process) the database. A name with a '/' is a file path, otherwise the file
     * lives in the app's database folder. When the stored version differs from dbVersion, the
     * listener upgrades an existing database; the new version is then stored.
     */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dbUtils = instances.get(dbName);
        if (dbUtils != null) {
            return dbUtils;
        }
        SQLiteDatabase database;
        if (dbName.contains("/")) {
            File file = new File(dbName);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        } else {
            database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        }
        dbUtils = new DbUtils(database);
        int oldVersion = database.getVersion();
        if (oldVersion != dbVersion) {
            // With no listener, an existing database keeps its tables and is only given the new
            // version number; xUtils 2 drops all its tables in that case instead.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            database.setVersion(dbVersion);
        }
        instances.put(dbName, dbUtils);
        return dbUtils;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            throw new DbException(sql, e);
        }
    }

    // ---- entities ----

    public <T> List<T> findAll(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        return query(type, selector.getWhereBuilder(), selector.getOrderBy(), null);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        List<T> list = query(type, selector.getWhereBuilder(), selector.getOrderBy(), "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        // This always runs in a transaction, as does saveOrUpdateAll; xUtils 2 begins one only
        // when transactions are allowed through configAllowTransaction, which is off by default.
        try {
            database.beginTransaction();
            saveOrUpdateWithoutTransaction(entity);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        try {
            database.beginTransaction();
            for (Object entity : entities) {
                saveOrUpdateWithoutTransaction(entity);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw e instanceof DbException ? (DbException) e : new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    public void deleteAll(Class<?> type) throws DbException {
        delete(type, null);
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Table table = Table.of(entities.get(0).getClass());
        if (!tableExists(table)) {
            return;
        }
        try {
            database.beginTransaction();
            for (Object entity : entities) {
                Object id = table.idValue(entity);
                if (id != null) {
                    database.delete(quote(table.name), quote(table.id.getName()) + "=?",
                            new String[]{String.valueOf(id)});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            database.endTransaction();
        }
    }

    public void delete(Class<?> type, WhereBuilder whereBuilder) throws DbException {
        Table table = Table.of(type);
        if (!tableExists(table)) {
            return;
        }
        try {
            if (whereBuilder == null) {
                database.delete(quote(table.name), null, null);
            } else {
                database.delete(quote(table.name), whereBuilder.getClause(), whereBuilder.getArgs());
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void saveOrUpdateWithoutTransaction(Object entity) throws DbException {
        Table table = Table.of(entity.getClass());
        createTableIfNotExists(table);
        Map<String, Object> values = table.toValues(entity);
        Object id = table.idValue(entity);
        if (id != null) {
            values.put(table.id.getName(), id instanceof Number && !(id instanceof Double || id instanceof Float)
                    ? (Object) ((Number) id).longValue() : String.valueOf(id));
        }
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String column : values.keySet()) {
            if (names.length() > 0) {
                names.append(',');
                marks.append(',');
            }
            names.append(quote(column));
            marks.append('?');
        }
        String sql = (id != null ? "REPLACE INTO " : "INSERT INTO ") + quote(table.name)
                + " (" + names + ") VALUES (" + marks + ")";
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            int index = 1;
            for (Object value : values.values()) {
                if (value == null) {
                    statement.bindNull(index);
                } else if (value instanceof Long) {
                    statement.bindLong(index, (Long) value);
                } else if (value instanceof Double) {
                    statement.bindDouble(index, (Double) value);
                } else if (value instanceof byte[]) {
                    statement.bindBlob(index, (byte[]) value);
                } else {
                    statement.bindString(index, value.toString());
                }
                index++;
            }
            long rowId = statement.executeInsert();
            if (id == null) {
                table.setId(entity, rowId);
            }
        } catch (Exception e) {
            throw new DbException(sql, e);
        }
    }

    /** Rows of the type's table, or null when the table does not exist yet (as in xUtils 2). */
    private <T> List<T> query(Class<T> type, WhereBuilder whereBuilder, String orderBy, String limit) throws DbException {
        Table table = Table.of(type);
        if (!tableExists(table)) {
            return null;
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(quote(table.name), null,
                    whereBuilder == null ? null : whereBuilder.getClause(),
                    whereBuilder == null ? null : whereBuilder.getArgs(),
                    null, null, orderBy, limit);
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(type, cursor));
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private boolean tableExists(Table table) {
        try (Cursor cursor = database.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{table.name})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private void createTableIfNotExists(Table table) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" ( ");
        sql.append(quote(table.id.getName())).append(' ').append(sqlType(table.id.getType()));
        sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        for (Field field : table.columns) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        sql.append(" )");
        execNonQuery(sql.toString());
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static boolean isStorable(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class || type == Character.class
                || type == Float.class || type == Double.class || type == byte[].class
                || Date.class.isAssignableFrom(type);
    }

    private static String sqlType(Class<?> type) {
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /** How one entity class maps to its table. */
    private static final class Table {
        private static final Map<Class<?>, Table> cache = new HashMap<>();

        final String name;
        final Field id;
        final boolean autoIncrement;
        final List<Field> columns = new ArrayList<>();

        private Table(Class<?> type) throws DbException {
            // The table is always named after the class; an xUtils 2 @Table annotation's name is
            // not read here, unlike xUtils 2, which uses it when present.
            name = type.getName().replace('.', '_');
            Field idField = null;
            Field namedId = null;
            Field underscoreId = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Only the Java transient modifier keeps a field out of the table. A field
                    // that carries xUtils 2's @Transient annotation is still stored here, whereas
                    // xUtils 2 skips it.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isStorable(field.getType())) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(Id.class)) {
                        idField = field;
                    } else if (field.getName().equals("id") && namedId == null) {
                        namedId = field;
                    } else if (field.getName().equals("_id") && underscoreId == null) {
                        underscoreId = field;
                    }
                    // Columns are always named after their fields; a @Column annotation's column
                    // name, which xUtils 2 uses, is ignored here, as are its foreign and finder
                    // links.
                    columns.add(field);
                }
            }
            id = idField != null ? idField : namedId != null ? namedId : underscoreId;
            if (id == null) {
                throw new DbException("the entity " + type.getName() + " has no id field");
            }
            columns.remove(id);
            Class<?> idType = id.getType();
            autoIncrement = idType == int.class || idType == long.class || idType == Integer.class || idType == Long.class;
        }

        static synchronized Table of(Class<?> type) throws DbException {
            Table table = cache.get(type);
            if (table == null) {
                table = new Table(type);
                cache.put(type, table);
            }
            return table;
        }

        /** The key value, or null when an auto-increment key is still 0 (not stored yet). */
        Object idValue(Object entity) throws DbException {
            try {
                Object value = id.get(entity);
                if (value == null) {
                    return null;
                }
                if (autoIncrement && ((Number) value).longValue() == 0) {
                    return null;
                }
                return value;
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setId(Object entity, long rowId) throws DbException {
            if (!autoIncrement) {
                return;
            }
            try {
                Class<?> t = id.getType();
                if (t == int.class || t == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** Column values in storage form: Long, Double, String, byte[] or null. */
        Map<String, Object> toValues(Object entity) throws DbException {
            Map<String, Object> values = new java.util.LinkedHashMap<>();
            try {
                for (Field field : columns) {
                    Object value = field.get(entity);
                    Object stored;
                    if (value == null) {
                        stored = null;
                    } else if (value instanceof Boolean) {
                        stored = ((Boolean) value) ? 1L : 0L;
                    } else if (value instanceof Date) {
                        stored = ((Date) value).getTime();
                    } else if (value instanceof byte[]) {
                        stored = value;
                    } else if (value instanceof Double || value instanceof Float) {
                        stored = ((Number) value).doubleValue();
                    } else if (value instanceof Number) {
                        stored = ((Number) value).longValue();
                    } else {
                        stored = String.valueOf(value);
                    }
                    values.put(field.getName(), stored);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        <T> T fromCursor(Class<T> type, Cursor cursor) throws Exception {
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T entity = ctor.newInstance();
            read(entity, id, cursor);
            for (Field field : columns) {
                read(entity, field, cursor);
            }
            return entity;
        }

        private static void read(Object entity, Field field, Cursor cursor) throws IllegalAccessException {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                return;
            }
            Class<?> t = field.getType();
            if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == byte.class || t == Byte.class) {
                field.set(entity, (byte) cursor.getInt(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) == 1);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (t == double.class || t == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (t == char.class || t == Character.class) {
                String s = cursor.getString(index);
                if (!s.isEmpty()) {
                    field.set(entity, s.charAt(0));
                }
            } else if (t == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (t == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else if (Date.class.isAssignableFrom(t)) {
                long time = cursor.getLong(index);
                field.set(entity, t == java.sql.Date.class ? new java.sql.Date(time) : new Date(time));
            }
        }
    }
}
