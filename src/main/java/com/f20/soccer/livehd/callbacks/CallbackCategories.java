/*
 * Holds a categories response: a status string, a count that starts at -1, a second string field
 * and a list of Category objects.
 */
package com.f20.soccer.livehd.callbacks;

import com.f20.soccer.livehd.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CallbackCategories {

    public String status = "";
    public int count = -1;
    public String categories2 = "";
    public List<Category> categories = new ArrayList<>();

}
