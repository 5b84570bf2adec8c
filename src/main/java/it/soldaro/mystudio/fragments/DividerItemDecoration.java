package it.soldaro.mystudio.fragments;

import android.content.Context;

/**
 * The theme's list divider between the rows of a vertical list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }

}
