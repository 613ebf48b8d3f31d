/*
 * ActiveAndroid model for the localCloneGame table, storing a package name with a long version and
 * an add time. Rows carry no other logic; saving and row ids come from Model.
 */
package io.melrevan.virtualapp.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.Model;

@Table(name = "localCloneGame")
public class LocalCloneGameBean extends Model {
    //游戏包名
    @Column(name = "packageName")
    private String packageName;

    /**
     * The version is held as a long, so it can store values beyond the int range.
     */
    @Column(name = "version")
    private long version;

    @Column(name = "addTime")
    private long addTime;



    public long getAddTime() {
        return addTime;
    }

    public String getPackageName() {
        return packageName;
    }


    public long getVersion() {
        return version;
    }



    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public void setVersion(long version) {
        this.version = version;
    }


}
