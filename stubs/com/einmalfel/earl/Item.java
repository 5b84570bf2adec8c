package com.einmalfel.earl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Earl feed library: one feed item, null where its element is missing.
 */
public class Item {

    final Map<String, String> fields = new HashMap<>();

    public String getTitle() {
        return fields.get("title");
    }

    public String getDescription() {
        return fields.get("description");
    }

    public String getLink() {
        return fields.get("link");
    }

}
