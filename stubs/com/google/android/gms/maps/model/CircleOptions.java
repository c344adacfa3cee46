// Stand-in for the Google Maps Android API's CircleOptions: the GoogleMap stand-in draws no
// circle, so where and how large it is are not kept.
package com.google.android.gms.maps.model;

public final class CircleOptions {

	public CircleOptions center(LatLng center) {
		return this;
	}

	/** The radius in metres. */
	public CircleOptions radius(double radius) {
		return this;
	}
}
