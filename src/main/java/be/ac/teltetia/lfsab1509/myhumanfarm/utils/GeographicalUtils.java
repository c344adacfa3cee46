package be.ac.teltetia.lfsab1509.myhumanfarm.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Static helpers that convert between metres and map coordinates.
 */
public class GeographicalUtils {

	/** The Constant EQUATOR_LENGTH. */
	private final static int EQUATOR_LENGTH = 40075016;

	
	/** The Constant DEGREE_LAT_PER_METER. */
	private final static double DEGREE_LAT_PER_METER = 8.989526 * Math.pow(10.0, -6.0);

	/** The Constant DEGREE_LONG_PER_METER. */
	private final static double DEGREE_LONG_PER_METER = 1.412439 * Math.pow(10.0, -5.0);

	
	/**
	 * Generate random latitude and longitude coordinates.
	 * 
	 * @param originLatitude
	 *            the origin latitude
	 * @param originLongitude
	 *            the origin longitude
	 * @param maxRadius
	 *            the max radius within which the generated coordinates should
	 *            be located
	 * @return the randomly generated {@link LatLng} object
	 */
	public static LatLng generateRandomLatLng(double originLatitude, double originLongitude, double maxRadius) {
		// r is uniform in [0, maxRadius), not weighted by area, so generated points are denser
		// near the origin.
		double r = maxRadius * Math.random();
		double theta = 2 * Math.PI * Math.random();

		double newLat = originLatitude + r * Math.sin(theta) * DEGREE_LAT_PER_METER;
		// Both metre-to-degree factors are fixed, so the longitude offset does not vary with the
		// origin latitude.
		double newLong = originLongitude + r * Math.cos(theta) * DEGREE_LONG_PER_METER;

		return new LatLng(newLat, newLong);
	}
	
	/**
	 * Calculate the right zoom level that corresponds with the desired map
	 * width in meters. To obtain this, we use the Mercator cylindrical
	 * projection which is extensively used in computer mapping programs for the
	 * WGS84 coordinate system.
	 * 
	 * @param width
	 *            desired map width in meters
	 * @param mapWidth
	 *            current map width in pixels
	 * @param currentLatitude
	 *            Current latitude for accurate longitudinal distance
	 *            distortions.
	 * @return Map zoomlevel
	 */
	public static double calculateZoomLevel(double width, double mapWidth, double currentLatitude) {
		// Computes zoom = log2(EQUATOR_LENGTH * mapWidth * cos(lat) / (width * 256)). Example:
		// width 40075016 m, mapWidth 256 px and latitude 0 give arg 1 and zoom 0. Halving width
		// adds one level, while latitude 60 (cos 0.5) removes one.
		final double latitudinalAdjustment = Math.cos(Math.PI * currentLatitude / 180.0);
		final double arg = EQUATOR_LENGTH * mapWidth * latitudinalAdjustment / (width * 256.0);
		return (Math.log(arg) / Math.log(2.0));
	}
}
