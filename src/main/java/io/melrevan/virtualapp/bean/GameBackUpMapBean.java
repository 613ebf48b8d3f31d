package io.melrevan.virtualapp.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The home backup rotation: for each game id, the id of the backup game that last took its place.
 */
public class GameBackUpMapBean implements Serializable {
    private final Map<Integer, Integer> mapList;

    /** @param mapList kept as it is (not copied), and stored with this bean, so it must be serializable */
    public GameBackUpMapBean(Map<Integer, Integer> mapList) {
        this.mapList = mapList;
    }

    public Map<Integer, Integer> getMapList() {
        return mapList;
    }
}
