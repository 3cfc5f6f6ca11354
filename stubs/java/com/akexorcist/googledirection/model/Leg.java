/* Stand-in for the directions library behind drawPath, which nothing calls: see README. */
package com.akexorcist.googledirection.model;

import java.util.List;

public interface Leg {
    List<Step> getStepList();
}
