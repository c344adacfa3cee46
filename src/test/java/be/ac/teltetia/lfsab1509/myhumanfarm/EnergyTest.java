/*
 * Robolectric tests of the energy screen, driven through the shared GameTest helpers. They start a
 * game from the menu, move the seek bar, tap send, and then check DynamicData, the views, and the
 * mission and victory that follow a send.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.EMActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MissionActivity;

import org.junit.Test;

public class EnergyTest extends GameTest {

	/**
	 * Starts a named game, turns the tutorial off so no tutorial dialog covers the screen, and
	 * opens the energy screen from HQ.
	 */
	private EMActivity energyScreen() {
		HQActivity hq = newGame(menu(), "Sender").get();
		mothership().setTutoEnabled(false);
		tap(hq, R.string.go_em);
		return next(hq, EMActivity.class);
	}

	@Test
	public void sendEnergyWithTheSeekBar() {
		EMActivity em = energyScreen();
		DynamicData data = mothership().dynamicData;
		assertEquals(100, ((ProgressBar) em.findViewById(R.id.progressbar)).getProgress());
		assertEquals("100/100", ((TextView) em.findViewById(R.id.EnergyInProgressBar)).getText().toString());
		assertEquals("0", ((TextView) em.findViewById(R.id.EnergyPerHour)).getText().toString());

		((SeekBar) em.findViewById(R.id.SeekBar)).setProgress(40);
		// Progress 40 sends 40 of the 100 stored, leaving 60.
		tap(em, R.string.send);
		assertEquals(60, data.getEnergy(), 0.001);
		assertEquals(40, data.getSentEnergy());
		assertEquals("40 / 5000", ((TextView) em.findViewById(R.id.TotalCollectedEnergy)).getText().toString());
		assertEquals(View.GONE, em.findViewById(R.id.ToggleOverload).getVisibility());
	}

	@Test
	public void finishedMissionOpensTheMissionScreenAndTheLastOneTheVictory() {
		EMActivity em = energyScreen();
		DynamicData data = mothership().dynamicData;
		// The 4950 already sent plus the 100 stored reach the 5000 shown as the first target,
		// which moves the game to mission 1.
		data.setSentEnergy(4950);
		((SeekBar) em.findViewById(R.id.SeekBar)).setProgress(100);
		tap(em, R.string.send);
		assertEquals(1, data.getCurrentMission());
		MissionActivity mission = next(em, MissionActivity.class);
		assertEquals(R.drawable.scenario1, shadowOf(((ImageView) mission.findViewById(R.id.mission_image)).getDrawable()).getCreatedFromResId());
		assertTrue(mothership().sound.music.isPlaying());
		tap(mission, R.string.dialog_ok);
		assertTrue(mission.isFinishing());

		data.setCurrentMission(5);
		// Ten short of the total, so sending from the last mission ends the game as won, state 1.
		data.setSentEnergy((int) DynamicData.ENERGY_TO_SEND - 10);
		((SeekBar) em.findViewById(R.id.SeekBar)).setProgress(99);
		((SeekBar) em.findViewById(R.id.SeekBar)).setProgress(100);
		// Passing through 99 first makes setting 100 a real change of progress, even if the bar
		// still stood at 100.
		tap(em, R.string.send);
		assertEquals(1, data.getState());
		assertEquals(em.getString(R.string.game_won_description), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(em.isFinishing());
	}

	@Test
	public void overloadSwitchOnceUnlocked() {
		newGame(menu(), "Overload");
		// With generators made overloadable, the toggle shows, and switching it on gives a death
		// rate of 30.
		mothership().dynamicData.setAreGeneratorsOverloadable(2);
		// Built straight after the setting, so the screen reads it on creation.
		EMActivity em = org.robolectric.Robolectric.buildActivity(EMActivity.class).setup().get();
		ToggleButton overload = (ToggleButton) em.findViewById(R.id.ToggleOverload);
		assertEquals(View.VISIBLE, overload.getVisibility());
		overload.performClick();
		assertTrue(mothership().dynamicData.isGeneratorsOverloadOn());
		assertEquals(30, mothership().dynamicData.getDeathRate(), 0.001);
	}
}
