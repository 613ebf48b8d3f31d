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
            // A row that breaks a unique column is not stored, and the model stays unsaved.
            long row = db.insert("\"" + table.name + "\"", null, table.toValues(this));
            id = row == -1 ? null : row;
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
