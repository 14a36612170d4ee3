/*
 * Stand-in for the ActiveAndroid ORM library, which no registry here serves; written from this
 * app's own calls alone. Builds the rest of a query in the order it is called and runs it; the
 * values of the where clause are bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;

    private final boolean delete;

    private final StringBuilder sql;

    private final List<Class<? extends Model>> tables = new ArrayList<>();

    private Object[] arguments = {};

    From(Class<? extends Model> type, String action) {
        this.type = type;
        this.delete = action.equals("DELETE");
        this.sql = new StringBuilder(action).append(" FROM ").append(Model.tableName(type));
        tables.add(type);
    }

    /** An inner join, whose condition on() gives. */
    public From join(Class<? extends Model> table) {
        // Returns From here; in ActiveAndroid, join returns a Join whose on() returns the From.
        tables.add(table);
        sql.append(" INNER JOIN ").append(Model.tableName(table));
        return this;
    }

    public From on(String condition) {
        sql.append(" ON ").append(condition);
        return this;
    }

    public From where(String clause, Object... arguments) {
        // Clauses are appended in call order, so where must precede orderBy; ActiveAndroid's From
        // builds them in SQL order.
        sql.append(" WHERE ").append(clause);
        this.arguments = arguments;
        return this;
    }

    public From orderBy(String order) {
        sql.append(" ORDER BY ").append(order);
        return this;
    }

    /** The rows of the from() model, each loaded from the columns the query returns; a DELETE returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase database = ActiveAndroid.getDatabase(tables);
        if (delete) {
            database.execSQL(sql.toString(), arguments);
            return null;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < arguments.length; i++) {
                DatabaseUtils.bindObjectToProgram(query, i + 1, arguments[i]);
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql.toString(), null, null)) {
            while (cursor.moveToNext()) {
                rows.add((T) Model.load(type, cursor));
            }
        }
        return rows;
    }

    /** The first row, or null when there is none. */
    public <T extends Model> T executeSingle() {
        sql.append(" LIMIT 1");
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
