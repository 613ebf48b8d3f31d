/*
 * Pairs an integer order filter type code with its display label. Both values are set only in the
 * constructor.
 */
package io.melrevan.virtualapp.ui.wallet;

public class OrderFilterItem {

    int type;
    String label;

    public OrderFilterItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }
}
