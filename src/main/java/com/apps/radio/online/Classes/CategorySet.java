/*
 * Groups up to three categories for one row of the category grid.
 */
package com.apps.radio.online.Classes;

public class CategorySet {

    Category[] categories;
    int COUNT = 3;
    int current = 0;

    public CategorySet(){
        categories = new Category[COUNT];
    }

    /**
     * Returns this while a slot is free. When all three are full, it returns a new set holding c,
     * so callers must keep the returned set; the fourth Add leaves this set at Count 3 and returns
     * one at Count 1.
     */
    public CategorySet Add(Category c) {
        if(current < COUNT) {
            categories[current] = c;
            current ++;
            return this;
        }

        CategorySet catSet = new CategorySet();
        catSet.Add(c);

        return catSet;
    }

    public int Count(){
        return current;
    }

    public Category getCategory(int at){
        if(at >=0 && at < COUNT) {
            return categories[at];
        }
        return null;
    }
}
