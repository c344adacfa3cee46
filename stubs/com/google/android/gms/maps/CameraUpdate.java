// Stand-in for the Google Maps Android API's CameraUpdate: where the camera is to look, which the
// GoogleMap stand-in, drawing nothing, ignores.
package com.google.android.gms.maps;

public final class CameraUpdate {

	CameraUpdate() {
	}
}
