/*
 * Stand-in for the ActiveAndroid ORM library, which no registry here serves; written from this
 * app's own calls alone. Starts a SELECT of the given columns, or of all the columns of its table.
 */
package com.activeandroid.query;

import android.text.TextUtils;

import com.activeandroid.Model;

public final class Select {

    private final String[] columns;

    public Select(String... columns) {
        this.columns = columns;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT " + (columns.length == 0 ? Model.tableName(table) + ".*" : TextUtils.join(", ", columns)));
    }
}
