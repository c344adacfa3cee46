// Stand-in for the Google Maps Android API, which no registry here serves: it renders no map.
// It keeps the markers and circles it is given and the listeners the activity sets; longPress and
// tap are the touches that a real map turns into those listeners' calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/** What the map shows now. */
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Circle> circles = new ArrayList<Circle>();

	private int mapType = MAP_TYPE_NORMAL;
	private OnMapLongClickListener longClickListener;
	private OnMarkerClickListener markerClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(markers, options);
		markers.add(marker);
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(circles);
		circles.add(circle);
		return circle;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A long press on the map at the given point. */
	public void longPress(LatLng point) {
		if (longClickListener != null) {
			longClickListener.onMapLongClick(point);
		}
	}

	/** A tap on a marker that the map shows. */
	public boolean tap(Marker marker) {
		return markers.contains(marker) && markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
