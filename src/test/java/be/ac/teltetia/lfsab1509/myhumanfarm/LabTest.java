/*
 * Exercises the laboratory's list of upgrades, buying them through its confirm dialog and checking
 * the farm data each purchase changes, then the statistics and work-in-progress screens. A
 * purchase starts a new LABActivity, so the tests carry on with that instance to see the updated
 * list.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.LABActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.StatisticsActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.WipActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class LabTest extends GameTest {

	/**
	 * Names of the Amelioration rows in list order; buy() uses this order to find the row to
	 * click.
	 */
	private ArrayList<String> offered(LABActivity lab) {
		ListView list = (ListView) lab.findViewById(R.id.LaboListView);
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Amelioration) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private void buy(LABActivity lab, String name) {
		ListView list = (ListView) lab.findViewById(R.id.LaboListView);
		// Clicks the row the upgrade holds in the list as it is now; idle() lets the confirm
		// dialog appear before it is accepted.
		shadowOf(list).performItemClick(offered(lab).indexOf(name));
		idle();
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void labSellsUpgradesThatChangeTheGame() {
		newGame(menu(), "Scientist");
		DynamicData data = mothership().dynamicData;
		// Storage and energy are raised to 2000 so each upgrade below can be paid until energy is
		// cut to 10.
		data.setStockableEnergy(2000);
		data.setEnergy(2000);
		LABActivity lab = Robolectric.buildActivity(LABActivity.class).setup().get();
		assertFalse(offered(lab).contains("Long range scanner"));

		buy(lab, "iShip 5C");
		assertEquals(2, data.getIShip());
		// iShip 5C costs 100, 2000 becoming 1900, and is saved as the game's first amelioration.
		assertEquals(1900, data.getEnergy(), 0.001);
		assertEquals("iShip 5C", mothership().game.getAmeliorations(data.getGameId()).get(0));
		// The purchase started a new lab screen; its list drops iShip 5C and now offers Long range
		// scanner.
		lab = next(lab, LABActivity.class);
		assertFalse(offered(lab).contains("iShip 5C"));
		assertTrue(offered(lab).contains("Long range scanner"));

		buy(lab, "Long range scanner");
		assertEquals(150, data.getScanRange(), 0.001);
		lab = next(lab, LABActivity.class);
		buy(lab, "Nursery plans");
		assertTrue(data.isBuildingUnlocked("Nursery"));
		lab = next(lab, LABActivity.class);
		buy(lab, "Overload");
		assertEquals(2, data.getAreGeneratorsOverloadable());

		// Too little energy: a toast, and nothing bought
		data.setEnergy(10);
		lab = next(lab, LABActivity.class);
		buy(lab, "Cloaking");
		assertEquals("You do not have enough energy to buy this amelioration.", ShadowToast.getTextOfLatestToast());
		// The refused Cloaking leaves the ratio unchanged at 0.001.
		assertEquals(0.001, data.getDecreaseExposureRatio(), 0.00001);

		// A change of 1.5 on a whole figure: room for 10 humans becomes room for 15
		Amelioration roomier = new Amelioration("Roomier");
		roomier.setAttribute("maxPopulation");
		roomier.setAttributeChange(1.5);
		roomier.setBuilding("-");
		// Bought through Mothership directly, so no list or dialog is involved.
		mothership().buyAmelioration(roomier);
		assertEquals(15, data.getMaxPopulation());
	}

	@Test
	public void buyDialogComesBackWhenTheScreenTurns() {
		newGame(menu(), "Turner");
		ActivityController<LABActivity> lab = Robolectric.buildActivity(LABActivity.class).setup();
		shadowOf((ListView) lab.get().findViewById(R.id.LaboListView)).performItemClick(offered(lab.get()).indexOf("iShip 5C"));
		idle();
		// The row is clicked and the screen recreated before the answer, so the purchase must
		// survive the dialog's restore.
		lab.recreate();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, mothership().dynamicData.getIShip());
	}

	@Test
	public void statisticsShowTheFigures() {
		HQActivity hq = newGame(menu(), "Stats").get();
		DynamicData data = mothership().dynamicData;
		data.setPlayingTime(3725000);
		data.setHuntedHumans(7);
		data.setTotalEnergy(70);
		data.setWastedEnergy(30);
		// 3 725 000 ms is 3725 s, that is 1 h 2' 5"; 40 sent out of 70 total is 57.14 %; and the
		// new game counts as the one loaded game.
		data.setSentEnergy(40);
		tap(hq, R.string.go_stats);
		StatisticsActivity stats = next(hq, StatisticsActivity.class);
		assertEquals("1h 2' 5\"", ((TextView) stats.findViewById(R.id.PlayingTime)).getText().toString());
		assertEquals("7", ((TextView) stats.findViewById(R.id.NumberOfHuntedHumans)).getText().toString());
		assertEquals("30 %", ((TextView) stats.findViewById(R.id.PercentageOfWaste)).getText().toString());
		assertEquals("57.14 %", ((TextView) stats.findViewById(R.id.RatioOfSolidarity)).getText().toString());
		assertEquals("1", ((TextView) stats.findViewById(R.id.LoadedGame)).getText().toString());
	}

	@Test
	public void wipWheelStopsAndStartsOnATap() {
		WipActivity wip = Robolectric.buildActivity(WipActivity.class).setup().get();
		ImageView wheel = (ImageView) wip.findViewById(R.id.wheel_animIV);
		// The wheel starts running and each click toggles it.
		assertTrue(((AnimationDrawable) wheel.getBackground()).isRunning());
		wheel.performClick();
		assertFalse(((AnimationDrawable) wheel.getBackground()).isRunning());
		wheel.performClick();
		assertTrue(((AnimationDrawable) wheel.getBackground()).isRunning());
		// Its options menu, in the action bar
		assertTrue(wip.getActionBar().isShowing());
		// RoboMenu lets onCreateOptionsMenu run in the test; its first item must be the settings
		// entry.
		RoboMenu menu = new RoboMenu(wip);
		assertTrue(wip.onCreateOptionsMenu(menu));
		assertEquals(wip.getString(R.string.action_settings), menu.getItem(0).getTitle().toString());
		tap(wip, R.string.back);
		assertTrue(wip.isFinishing());
	}
}
