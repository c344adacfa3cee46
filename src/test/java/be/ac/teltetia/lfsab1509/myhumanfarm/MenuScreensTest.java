/*
 * Drives the main menu into its options, achievements and credits screens with the GameTest
 * helpers, tapping buttons by label resource and taking the activity each tap starts. Checks read
 * both the views and the object mothership() returns, which holds the game, its database and the
 * music. Settings and achievement rows are checked again after a new menu, a recreate or a
 * database write.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.AchievementsActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.CreditsActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MainActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.OptionsActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class MenuScreensTest extends GameTest {

	@Test
	public void optionsSwitchesAreRemembered() {
		MainActivity menu = menu();
		tap(menu, R.string.options);
		OptionsActivity options = next(menu, OptionsActivity.class);
		ToggleButton music = (ToggleButton) options.findViewById(R.id.ToggleMusic);
		// Music starts switched on, so the click below turns it off.
		assertTrue(music.isChecked());

		music.performClick();
		((ToggleButton) options.findViewById(R.id.ToggleSound)).performClick();
		((ToggleButton) options.findViewById(R.id.ToggleTuto)).performClick();
		// The music stops as soon as it is switched off, before any reload.
		assertFalse(mothership().isMusicRunning());
		// Reloading first makes the checks below read the saved switches, not only what the clicks
		// set in memory.
		mothership().loadSharedData();
		assertFalse(mothership().isMusicEnabled());
		assertFalse(mothership().isSoundEnabled());
		assertFalse(mothership().isTutoEnabled());

		// The next start reads them back
		menu = menu();
		tap(menu, R.string.options);
		assertFalse(((ToggleButton) next(menu, OptionsActivity.class).findViewById(R.id.ToggleMusic)).isChecked());
	}

	@Test
	public void achievementsShowWhatIsUnlockedAndClear() {
		MainActivity menu = menu();
		tap(menu, R.string.achievements);
		AchievementsActivity board = next(menu, AchievementsActivity.class);
		assertEquals(View.VISIBLE, board.findViewById(R.id.NoAchievement).getVisibility());
		// With nothing unlocked, the placeholder shows and the clear button takes no taps.
		assertFalse(board.findViewById(R.id.ClearButton).isClickable());

		// A new game unlocks "Welcome aboard", the first of the list
		newGame(menu(), "Player");
		tap(menu, R.string.achievements);
		ActivityController<AchievementsActivity> controller = nextController(menu, AchievementsActivity.class);
		ListView list = (ListView) controller.get().findViewById(R.id.AchievementsListView);
		// Only index 0 is unlocked, so the adapter enables that row and leaves index 1 disabled.
		assertTrue(list.getAdapter().isEnabled(0));
		assertFalse(list.getAdapter().isEnabled(1));
		shadowOf(list).performItemClick(0);
		// The description stays when the screen turns
		controller.recreate();
		board = controller.get();
		// The message is read after recreate, so the dialog the click opened must outlast it.
		String message = message();
		assertTrue(message, message.startsWith("Welcome aboard : \n\nStart a farm."));
		assertTrue(message, message.contains("(Unlocked on "));
		answer(AlertDialog.BUTTON_POSITIVE);

		tap(board, R.string.clear);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Answering no keeps the single row; only the positive answer deletes it.
		assertEquals(1, rows("Achievement"));
		tap(board, R.string.clear);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows("Achievement"));

		// Unlock dates are millisecond times, past what an int holds
		mothership().game.addAchievement("Welcome aboard");
		// The row is written straight through SQL so that only getDateAchievements' read is
		// tested; 1765000000000 is far above 2147483647.
		mothership().game.getDb().execSQL("update Achievement set date = 1765000000000");
		assertEquals(Long.valueOf(1765000000000L), mothership().game.getDateAchievements().get(0));
	}

	@Test
	public void creditsPlayTheFullTrack() {
		MainActivity menu = menu();
		tap(menu, R.string.credits);
		CreditsActivity credits = next(menu, CreditsActivity.class);
		tap(credits, R.string.play_onestop);
		assertTrue(mothership().isMusicRunning());
		assertTrue(mothership().sound.music.isPlaying());
		tap(credits, R.string.back);
		// Back finishes the credits screen.
		assertTrue(credits.isFinishing());
	}
}
