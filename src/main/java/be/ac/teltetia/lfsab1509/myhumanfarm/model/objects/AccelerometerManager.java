package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the device's accelerometer between start and stop, and hands each reading to an
 * AccelerometerListener; a reading whose acceleration beyond gravity passes SHAKE_THRESHOLD is
 * also a shake.
 */
public class AccelerometerManager implements SensorEventListener {

	/** In m/s², beyond gravity. */
	public static final float SHAKE_THRESHOLD = 8f;

	private final SensorManager sensorManager;
	private final AccelerometerListener listener;

	public AccelerometerManager(Context context, AccelerometerListener listener) {
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.listener = listener;
	}

	public void start() {
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		listener.onAccelerationChanged(x, y, z);
		float force = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force > SHAKE_THRESHOLD) {
			listener.onShake(force);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
