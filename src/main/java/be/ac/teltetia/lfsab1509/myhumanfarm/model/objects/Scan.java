package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

import com.google.android.gms.maps.model.LatLng;

/**
 * Object that handles data relative to the scans that have been made in the past.
 * 
 */
public class Scan {

	/** The position of this scan on the map. */
	private final LatLng position;

	/** The time at which the scan was done. */
	private final long time;

	/** The number of people captured during the scan. */
	private int capturedHumans = 0;

	/**
	 * Instantiates a new scan.
	 * 
	 * @param latitude the latitude of the scan on the map.
	 * @param longitude the longitude of the scan on the map.
	 * @param time the time when the scan was done.
	 * @param capturedHumans the number of captured humans during this scan.
	 */
	public Scan(double latitude, double longitude, long time, int capturedHumans) {
		// This constructor restores a saved scan together with its capture count.
		this.position = new LatLng(latitude, longitude);
		this.time = time;
		this.capturedHumans = capturedHumans;
	}

	/**
	 * Instantiates a new scan.
	 * 
	 * @param position the position of this scan on the map.
	 * @param time the time when the scan was done.
	 */
	public Scan(LatLng position, long time) {
		// capturedHumans keeps its field initializer of 0. Captures are added later through
		// addCapturedHumans.
		this.position = position;
		this.time = time;
	}

	/**
	 * Gets the position of this scan on the map.
	 * 
	 * @return the position of this scan on the map.
	 */
	public LatLng getPosition() {
		return position;
	}

	/**
	 * Gets the number of captured humans during this scan.
	 * 
	 * @return the number of captured humans during this scan.
	 */
	public int getCapturedHumans() {
		return capturedHumans;
	}

	/**
	 * Gets the time when this scan was done.
	 * 
	 * @return the time when this scan was done.
	 */
	public long getTime() {
		return time;
	}

	/**
	 * Adds some captured humans to the total number of captures during this scan.
	 * 
	 * @param add number of humans captured.
	 */
	public void addCapturedHumans(int add) {
		// The argument is not checked, so a negative value lowers the total.
		capturedHumans += add;
	}

}
