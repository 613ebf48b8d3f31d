// Part of the stand-in for the address_selector library (not served): one place of the address
// list (a province, city, county or street) with the places under it.
package com.xres.address_selector.widget.address_selector;

import java.util.ArrayList;
import java.util.List;

public class Area {
    private String name;
    private List<Area> children;

    public String getName() {
        return name;
    }

    /** The places under this one; none for a street. */
    public List<Area> getChildren() {
        return children == null ? new ArrayList<>() : children;
    }
}
