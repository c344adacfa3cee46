/*
 * Opens the human-resources screen from HQ with a chosen number of humans and checks its figures,
 * the purify button, the drug toggle and the shake-to-whip screen. The whip test feeds
 * accelerometer events through Robolectric's sensor manager shadow and reads the farm data those
 * events change.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.AccelerometerActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HRMActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class HumansTest extends GameTest {

	/**
	 * The tutorial is turned off after the new game but before HRM opens, so no tutorial dialog
	 * sits over the screen under test.
	 */
	private ActivityController<HRMActivity> humanScreen(int humans) {
		HQActivity hq = newGame(menu(), "Keeper").get();
		mothership().setTutoEnabled(false);
		mothership().dynamicData.addHumans(humans);
		tap(hq, R.string.go_hrm);
		return nextController(hq, HRMActivity.class);
	}

	private String text(HRMActivity hrm, int id) {
		return ((TextView) hrm.findViewById(id)).getText().toString();
	}

	@Test
	public void humanResourcesShowPurifyAndDrugs() {
		HRMActivity hrm = humanScreen(4).get();
		DynamicData data = mothership().dynamicData;
		assertEquals("4/10", text(hrm, R.id.NumberOfHumans));
		assertEquals("0/0", text(hrm, R.id.NumberOfWorkingHumans));
		assertEquals("50%", text(hrm, R.id.Submission));
		assertEquals("100%", text(hrm, R.id.Strength));
		assertEquals("0.5", text(hrm, R.id.Productivity));
		assertEquals(View.GONE, hrm.findViewById(R.id.ToggleDrug).getVisibility());

		// Purifying one of four humans: 1 / 3 of submission more
		tap(hrm, R.string.purify);
		assertEquals(3, data.getPopulation());
		assertEquals("83%", text(hrm, R.id.Submission));
		assertEquals(1, data.getDeadHumans());

		// A fresh HRM is built to read the unlocked drugs; switching them on doubles strength,
		// 100% to 200%, and shows a 50.0% death rate.
		data.setDrugsUnlocked(2);
		hrm = org.robolectric.Robolectric.buildActivity(HRMActivity.class).setup().get();
		((ToggleButton) hrm.findViewById(R.id.ToggleDrug)).performClick();
		assertEquals("200%", text(hrm, R.id.Strength));
		assertEquals("50.0%", text(hrm, R.id.DeathRate));
	}

	@Test
	public void purifyWithNobodyToPurify() {
		HRMActivity hrm = humanScreen(0).get();
		// With zero humans, purify ends in a toast.
		tap(hrm, R.string.purify);
		assertEquals("No human to purify :(", ShadowToast.getTextOfLatestToast());
	}

	private void shake(SensorManager sensors, Sensor accelerometer, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, 0, z}).build());
	}

	@Test
	public void shakingThePhoneWhipsTheHumans() {
		ActivityController<HRMActivity> hrm = humanScreen(4);
		SensorManager sensors = (SensorManager) mothership().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the tap that opens the whip screen, so it exists when
		// that screen sets up.
		shadowOf(sensors).addSensor(accelerometer);
		tap(hrm.get(), R.string.whip);
		// HRM is paused and stopped as when another screen covers it, then restarted at the end to
		// read the changed submission.
		hrm.pause().stop();
		AccelerometerActivity whip = next(hrm.get(), AccelerometerActivity.class);

		// Just below the threshold of 8 m/s² beyond gravity, then just above it: a tenth of the force
		shake(sensors, accelerometer, SensorManager.GRAVITY_EARTH + 7.9f);
		assertEquals(50, mothership().dynamicData.getSubmission(), 0.001);
		// 7.9 beyond gravity left submission at 50; 8.5 beyond adds 8.5 × 0.1 = 0.85, giving
		// 50.85, and plays the whip sound.
		shake(sensors, accelerometer, SensorManager.GRAVITY_EARTH + 8.5f);
		assertEquals(50.85, mothership().dynamicData.getSubmission(), 0.001);
		assertTrue(mothership().sound.sound.isPlaying());

		tap(whip, R.string.back);
		assertTrue(whip.isFinishing());
		hrm.restart().start().resume();
		// The label rounds to a whole percent: 50.85 shows as 51%.
		assertEquals(Math.round(mothership().dynamicData.getSubmission()) + "%", text(hrm.get(), R.id.Submission));
	}
}
