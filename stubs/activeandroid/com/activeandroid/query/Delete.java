/*
 * Stand-in for the ActiveAndroid ORM library, which no registry here serves; written from this
 * app's own calls alone. Starts a DELETE of a table's rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE");
    }
}
