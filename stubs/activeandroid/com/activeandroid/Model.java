/*
 * Stand-in for the ActiveAndroid ORM library, which no registry here serves; written from this
 * app's own calls alone. A row of a table: its Id and the fields annotated with @Column.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Model {

    private Long id;

    /** The row's Id, null until it is saved. */
    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it when it has an Id. A field holding a model is kept as that row's Id. */
    public final void save() {
        // Returns nothing here, while ActiveAndroid's save returns the row's Id.
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Model) {
                    value = ((Model) value).getId();
                }
                values.put(field.getAnnotation(Column.class).name(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = tableName(getClass());
        SQLiteDatabase database = ActiveAndroid.getDatabase(Collections.singleton(getClass()));
        if (id == null) {
            id = database.insertOrThrow(table, null, values);
        } else {
            database.update(table, values, "Id = ?", new String[] {id.toString()});
        }
    }

    /** The rows of the given model whose column holds this row's Id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String column) {
        return new Select().from(type).where(column + " = ?", getId()).execute();
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    public static List<Field> columns(Class<?> type) {
        List<Field> columns = new ArrayList<>();
        // getFields sees only public fields; ActiveAndroid also maps private @Column fields.
        for (Field field : type.getFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                columns.add(field);
            }
        }
        return columns;
    }

    /** A model loaded from the cursor's current row; fields whose column the query did not return stay null. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            List<Field> columns = columns(type);
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String name = cursor.getColumnName(i);
                name = name.substring(name.lastIndexOf('.') + 1);
                if (cursor.isNull(i)) {
                    continue;
                }
                if (name.equalsIgnoreCase("Id")) {
                    ((Model) model).id = cursor.getLong(i);
                }
                for (Field field : columns) {
                    if (field.getAnnotation(Column.class).name().equalsIgnoreCase(name)) {
                        field.set(model, Model.class.isAssignableFrom(field.getType())
                                ? new Select().from((Class<? extends Model>) field.getType())
                                        .where("Id = ?", cursor.getLong(i)).executeSingle()
                                : cursor.getString(i));
                    }
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
