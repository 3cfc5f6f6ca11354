/*
 * Creates a LinearLayoutManager with the given orientation and reversal and adds no behaviour of
 * its own.
 */
package com.torvodor.executivecars.services;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
