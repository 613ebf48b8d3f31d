package io.melrevan.virtualapp.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A cached answer: the data's JSON text under its request's key.
 */
@Table(name = "CacheBean")
public class CacheBean extends Model {

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
