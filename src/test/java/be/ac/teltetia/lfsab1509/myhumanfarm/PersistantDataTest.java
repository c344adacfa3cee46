/*
 * Parses the game data from the app's assets into PersistantData's static collections and checks
 * sample entries: building types, improvements, achievements and the tutorial count. The expected
 * values come from the asset files, so changing those files means changing these checks.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Achievement;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.BuildingType;

import org.junit.Test;

public class PersistantDataTest extends GameTest {

	@Test
	public void gameDataIsParsedInOrder() {
		// The getters below are static, so this one call fills the shared state that every later
		// lookup reads.
		new PersistantData().initPersistantData(mothership().getAssets());
		BuildingType generator = PersistantData.getBuildingType("Generator");
		assertEquals(50, generator.getCost());
		assertEquals(R.drawable.generator, generator.getIcon());
		assertTrue(generator.isProductor());
		assertEquals("energy", generator.getAttribute());
		assertEquals(5, generator.getAssignableHumans());
		assertTrue(generator.isAssignable());
		assertFalse(PersistantData.getBuildingType("HeadQuarters").isAssignable());
		// HeadQuarters plus one Generator must cost 100 or less together.
		assertTrue(PersistantData.getBuildingType("HeadQuarters").getCost() + generator.getCost() <= 100);
		assertTrue(PersistantData.defaultUnlockedBuildings.contains("Laboratory"));
		assertFalse(PersistantData.defaultUnlockedBuildings.contains("Nursery"));
		for (BuildingType type : PersistantData.buildingTypes) {
			// The type's name is the failure message, so a failing check names the building; no
			// icon id may be -1.
			assertNotEquals(type.getName(), -1, type.getIcon());
		}

		Amelioration ship = PersistantData.getAmeliorations("iShip 5C");
		assertEquals("Ship", ship.getCategory());
		assertEquals(100, ship.getCost());
		// A delta of 0 asks for an exact match of the double.
		assertEquals(2, ship.getAttributeChange(), 0);
		assertEquals("-", ship.getBuilding());
		assertEquals("iShip 5C", PersistantData.getAmeliorations("Long range scanner").getUnlockedBy());
		assertEquals("Nursery", PersistantData.getAmeliorations("Nursery plans").getBuilding());

		Achievement whipMaster = PersistantData.getAchievements("Whip master");
		assertEquals("submission/population", whipMaster.getAttribute());
		// Attribute and value each hold two "/"-separated parts in the same order.
		assertEquals("100/10", whipMaster.getValue());
		assertEquals("ge", whipMaster.getSign());
		assertEquals(13, PersistantData.tutorials.size());
	}
}
