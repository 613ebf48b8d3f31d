/*
 * Stand-in for ActiveAndroid (not served): a row of a model's table. save inserts a new row or
 * updates the one this object was loaded from; delete removes it.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (id == null) {
            id = db.insertOrThrow("\"" + table.name + "\"", null, table.toValues(this));
        } else {
            db.update("\"" + table.name + "\"", table.toValues(this), "\"" + table.idName + "\" = ?",
                    new String[]{String.valueOf(id)});
        }
        return id;
    }

    public final void delete() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase().delete("\"" + table.name + "\"", "\"" + table.idName + "\" = ?",
                new String[]{String.valueOf(id)});
    }
}
