/* Stand-in for the Places SDK's Place: the type only, see README. */
package com.google.android.libraries.places.api.model;

public abstract class Place {
}
