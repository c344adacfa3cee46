/*
 * Drives the HQ screen through Robolectric, from a game started on the main menu, and checks both
 * what the player sees and what the farm data becomes. Tests change DynamicData or the buildings
 * directly, then call comeBack so the same HQ passes through its resume again and reacts to the
 * new state. Dialogs are read and answered as the latest dialog, and tutorial texts are compared
 * with PersistantData.tutorials by step number.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.EMActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HRMActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.LABActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MainActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MapActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.StatisticsActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.WipActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.MessageDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.TwoChoicesDialogFragment;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HQTest extends GameTest {

	private void build(String type) {
		// Places the building through Mothership at a fixed point, so HQ tests get buildings
		// without going through the map screen.
		mothership().createBuilding(new Building(PersistantData.getBuildingType(type), new LatLng(50, 4)));
	}

	/** The player leaves HQ for another screen and comes back. */
	private void comeBack(ActivityController<HQActivity> hq) {
		// Stops and returns without destroying the activity, so views already fetched stay valid;
		// idle() lets whatever HQ posted on the main looper while resuming, such as a dialog,
		// appear before the checks.
		hq.pause().stop().restart().start().resume();
		idle();
	}

	private void opens(HQActivity hq, int button, Class<? extends Activity> screen) {
		tap(hq, button);
		// getNextStartedActivity takes the intent off Robolectric's record, so each call reads
		// what this tap started, as long as nothing else was left there.
		assertEquals(screen.getName(), shadowOf(hq).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hqButtonsOpenTheScreens() {
		ActivityController<HQActivity> controller = newGame(menu(), "Boss");
		mothership().setTutoEnabled(false);
		HQActivity hq = controller.get();
		build("HeadQuarters");
		// The new game's HQ has already started other screens; clearing their intents keeps them
		// out of the opens() checks below.
		shadowOf(hq).clearNextStartedActivities();
		assertFalse(hq.findViewById(R.id.hq_button_lab).isClickable());
		assertEquals(View.GONE, hq.findViewById(R.id.hq_button_help).getVisibility());
		assertEquals(R.drawable.bg0, shadowOf(((ImageView) hq.findViewById(R.id.hqbg)).getDrawable()).getCreatedFromResId());

		// The Laboratory, mission 2 and tutorial state 12 are all set before a single comeBack, so
		// the checks that follow do not show which change enables which control.
		build("Laboratory");
		mothership().dynamicData.setCurrentMission(2);
		mothership().dynamicData.setTutoState(12);
		comeBack(controller);
		assertTrue(hq.findViewById(R.id.hq_button_lab).isClickable());
		assertEquals(View.VISIBLE, hq.findViewById(R.id.hq_button_help).getVisibility());
		assertEquals(R.drawable.bg2, shadowOf(((ImageView) hq.findViewById(R.id.hqbg)).getDrawable()).getCreatedFromResId());

		opens(hq, R.string.go_em, EMActivity.class);
		opens(hq, R.string.go_hrm, HRMActivity.class);
		opens(hq, R.string.go_lab, LABActivity.class);
		opens(hq, R.string.go_buildings, MapActivity.class);
		opens(hq, R.string.go_hunting, MapActivity.class);
		opens(hq, R.string.go_stats, StatisticsActivity.class);
		opens(hq, R.string.go_wip, WipActivity.class);
		tap(hq, R.string.exit);
		assertTrue(hq.isFinishing());
	}

	@Test
	public void randomEventComesWhenItsTimeIsUp() {
		ActivityController<HQActivity> controller = newGame(menu(), "Events");
		mothership().setTutoEnabled(false);
		DynamicData data = mothership().dynamicData;
		data.setMaxPopulation(20);
		data.addHumans(10);
		data.setDeathRate(60);
		data.setTimeBeforeNextEvent(0);
		// With these figures every event shows its dialog
		comeBack(controller);
		assertNotNull(ShadowDialog.getLatestDialog());
		// Once the event fires, a new delay is drawn above MIN_TIME_BETWEEN_EVENTS and at most
		// MAX_TIME_BETWEEN_EVENTS, so the zero set above cannot remain.
		assertTrue(data.getTimeBeforeNextEvent() > DynamicData.MIN_TIME_BETWEEN_EVENTS);
		assertTrue(data.getTimeBeforeNextEvent() <= DynamicData.MAX_TIME_BETWEEN_EVENTS);
	}

	@Test
	public void eventAnswersChangeTheFarm() {
		HQActivity hq = newGame(menu(), "Answers").get();
		DynamicData data = mothership().dynamicData;
		data.addHumans(5);
		// Showing the event dialogs by hand tests each answer without waiting on a random draw.
		new TwoChoicesDialogFragment(R.string.revolt, "revolt", R.string.revolt_yes, R.string.revolt_no)
				.show(hq.getSupportFragmentManager(), "TwoChoicesDialogFragment");
		assertEquals(hq.getString(R.string.revolt), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting the revolt raises exposure from a new game's 0 to 5.
		assertEquals(5, data.getExposure(), 0.001);

		new TwoChoicesDialogFragment(R.string.escape_of_a_human, "escape", R.string.escape_yes, R.string.escape_no)
				.show(hq.getSupportFragmentManager(), "TwoChoicesDialogFragment");
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Refusing the escape costs one human: 5 become 4.
		assertEquals(4, data.getPopulation());

		new TwoChoicesDialogFragment(R.string.health_inspector, "inspector", R.string.inspector_yes, R.string.inspector_no)
				.show(hq.getSupportFragmentManager(), "TwoChoicesDialogFragment");
		answer(AlertDialog.BUTTON_POSITIVE);
		// Accepting the inspector takes 10 from the new game's 100 energy.
		assertEquals(90, data.getEnergy(), 0.001);
	}

	@Test
	public void eventDialogsComeBackWhenTheScreenTurns() {
		ActivityController<HQActivity> controller = newGame(menu(), "Turner");
		new MessageDialogFragment(R.string.human_trapped).show(controller.get().getSupportFragmentManager(), "MessageDialogFragment");
		// recreate() rebuilds the activity as a screen turn does; the restored dialog must carry
		// the same text, and its answer must still reach the farm data.
		controller.recreate();
		assertEquals(controller.get().getString(R.string.human_trapped), message());
		answer(AlertDialog.BUTTON_POSITIVE);

		new TwoChoicesDialogFragment(R.string.revolt, "revolt", R.string.revolt_yes, R.string.revolt_no)
				.show(controller.get().getSupportFragmentManager(), "TwoChoicesDialogFragment");
		controller.recreate();
		assertEquals(controller.get().getString(R.string.revolt), message());
		answer(AlertDialog.BUTTON_POSITIVE);
		// The revolt gives 5 exposure here with no humans added, as it did with 5 humans in
		// eventAnswersChangeTheFarm.
		assertEquals(5, mothership().dynamicData.getExposure(), 0.001);
	}

	@Test
	public void tutorialWalksFromHQToTheMapAndBack() {
		MainActivity menu = menu();
		ActivityController<HQActivity> controller = newGame(menu, "Pupil");
		HQActivity hq = controller.get();
		DynamicData data = mothership().dynamicData;
		// Step 0 shows on the building map that HQ opened
		MapActivity map = next(hq, MapActivity.class);
		assertEquals(PersistantData.tutorials.get(0), tutorial());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, data.getTutoState());
		// With a HeadQuarters built and the map closed, HQ can show step 1 itself on its next
		// resume.
		build("HeadQuarters");
		map.finish();

		comeBack(controller);
		assertEquals(PersistantData.tutorials.get(1), tutorial());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, data.getTutoState());

		// Help reopens it from step 12 on
		data.setTutoState(12);
		comeBack(controller);
		tap(hq, R.string.help);
		assertEquals(PersistantData.tutorials.get(12), tutorial());
	}

	@Test
	public void tutorialOptionOffShowsNoTutorial() {
		MainActivity menu = menu();
		mothership().setTutoEnabled(false);
		ActivityController<HQActivity> controller = newGame(menu, "NoTuto");
		build("HeadQuarters");
		// A HeadQuarters and tutorial state 1 are what brought step 1 in
		// tutorialWalksFromHQToTheMapAndBack; with the option off before the game started, no
		// TutoDialogFragment may be added.
		mothership().dynamicData.setTutoState(1);
		comeBack(controller);
		assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("TutoDialogFragment"));
	}

	@Test
	public void topBarShowsTheFarm() {
		HQActivity hq = newGame(menu(), "TopBar").get();
		DynamicData data = mothership().dynamicData;
		data.addHumans(3);
		// Exposure goes from 0 to 50; at that level the eye is tinted yellow, with red and green
		// at full and no blue, multiplied over its image, and a tap toasts the value.
		data.incExposure(50);
		assertEquals("3", ((TextView) hq.findViewById(R.id.human_number)).getText().toString());
		assertEquals("100", ((TextView) hq.findViewById(R.id.energy_level)).getText().toString());
		assertEquals("TopBar", ((TextView) hq.findViewById(R.id.player_name)).getText().toString());
		ImageView eye = (ImageView) hq.findViewById(R.id.exposure_eye);
		assertEquals(new PorterDuffColorFilter(Color.argb(255, 255, 255, 0), PorterDuff.Mode.MULTIPLY), eye.getColorFilter());
		eye.performClick();
		assertEquals("Exposure : 50 %", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exposureAtHundredLosesTheGame() {
		// Kept as a controller so the menu can be resumed at the end, as when the player comes
		// back to it.
		ActivityController<MainActivity> menu = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<HQActivity> controller = newGame(menu.get(), "Loser");
		mothership().dynamicData.incExposure(100);
		assertTrue(mothership().dynamicData.isLost());
		// The loss is already set in the data; resuming HQ brings the lost dialog, and accepting
		// it finishes HQ.
		comeBack(controller);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());

		// Back on the main menu, the saved game is gone
		menu.pause().stop().restart().start().resume();
		assertEquals(0, mothership().game.getNumberOfGames());
	}
}
