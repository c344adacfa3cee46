// Stand-in for the Google Maps Android API's Circle: a circle that the GoogleMap stand-in keeps
// until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	private final List<Circle> map;

	public Circle(List<Circle> map) {
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}
}
