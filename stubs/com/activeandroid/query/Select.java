/*
 * Stand-in for ActiveAndroid (not served): SELECT of whole model rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT *");
    }
}
