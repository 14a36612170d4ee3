/*
 * Stand-in for the ActiveAndroid ORM library, which no registry here serves; written from this
 * app's own calls alone, on Android's SQLite. Keeps the models' tables in one database of the app.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static final String NAME = "mercearia.db";

    private static SQLiteDatabase database;

    private static final Set<Class<?>> created = new HashSet<>();

    private ActiveAndroid() {
    }

    /** Opens the database of the given context's app, unless it is open; every later query and save goes to it. */
    public static synchronized void initialize(Context context) {
        if (database == null || !database.getPath().equals(context.getDatabasePath(NAME).getPath())) {
            if (database != null) {
                database.close();
            }
            // The name is fixed here and tables are made per model on first use in getDatabase;
            // ActiveAndroid reads them from the app's configuration.
            database = context.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, null);
            created.clear();
        }
    }

    /** The database, with the table of each given model created from its annotations when first used. */
    public static synchronized SQLiteDatabase getDatabase(Iterable<Class<? extends Model>> models) {
        for (Class<? extends Model> model : models) {
            if (created.add(model)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                        .append(Model.tableName(model)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : Model.columns(model)) {
                    sql.append(", ").append(field.getAnnotation(Column.class).name())
                            .append(Model.class.isAssignableFrom(field.getType()) ? " INTEGER" : " TEXT");
                }
                database.execSQL(sql.append(')').toString());
            }
        }
        return database;
    }
}
