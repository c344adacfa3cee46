// Stand-in for the Google Maps Android API's CircleOptions.
package com.google.android.gms.maps.model;

public final class CircleOptions {

	LatLng center;
	double radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** The radius in metres. */
	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}
}
