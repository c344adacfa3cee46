// Stand-in for the Google Maps Android API's Marker: a marker that the GoogleMap stand-in keeps
// until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> map;
	private LatLng position;
	private final BitmapDescriptor icon;

	public Marker(List<Marker> map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	/** The drawable resource id of the marker's icon, or 0 for the default one. */
	public int getIconResource() {
		return icon == null ? 0 : icon.resourceId;
	}

	public void remove() {
		map.remove(this);
	}
}
