/*
 * Plays the map screen in its two modes: building, with a long press, the create dialog and the
 * manage dialog, and hunting, with scans from a GPS position set on the location manager's shadow.
 * Markers, circles, taps and long presses go through the map object of the SupportMapFragment.
 * Dialogs are read and answered as the latest dialog, and the main looper is advanced to run the
 * scan's timing.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.BuildingType;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MapActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends GameTest {

	private GoogleMap map(MapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/** A long press at the point, the type picked in the create dialog, then Build. */
	private void build(MapActivity activity, LatLng point, String type) {
		// The long press opens the create dialog that pick() then reads.
		map(activity).longPress(point);
		pick(type);
	}

	private void pick(String type) {
		idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.create_building_listView);
		// Each row whose BuildingType has that name is clicked, with a row view made by the
		// adapter; with no match, Build is pressed with nothing picked.
		for (int i = 0; i < list.getCount(); i++) {
			if (((BuildingType) list.getItemAtPosition(i)).getName().equals(type)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		answer(AlertDialog.BUTTON_POSITIVE);
	}

	private void givePosition(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Stored as the last known GPS fix; with none, scan toasts "Position unknown".
		shadowOf((LocationManager) mothership().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private MapActivity huntingMap() {
		HQActivity hq = newGame(menu(), "Hunter").get();
		tap(hq, R.string.go_hunting);
		return next(hq, MapActivity.class);
	}

	private ArrayList<Marker> humans(MapActivity activity) {
		ArrayList<Marker> humans = new ArrayList<Marker>();
		for (Marker marker : map(activity).markers) {
			// Humans are told from buildings by their icon resource.
			if (marker.getIconResource() == R.drawable.human) {
				humans.add(marker);
			}
		}
		return humans;
	}

	@Test
	public void buildingMapPlacesManagesAndDestroysBuildings() {
		// With no HeadQuarters yet, the new game's HQ started the building map, which next()
		// builds.
		MapActivity activity = next(newGame(menu(), "Builder").get(), MapActivity.class);
		DynamicData data = mothership().dynamicData;

		build(activity, new LatLng(50.0, 4.0), "HeadQuarters");
		build(activity, new LatLng(50.001, 4.0), "Generator");
		// From a new game's 100 energy the two builds take 70, leaving 30.
		assertEquals(100 - 20 - 50, data.getEnergy(), 0.001);
		assertEquals(2, rows("Building"));
		assertEquals(2, map(activity).markers.size());

		// A tap on the Generator: three humans assigned, then destroyed
		Building generator = data.getBuildings().get(1);
		data.addHumans(3);
		map(activity).tap(generator.getMarker());
		idle();
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.manage_building_seekBar)).setProgress(3);
		// Moving the seek bar assigns at once: all 3 humans go to the Generator and none stay
		// inactive.
		assertEquals(3, generator.getAssignedHumans());
		assertEquals(0, data.getInactiveHumans());
		answer(AlertDialog.BUTTON_POSITIVE);
		// Confirming destroys the Generator and gives 25 back: 30 becomes 55.
		assertEquals(30 + 25, data.getEnergy(), 0.001);
		assertEquals(1, rows("Building"));
		assertEquals(1, map(activity).markers.size());

		// The HeadQuarters cannot be destroyed
		map(activity).tap(data.getHq().getMarker());
		idle();
		// For the HeadQuarters the manage dialog hides its positive button.
		assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void buildingDialogsComeBackWhenTheScreenTurns() {
		newGame(menu(), "Turner");
		// With the tutorial off, the latest dialog after each recreate is the building dialog and
		// not a tutorial step.
		mothership().setTutoEnabled(false);
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		map(controller.get()).longPress(new LatLng(50.0, 4.0));
		// The create dialog is restored after recreate() and still builds at the pressed point;
		// the manage dialog is too, and its confirm destroys.
		controller.recreate();
		pick("Generator");
		Building generator = mothership().dynamicData.getBuildings().get(0);
		assertEquals(new LatLng(50.0, 4.0), generator.getPosition());

		map(controller.get()).tap(generator.getMarker());
		controller.recreate();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows("Building"));
	}

	@Test
	public void mapTypeSwitchIsRemembered() {
		MapActivity activity = next(newGame(menu(), "Viewer").get(), MapActivity.class);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map(activity).getMapType());
		tap(activity, R.string.map_type);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map(activity).getMapType());
		// The map type is also stored in DynamicData.
		assertTrue(mothership().dynamicData.isMapType());
	}

	@Test
	public void huntingScansAbductsAndCountsWitnesses() {
		givePosition(50.0, 4.0);
		MapActivity activity = huntingMap();
		DynamicData data = mothership().dynamicData;
		tap(activity, R.string.scan);
		ArrayList<Marker> humans = humans(activity);
		// The shown humans must match calculateHumans for that point, and the test needs at least
		// two of them.
		assertEquals(data.calculateHumans(new LatLng(50.0, 4.0)), humans.size());
		assertEquals(1, map(activity).circles.size());

		map(activity).tap(humans.get(0));
		map(activity).tap(humans.get(1));
		// Each tap abducts one human: population and hunted reach 2, exposure 5.
		assertEquals(2, data.getPopulation());
		assertEquals(2, data.getHuntedHumans());
		assertEquals(5, data.getExposure(), 0.01);

		// The scan ends after scanLength seconds: the humans left are witnesses
		ShadowLooper.idleMainLooper(data.getScanLength(), TimeUnit.SECONDS);
		// Exposure must exceed 5 plus 1.25 a witness, less a 0.1 margin: with 4 shown, 2 witnesses
		// need more than 5 + 2 × 1.25 − 0.1 = 7.4. Then the humans go, one Scan row saves 2
		// captures, and one circle remains.
		int witnesses = humans.size() - 2;
		assertTrue(data.getExposure() > 5 + witnesses * 1.25 - 0.1);
		assertTrue(humans(activity).isEmpty());
		assertEquals(1, data.getPreviousScans().size());
		assertEquals(2, data.getPreviousScans().get(0).getCapturedHumans());
		assertEquals(1, rows("Scan"));
		assertEquals(1, map(activity).circles.size());
	}

	@Test
	public void scanNeedsAPositionAndTheCooldown() {
		MapActivity activity = huntingMap();
		tap(activity, R.string.scan);
		assertEquals("Position unknown", ShadowToast.getTextOfLatestToast());

		givePosition(50.0, 4.0);
		tap(activity, R.string.scan);
		// Ten seconds later the cooldown still runs, so a new scan only toasts and adds no marker.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		int shown = map(activity).markers.size();
		tap(activity, R.string.scan);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Next scan in"));
		assertEquals(shown, map(activity).markers.size());
	}

	@Test
	public void huntingMapShowsItsTutorialSteps() {
		givePosition(50.0, 4.0);
		HQActivity hq = newGame(menu(), "Pupil").get();
		// Tutorial state 5 shows step 5 when the hunting map opens; accepting it and scanning
		// brings step 6.
		mothership().dynamicData.setTutoState(5);
		tap(hq, R.string.go_hunting);
		MapActivity activity = next(hq, MapActivity.class);
		assertEquals(PersistantData.tutorials.get(5), tutorial());
		answer(AlertDialog.BUTTON_POSITIVE);
		tap(activity, R.string.scan);
		assertEquals(PersistantData.tutorials.get(6), tutorial());
	}
}
