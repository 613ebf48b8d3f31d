/*
 * Stand-in for ActiveAndroid (not served): the FROM, WHERE, ORDER BY and LIMIT of a query, with
 * the where-arguments bound as parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> type;
    private final String verb;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, String verb) {
        this.type = type;
        this.verb = verb;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        return append("AND", clause, args);
    }

    public From or(String clause, Object... args) {
        return append("OR", clause, args);
    }

    private From append(String operator, String clause, Object... args) {
        if (where.length() > 0) {
            where.append(' ').append(operator).append(' ');
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    private String sql() {
        StringBuilder sql = new StringBuilder(verb).append(" FROM \"")
                .append(TableInfo.of(type).getTableName()).append('"');
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String[] args = arguments.toArray(new String[0]);
        List<T> rows = new ArrayList<>();
        if (!verb.startsWith("SELECT")) {
            db.execSQL(sql(), args);
            return rows;
        }
        try (Cursor cursor = db.rawQuery(sql(), args)) {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            TableInfo table = TableInfo.of(type);
            while (cursor.moveToNext()) {
                Model row = constructor.newInstance();
                table.load(row, cursor);
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a no-argument constructor", e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        if (verb.startsWith("SELECT")) {
            limit(1);
        }
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
