package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

/**
 * Interface that handles changes in the accelerometer.
 * 
 */
public interface AccelerometerListener {

	/**
	 * This method is called when we detect a change in the x-y-z values of the
	 * accelerometer.
	 * 
	 * @param x the x value.
	 * @param y the y value.
	 * @param z the z value.
	 */
	public void onAccelerationChanged(float x, float y, float z);

	/**
	 * This method is called when a "shake" is detected from the accelerometer.
	 * 
	 * @param force the force of the shake.
	 */
	public void onShake(float force);
}
