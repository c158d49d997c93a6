/*
 * Gson model of one server category, with its channels nested inside it.
 */
package com.f20.soccer.livehd.models;

import java.util.List;

public class Category {
    public String cid;
    public String category_name;
    public String category_image;
    public List<Channel> channels;
}
