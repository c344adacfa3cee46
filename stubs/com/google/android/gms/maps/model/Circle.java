// Stand-in for the Google Maps Android API's Circle: a circle that the GoogleMap stand-in keeps
// until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	private final List<Circle> map;
	private final LatLng center;
	private final double radius;

	public Circle(List<Circle> map, CircleOptions options) {
		this.map = map;
		this.center = options.center;
		this.radius = options.radius;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public void remove() {
		map.remove(this);
	}
}
