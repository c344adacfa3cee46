/*
 * Shows the whip screen: a wheel animation built from nine frames, and an AccelerometerManager
 * that calls this activity only between onResume and onPause. Each shake above the manager's
 * threshold plays a whip sound, speeds up the wheel by the shake's force and raises the game's
 * submission through the shared Mothership application object.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.AccelerometerListener;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.AccelerometerManager;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.Utils;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.WheelAnimDrawable;

/**
 * The whip screen: shaking the phone whips the humans, who turn the wheel faster and submit.
 */
public class AccelerometerActivity extends FragmentActivity implements AccelerometerListener {

	private Mothership mothership;
	private AccelerometerManager accelerometer;
	private WheelAnimDrawable wheel_anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerometer);
		mothership = (Mothership) getApplicationContext();
		accelerometer = new AccelerometerManager(this, this);

		// The wheel of humans, with the frames of the main menu's wheel
		wheel_anim = new WheelAnimDrawable();
		// Uses frames white0 to white8, and shows each one for 50 ms.
		for (int i = 0; i < 9; i++) {
			wheel_anim.addFrame(getResources().getDrawable(Utils.getResourceId("white" + i, R.drawable.class)), 50);
		}
		ImageView wheel_animIV = (ImageView) findViewById(R.id.wheel_animIV);
		wheel_animIV.setBackground(wheel_anim);
		wheel_anim.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stop in onPause, so the sensor is read only while this screen is in front.
		accelerometer.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		accelerometer.stop();
	}

	@Override
	public void onAccelerationChanged(float x, float y, float z) {
		// Only shakes whip the humans.
	}

	@Override
	public void onShake(float force) {
		// Picks either whip sound with even odds.
		mothership.sound.setSound(this, Math.random() < 0.5 ? R.raw.whip1 : R.raw.whip2);
		wheel_anim.fouet((int) force);
		// Submission grows by a tenth of the force beyond gravity, so a shake of 12 m/s² adds 1.2.
		// Because onShake only fires above 8, each call adds more than 0.8.
		mothership.dynamicData.incSubmission(force / 10);
	}

	public void backToHQ(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}
}
