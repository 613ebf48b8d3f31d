/*
 * The outer class has no fields and only groups ProductBean, whose id, name and price are private
 * with getters only; price is kept as text, not a number.
 */
package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * Cloud-game play time on sale.
 */
public class CloudTimeBean implements Serializable {

    /** A play-time card on sale. */
    public static class ProductBean implements Serializable {
        private int id;
        private String name;
        private String price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
