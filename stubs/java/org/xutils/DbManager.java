package org.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for xUtils' DbManager, written for this project: stores, lists and drops the
 * {@link Table}/{@link Column} entities in an SQLite database of the app's databases folder.
 */
public class DbManager {

    public interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    public static class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        /**
         * The flag is dropped: xUtils wraps its writes in a transaction when it is allowed, while
         * each insert here runs on its own.
         */
        public DaoConfig setAllowTransaction(boolean allowTransaction) {
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }
    }

    private final SQLiteOpenHelper helper;

    DbManager(Context context, final DaoConfig config) {
        helper = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without a listener, xUtils drops every table when the version changes; here the
                // old tables are kept. xUtils also calls the listener for a lower version, while
                // SQLiteOpenHelper's default onDowngrade used here throws.
                if (config.dbUpgradeListener != null) {
                    config.dbUpgradeListener.onUpgrade(DbManager.this, oldVersion, newVersion);
                }
            }
        };
    }

    /** All rows of the entity's table in insertion order, or null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        String table = entityType.getAnnotation(Table.class).name();
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            boolean exists = tables.moveToFirst();
            tables.close();
            if (!exists) {
                return null;
            }
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> result = new ArrayList<>();
            Cursor cursor = db.query("\"" + table + "\"", null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : columns(entityType)) {
                        int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                        if (index < 0 || cursor.isNull(index)) {
                            continue;
                        }
                        Class<?> type = field.getType();
                        if (type == int.class || type == Integer.class) {
                            field.set(entity, cursor.getInt(index));
                        } else if (type == long.class || type == Long.class) {
                            field.set(entity, cursor.getLong(index));
                        } else {
                            field.set(entity, cursor.getString(index));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
            return result;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity (creating its table if needed) and writes the generated id back into it. */
    public boolean saveBindingId(Object entity) throws DbException {
        Class<?> entityType = entity.getClass();
        String table = entityType.getAnnotation(Table.class).name();
        try {
            List<String> definitions = new ArrayList<>();
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(entityType)) {
                Column column = field.getAnnotation(Column.class);
                Class<?> type = field.getType();
                boolean integer = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                String definition = "\"" + column.name() + "\" " + (integer ? "INTEGER" : "TEXT");
                if (column.isId() && column.autoGen()) {
                    definitions.add(definition + " PRIMARY KEY AUTOINCREMENT");
                    idField = field;
                    continue;
                }
                definitions.add(column.isId() ? definition + " PRIMARY KEY" : definition);
                Object value = field.get(entity);
                values.put(column.name(), value == null ? null : value.toString());
            }
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (" + TextUtils.join(", ", definitions) + ")");
            long id = db.insertOrThrow("\"" + table + "\"", null, values);
            if (idField != null) {
                idField.set(entity, idField.getType() == long.class || idField.getType() == Long.class ? (Object) id : (int) id);
            }
            return true;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Drops every table of the database. */
    public void dropDb() throws DbException {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
            List<String> tables = new ArrayList<>();
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
            for (String table : tables) {
                db.execSQL("DROP TABLE \"" + table + "\"");
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
