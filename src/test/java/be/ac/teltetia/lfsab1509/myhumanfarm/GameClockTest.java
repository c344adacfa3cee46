/*
 * Robolectric tests of the game clock and of achievements. They build a game through GameTest and
 * advance the main looper by fixed numbers of seconds so the clock's ticks run. They then check
 * DynamicData, the HQ view, and the Game and Achievement tables of the database.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;

import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class GameClockTest extends GameTest {

	/**
	 * Places the building at a fixed point, registers it through Mothership, then assigns humans
	 * to it.
	 */
	private Building build(String type, int humans) {
		Building building = new Building(PersistantData.getBuildingType(type), new LatLng(50, 4));
		mothership().createBuilding(building);
		building.setAssignedHumans(humans);
		return building;
	}

	@Test
	public void clockProducesEnergyAndDecaysExposureAndSubmission() {
		newGame(menu(), "Clock");
		DynamicData data = mothership().dynamicData;
		data.addHumans(5);
		build("Generator", 5);
		data.setEnergy(0);
		double exposure = data.getExposure(), submission = data.getSubmission();
		int countdown = data.getTimeBeforeNextEvent();
		long playingTime = data.getPlayingTime();

		// The tolerances of 0.3 energy and 300 ms absorb the timing of the looper's ticks.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// 5 humans at 1 ES a second, strength 100 % and submission 50 %: 2.5 ES a second
		assertEquals(7.5, data.getEnergy(), 0.3);
		assertTrue(data.getExposure() < exposure);
		assertTrue(data.getSubmission() < submission);
		// Playing time grows, and the event countdown shrinks, by the 3000 ms that passed.
		assertEquals(playingTime + 3000, data.getPlayingTime(), 300);
		assertEquals(countdown - 3000, data.getTimeBeforeNextEvent(), 300);
	}

	@Test
	public void fullHumanBuildingGrowsThePopulation() {
		HQActivity hq = newGame(menu(), "Nurse").get();
		DynamicData data = mothership().dynamicData;
		data.unlockBuilding("Nursery");
		data.setEnergy(100);
		data.setStockableEnergy(1000);
		// Energy is set to 500 only after the stockable energy is raised to 1000.
		data.setEnergy(500);
		data.addHumans(2);
		build("Nursery", 1);
		// With one of its two places taken, 20 s bring no new human.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals(2, data.getPopulation());

		data.getBuildings().get(0).setAssignedHumans(2);
		// 0.1 human a second once the two places are taken
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		// Twenty seconds at 0.1 human a second add two, and both the HQ counter and the Game row
		// show 4.
		assertEquals(4, data.getPopulation());
		assertEquals("4", ((TextView) hq.findViewById(R.id.human_number)).getText().toString());
		assertEquals(4, mothership().game.getDb().compileStatement("select population from Game").simpleQueryForLong());
	}

	@Test
	public void achievementReachedIsStoredOnce() {
		newGame(menu(), "Farmer");
		DynamicData data = mothership().dynamicData;
		data.addHumans(10);
		data.killHumans(1);
		data.addHumans(1);
		// The population reaches 10, dips to 9, returns to 10 and is set to 10 again, yet the
		// table holds a single Farmer row.
		data.setPopulation(10);
		assertEquals(1, mothership().game.getDb()
				.compileStatement("select count(*) from Achievement where name = 'Farmer'").simpleQueryForLong());
	}

	@Test
	public void exposurePassing50InPlayUnlocksSpottedOnce() {
		newGame(menu(), "Seen");
		DynamicData data = mothership().dynamicData;
		data.incExposure(49);
		// After 49, Spotted is not yet unlocked. Both later increments of 2 leave exposure past
		// the unlocking point, yet only one row results.
		assertFalse(mothership().game.unlockedAchievements.contains("Spotted"));
		data.incExposure(2);
		data.incExposure(2);
		assertEquals(1, mothership().game.getDb()
				.compileStatement("select count(*) from Achievement where name = 'Spotted'").simpleQueryForLong());
	}

	@Test
	public void achievementsNeedEveryFigureOfTheirRule() {
		newGame(menu(), "alien");
		DynamicData data = mothership().dynamicData;
		// A new game named alien unlocks Who am I? at once.
		assertTrue(mothership().game.unlockedAchievements.contains("Who am I?"));
		data.addHumans(10);
		// Ten humans alone do not unlock Whip master; it comes only once submission is raised as
		// well.
		assertFalse(mothership().game.unlockedAchievements.contains("Whip master"));
		data.incSubmission(100);
		assertTrue(mothership().game.unlockedAchievements.contains("Whip master"));
	}
}
