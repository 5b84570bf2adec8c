package com.einmalfel.earl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Earl feed library: the items of one feed.
 */
public class Feed {

    final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

}
