/*
 * Pairs a title with a list of PostReport items, keeping the same list reference it was given and
 * returning it from getItems.
 */
package com.prilevex.marchand.model;

import java.util.List;

public class ItemGroup {
    private String title;
    private List<PostReport> items;

    public ItemGroup(String title, List<PostReport> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<PostReport> getItems() {
        return items;
    }
}
