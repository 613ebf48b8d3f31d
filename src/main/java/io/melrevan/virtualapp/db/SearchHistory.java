/*
 * ActiveAndroid model for the SearchHistory table, pairing a search term with a long time value;
 * its id column is named _id.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(id = "_id", name = "SearchHistory")
public class SearchHistory extends Model {

    @Column(name = "time")
    private long time;

    /**
     * The field searchName is stored in a column named key.
     */
    @Column(name = "key")
    private String searchName;


    public String getSearchName() {
        return searchName;
    }

    public long getTime() {
        return time;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
