/*
 * Lists favourite addresses exactly as AirportAdapter does and adds no behaviour of its own.
 */
package com.torvodor.executivecars.adapter;

import com.torvodor.executivecars.FullScreenMapActivity;

import java.util.List;

public class OthersAdapter extends AirportAdapter {
    public OthersAdapter(FullScreenMapActivity activity, List<String> addresses) {
        super(activity, addresses);
    }
}
