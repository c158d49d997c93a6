/*
 * Gson model of the item list: city_listing holds the items, each with an id, a name, a store
 * product id and a purchased flag.
 */
package com.f20.soccer.livehd.Model;

import java.util.ArrayList;

/** The subscription items in assets/item_list.json. */
public class ListingResponse {

    public ArrayList<City_listing> city_listing;

    public static class City_listing {
        // the id names the purchase flag: "purchase" + id
        private int id;
        private String name;
        private String product_id;
        /**
         * Gson leaves this false when the file omits it; the purchase screen overwrites it from
         * the stored flags.
         */
        private boolean is_purchase;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProduct_id() {
            return product_id;
        }

        public boolean getIs_purchase() {
            return is_purchase;
        }

        public void setIs_purchase(boolean is_purchase) {
            this.is_purchase = is_purchase;
        }
    }
}
