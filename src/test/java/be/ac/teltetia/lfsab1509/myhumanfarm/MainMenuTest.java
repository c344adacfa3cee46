/*
 * Runs the main menu: start-up loading, a new game with its name checks and three slots, loading
 * and deleting saved games, the menu music and the wheel. Several tests move the saved Game.hour
 * back by SQL to play time away, then load the slot and check what the loaded DynamicData made of
 * that time. Dialogs are answered as the latest dialog, some of them after a recreate().
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Scan;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.WheelAnimDrawable;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MainActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MapActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MissionActivity;

import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends GameTest {

	@Test
	public void startLoadsTheGameDataFontsDatabaseMusicAndWheel() {
		// Building the menu alone loads the building types, fonts, database, music and wheel; no
		// tap is needed.
		MainActivity menu = menu();
		assertEquals("HeadQuarters", PersistantData.buildingTypes.get(0).getName());
		assertNotEquals(Typeface.MONOSPACE, mothership().titleFont);
		assertNotEquals(Typeface.MONOSPACE, mothership().nameFont);
		assertTrue(mothership().game.getDb().isOpen());
		assertEquals(1, rows("Shared"));
		assertTrue(mothership().sound.music.isPlaying());
		assertTrue(((WheelAnimDrawable) ((ImageView) menu.findViewById(R.id.wheel_animIV)).getBackground()).isRunning());
	}

	@Test
	public void newGameChecksTheNameAndOpensHQ() {
		MainActivity menu = menu();
		tap(menu, R.string.new_game);
		// An empty name is refused with a toast.
		tap(menu, R.string.start);
		assertEquals("Enter a name", ShadowToast.getTextOfLatestToast());

		((EditText) menu.findViewById(R.id.name_input)).setText("Alexandrina");
		tap(menu, R.string.start);
		HQActivity hq = next(menu, HQActivity.class);
		// The name is cut to 10 characters: Alexandrina, 11 long, is stored as Alexandrin in the
		// data and in the saved names.
		assertEquals("Alexandrin", mothership().dynamicData.getUserName());
		assertEquals("Alexandrin", mothership().game.getUserNames()[0]);
		// With no HeadQuarters yet, HQ opens the building map; the mission screen comes on top
		next(hq, MissionActivity.class);
		next(hq, MapActivity.class);

		tap(menu, R.string.new_game);
		((EditText) menu.findViewById(R.id.name_input)).setText("Alexandrin");
		// The cut name is now taken, so entering it again is refused.
		tap(menu, R.string.start);
		assertEquals("Name already picked", ShadowToast.getTextOfLatestToast());

		// Back on the menu, two more games fill the three slots
		newGame(menu(), "Bob");
		newGame(menu(), "Carol");
		// The refused duplicate took no slot; Alexandrin, Bob and Carol hold all three.
		tap(menu(), R.string.new_game);
		assertEquals("No slot available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadGameShowsTheSlotsAndRestoresTheGame() {
		MainActivity menu = menu();
		newGame(menu, "Loader");
		DynamicData data = mothership().dynamicData;
		mothership().createBuilding(new Building(PersistantData.getBuildingType("HeadQuarters"), new LatLng(50, 4)));
		data.addPreviousScan(new Scan(new LatLng(50, 4), 1000L));
		// The capture count is set by SQL since no hunt is played; the load must read it back.
		mothership().game.getDb().execSQL("update Scan set capturedHumans = 3");
		data.setEnergy(1000);
		mothership().buyAmelioration(PersistantData.getAmeliorations("iShip 5C"));
		mothership().buyAmelioration(PersistantData.getAmeliorations("Nursery plans"));
		// The player left 100 seconds ago
		mothership().game.getDb().execSQL("update Game set hour = hour - 100000");

		tap(menu, R.string.load_game);
		String slot = ((Button) menu.findViewById(R.id.slotA)).getText().toString();
		// The label starts with the name, a mission and percent line, and the first 10 characters
		// of the creation time.
		assertTrue(slot, slot.startsWith("Loader\nMission 1 | 0%\n" + data.getCreationTime().substring(0, 10)));
		assertEquals("Empty slot", ((Button) menu.findViewById(R.id.slotB)).getText().toString());
		menu.findViewById(R.id.slotB).performClick();
		assertEquals("Empty slot", ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.slotA).performClick();
		next(menu, HQActivity.class);
		DynamicData loaded = mothership().dynamicData;
		// Loading makes a new DynamicData instead of reusing the one changed above.
		assertNotEquals(data, loaded);
		assertEquals("HeadQuarters", loaded.getHq().getType().getName());
		assertEquals(3, loaded.getPreviousScans().get(0).getCapturedHumans());
		assertTrue(loaded.isBuildingUnlocked("Nursery"));
		assertEquals(2, loaded.getIShip());
		// Exposure 1 from the building, less 100 s at 0.001 a second
		assertEquals(0.9, loaded.getExposure(), 0.01);
		// The new game counted as one loaded game; this load is the second.
		assertEquals(2, loaded.getLoadedGames());
	}

	@Test
	public void loadedGameKeepsItsFractionsAndItsSubmissionDecay() {
		MainActivity menu = menu();
		ActivityController<HQActivity> hq = newGame(menu, "Fractions");
		DynamicData data = mothership().dynamicData;
		data.addHumans(5);
		Building generator = new Building(PersistantData.getBuildingType("Generator"), new LatLng(50, 4));
		mothership().createBuilding(generator);
		generator.setAssignedHumans(5);
		data.setStockableEnergy(1000);
		data.setEnergy(20.54);
		data.setSubmission(49.83);
		// The energy the Generator's 5 workers make in 100 s is taken before leaving, so the check
		// after loading needs no formula of its own; HQ is paused before the saved hour moves back
		// 100 000 ms.
		double madeIn100Seconds = data.getEnergyPerSecond() * 100;
		hq.pause();
		mothership().game.getDb().execSQL("update Game set hour = hour - 100000");

		tap(menu, R.string.load_game);
		menu.findViewById(R.id.slotA).performClick();
		hq = nextController(menu, HQActivity.class);
		DynamicData loaded = mothership().dynamicData;
		// Energy keeps its decimals: 20.54 plus the 100 s of production.
		assertEquals(20.54 + madeIn100Seconds, loaded.getEnergy(), 0.001);
		// Submission falls 0.001 a second: 49.83 − 100 × 0.001 = 49.73, and 10 s of the running
		// game take it to 49.72.
		assertEquals(49.73, loaded.getSubmission(), 0.0001);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(49.72, loaded.getSubmission(), 0.0005);

		// A month away, longer than an int of milliseconds holds, fills the storage
		hq.pause();
		// 2 592 000 000 ms is 30 days, above Integer.MAX_VALUE of 2 147 483 647; energy must stop
		// at the 1000 storage and submission at 0.
		mothership().game.getDb().execSQL("update Game set hour = hour - 2592000000");
		tap(menu, R.string.load_game);
		menu.findViewById(R.id.slotA).performClick();
		next(menu, HQActivity.class);
		assertEquals(1000, mothership().dynamicData.getEnergy(), 0.001);
		assertEquals(0, mothership().dynamicData.getSubmission(), 0.001);
	}

	@Test
	public void nameScreenSurvivesHomeAndItsBackReplacesTheMusic() {
		ActivityController<MainActivity> menu = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		MediaPlayer first = mothership().sound.music;
		tap(menu.get(), R.string.new_game);
		// The name screen opened by new game must still be shown after the menu's pause-to-resume,
		// since back is found on it.
		menu.pause().stop().restart().start().resume();
		tap(menu.get(), R.string.back);
		next(menu.get(), MainActivity.class);
		// Back starts a new MainActivity; the first music player must be released, in END state,
		// while the new music plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(mothership().sound.music.isPlaying());
	}

	@Test
	public void deleteConfirmedAfterTheScreenTurns() {
		ActivityController<MainActivity> menu = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		newGame(menu.get(), "Turner");
		tap(menu.get(), R.string.load_game);
		menu.get().findViewById(R.id.checkBoxA).performClick();
		tap(menu.get(), R.string.delete);
		// recreate() falls between the tap on delete and the answer, so the confirm dialog must be
		// restored.
		menu.recreate();
		assertEquals(menu.get().getString(R.string.delete_message), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, mothership().game.getNumberOfGames());
	}

	@Test
	public void deleteGamesAfterConfirming() {
		MainActivity menu = menu();
		newGame(menu, "Ann");
		menu = menu();
		newGame(menu, "Ben");
		tap(menu, R.string.load_game);
		CheckBox a = (CheckBox) menu.findViewById(R.id.checkBoxA);
		// Delete stays off until a box is checked.
		assertFalse(menu.findViewById(R.id.delete_button).isClickable());

		a.performClick();
		assertTrue(menu.findViewById(R.id.delete_button).isClickable());
		tap(menu, R.string.delete);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Refusing unchecks A and keeps both games.
		assertFalse(a.isChecked());
		assertEquals(2, mothership().game.getNumberOfGames());

		a.performClick();
		tap(menu, R.string.delete);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, mothership().game.getNumberOfGames());
		// Confirming removes Ann, so Ben moves to the first name.
		assertEquals("Ben", mothership().game.getUserNames()[0]);
	}

	@Test
	public void wheelClicksWhipAndUnlockTheAchievementOnce() {
		MainActivity menu = menu();
		for (int i = 0; i < 101; i++) {
			menu.findViewById(R.id.wheel_animIV).performClick();
		}
		assertTrue(mothership().sound.sound.isPlaying());
		// The shared data is reloaded so the count of 101 is read back, and the achievement table
		// must hold one row despite the many clicks.
		mothership().loadSharedData();
		assertEquals(101, mothership().getWheelClick());
		assertEquals(1, rows("Achievement"));
		assertEquals("Wheel click", mothership().game.getAchievements().get(0));

		tap(menu, R.string.quit);
		assertTrue(menu.isFinishing());
	}
}
