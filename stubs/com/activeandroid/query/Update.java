/*
 * Stand-in for ActiveAndroid (not served): UPDATE of model rows, with the values bound as
 * parameters.
 */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Update {
    private final Class<? extends Model> type;
    private String set;
    private String where;
    private final List<Object> arguments = new ArrayList<>();

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Update set(String clause, Object... args) {
        set = clause;
        arguments.addAll(0, Arrays.asList(args));
        return this;
    }

    public Update where(String clause, Object... args) {
        where = clause;
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        String sql = "UPDATE \"" + TableInfo.of(type).getTableName() + "\" SET " + set
                + (where == null ? "" : " WHERE " + where);
        ActiveAndroid.getDatabase().execSQL(sql, arguments.toArray());
    }
}
