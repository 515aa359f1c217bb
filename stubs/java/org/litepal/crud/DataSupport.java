/*
 * A save updates the row under the instance's remembered row id, or inserts one and remembers its
 * new id; the finders build a single SELECT through query and rebuild each row by reflection,
 * using the model's no-argument constructor. The calls that reach the database go through
 * database(), which also issues the model's CREATE TABLE each time. Unlike LitePal, the open
 * helper's onCreate and onUpgrade do nothing, so no table is ever changed after it is first made.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for LitePal's DataSupport, written for this app (LitePal is not served here): a small
 * working replacement on Android's SQLite with only the members the app calls.
 *
 * Each model class that extends DataSupport is one table, named after the class's simple name,
 * in the database "litepal.db" of LitePalApplication.getContext(). Its columns are an
 * auto-increment "id" plus the model's non-static, non-transient fields of type int, long,
 * short, byte, boolean (stored 1/0), float, double (and their boxed forms) and String, named as
 * the fields; other fields are not stored, nor is a field named "id" (the row id is the
 * table's own). The table is created on first use.
 *
 * Conditions are given as LitePal takes them: the first string is the where clause with ?
 * placeholders, the rest are its arguments, bound as SQL parameters.
 */
public class DataSupport {

    private static final String DB_NAME = "litepal.db";

    private static SQLiteOpenHelper sHelper;
    private static Context sHelperContext;

    /** The row id once saved or loaded; 0 while not stored. */
    private long rowId;

    public boolean save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = toValues(this);
        if (rowId > 0 && db.update(table(getClass()), values, "id = ?",
                new String[]{String.valueOf(rowId)}) > 0) {
            return true;
        }
        long id = db.insert(table(getClass()), null, values);
        if (id == -1) {
            return false;
        }
        rowId = id;
        return true;
    }

    public int delete() {
        if (rowId <= 0) {
            return 0;
        }
        int rows = delete(getClass(), rowId);
        rowId = 0;
        return rows;
    }

    public static <T extends DataSupport> List<T> findAll(Class<T> clazz, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(clazz, null, null, "id", null);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        in.append(')');
        return query(clazz, in.toString(), args, "id", null);
    }

    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(collection.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T item : collection) {
                item.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T extends DataSupport> T findFirst(Class<T> clazz) {
        List<T> list = query(clazz, null, null, "id", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T extends DataSupport> T findLast(Class<T> clazz) {
        List<T> list = query(clazz, null, null, "id desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int delete(Class<?> clazz, long id) {
        return database(clazz).delete(table(clazz), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> clazz, String... conditions) {
        return database(clazz).delete(table(clazz), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> clazz, ContentValues values, String... conditions) {
        return database(clazz).update(table(clazz), values, clause(conditions), args(conditions));
    }

    /** The query where(...) starts; order and limit are added before find. */
    public static class Query {
        private final String[] conditions;
        private String order;
        private String limit;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public Query order(String column) {
            order = column;
            return this;
        }

        public Query limit(int value) {
            limit = String.valueOf(value);
            return this;
        }

        public <T extends DataSupport> List<T> find(Class<T> clazz) {
            return query(clazz, clause(conditions), args(conditions), order, limit);
        }
    }

    private static String clause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().length() == 0) {
            return null;
        }
        return conditions[0];
    }

    private static String[] args(String[] conditions) {
        if (clause(conditions) == null || conditions.length == 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static <T extends DataSupport> List<T> query(Class<T> clazz, String where, String[] args,
                                                         String order, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(clazz));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (order != null && order.trim().length() > 0) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> list = new ArrayList<T>();
        Cursor cursor = database(clazz).rawQuery(sql.toString(), args);
        try {
            List<Field> fields = columns(clazz);
            while (cursor.moveToNext()) {
                list.add(fromCursor(clazz, fields, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T extends DataSupport> T fromCursor(Class<T> clazz, List<Field> fields, Cursor cursor) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T item = constructor.newInstance();
            ((DataSupport) item).rowId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : fields) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(item, null);
                    }
                } else if (type == String.class) {
                    field.set(item, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(item, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(item, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(item, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(item, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(item, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(item, cursor.getFloat(index));
                } else {
                    field.set(item, cursor.getDouble(index));
                }
            }
            return item;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot load a row of " + clazz.getName(), e);
        }
    }

    private static ContentValues toValues(DataSupport item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(item.getClass())) {
                Object value = field.get(item);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("cannot read " + item.getClass().getName(), e);
        }
        return values;
    }

    /** The stored fields of a model class, from the class itself up to DataSupport. */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || "id".equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String table(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /** The app's database with the model's table created if it is not there yet. */
    private static SQLiteDatabase database(Class<?> clazz) {
        SQLiteDatabase db;
        synchronized (DataSupport.class) {
            Context context = LitePalApplication.getContext();
            if (context == null) {
                throw new IllegalStateException("LitePalApplication has not started");
            }
            if (sHelper == null || sHelperContext != context) {
                sHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                sHelperContext = context;
            }
            db = sHelper.getWritableDatabase();
        }
        // IF NOT EXISTS leaves an older table as it is. For example, if a field is added to a
        // model whose table already exists, the new column is never created. Insert then returns
        // -1 for the unknown column, so save returns false.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(clazz)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
