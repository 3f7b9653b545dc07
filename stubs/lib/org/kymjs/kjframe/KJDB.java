// Stand-in for KJFrame's KJDB: stores plain objects in SQLite, one table per class (its simple name)
// with the object's fields (String, int, long, boolean, float, double, Date and their boxes) as
// columns and an autoincrement int "id" key. Tables are created on first use.
package org.kymjs.kjframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KJDB {
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private KJDB(SQLiteDatabase db) {
        this.db = db;
    }

    public static KJDB create(Context context, String dbName) {
        return new KJDB(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void save(Object entity) {
        insert(entity);
    }

    /** Saves and sets the new row's id into the entity's id field. */
    public void saveBindId(Object entity) {
        long id = insert(entity);
        for (Field f : fields(entity.getClass())) {
            if (f.getName().equals("id")) set(f, entity, id);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, orderBy);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return query(clazz, where, null);
    }

    /** Deletes the entity's row, by its id. */
    public void delete(Object entity) {
        // Only a field named id counts as the key here, and a class without one still gets a
        // table, so delete and saveBindId then do nothing; the library also takes _id or an
        // annotated field, and throws when a class has no id field.
        for (Field f : fields(entity.getClass())) {
            if (f.getName().equals("id")) {
                db.delete(table(entity.getClass()), "id=?", new String[]{String.valueOf(get(f, entity))});
            }
        }
    }

    /** A null where deletes every row. */
    public void deleteByWhere(Class<?> clazz, String where) {
        db.delete(table(clazz), where, null);
    }

    private long insert(Object entity) {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            if (f.getName().equals("id")) continue;
            Object v = get(f, entity);
            String n = "\"" + f.getName() + "\"";
            if (v == null) values.putNull(n);
            else if (v instanceof Boolean) values.put(n, (Boolean) v ? 1 : 0);
            else if (v instanceof Date) values.put(n, ((Date) v).getTime());
            else if (v instanceof Float || v instanceof Double) values.put(n, ((Number) v).doubleValue());
            else if (v instanceof Number) values.put(n, ((Number) v).longValue());
            else values.put(n, v.toString());
        }
        return db.insertOrThrow(table(entity.getClass()), null, values);
    }

    private <T> List<T> query(Class<T> clazz, String where, String orderBy) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(table(clazz), null, where, null, null, null, orderBy)) {
            while (c.moveToNext()) {
                T obj = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> t = f.getType();
                    Object v;
                    if (t == String.class) v = c.getString(i);
                    else if (t == int.class || t == Integer.class) v = c.getInt(i);
                    else if (t == long.class || t == Long.class) v = c.getLong(i);
                    else if (t == boolean.class || t == Boolean.class) v = c.getInt(i) != 0;
                    else if (t == float.class || t == Float.class) v = c.getFloat(i);
                    else if (t == double.class || t == Double.class) v = c.getDouble(i);
                    else v = new Date(c.getLong(i));
                    f.set(obj, v);
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    /** The table name, creating the table if this instance has not seen the class yet. */
    private String table(Class<?> clazz) {
        // The table is named by the class's simple name here; the library by default uses the full
        // class name with dots replaced by underscores.
        String name = clazz.getSimpleName();
        if (tables.add(clazz)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + name + "\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(clazz)) {
                if (f.getName().equals("id")) continue;
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return name;
    }

    /** Non-static, non-transient fields of a stored type, of the class and its superclasses. */
    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    private static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object obj, long id) {
        try {
            if (f.getType() == long.class || f.getType() == Long.class) f.set(obj, id);
            else f.set(obj, (int) id);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
