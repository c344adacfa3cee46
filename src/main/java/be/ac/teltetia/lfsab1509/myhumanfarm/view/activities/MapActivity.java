/*
 * Draws the game's map and runs its two modes from the state held in DynamicData, which this
 * activity observes between onStart and onStop. In building mode, a long press stores pressedPoint
 * and opens the create dialog, whose positive click builds there; a tap on a building marker opens
 * the manage dialog. In hunting mode, scan checks the cooldown, drops human markers inside a
 * circle and posts endScan for when the scan length is over. Taps on those markers capture humans,
 * and endScan reports the humans left and records the scan. Location updates move the ship marker.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Scan;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.GeographicalUtils;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.CreateBuildingDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ManageBuildingDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.TutoDialogFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * The map, in one of two modes given by the "huntingActivated" extra. Building mode shows the
 * buildings: a long press places a new one, a tap on one manages it. Hunting mode scans around
 * the player for humans to abduct with a tap; those left when the scan ends are witnesses.
 */
public class MapActivity extends FragmentActivity implements Observer, LocationListener,
GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerClickListener,
CreateBuildingDialogFragment.CreateBuildingDialogListener, ManageBuildingDialogFragment.ManageBuildingDialogListener
{
	private Mothership mothership;
	private boolean huntingActivated;
	private GoogleMap map;
	private View mapView;
	private LocationManager locationManager;
	private Marker ship;
	// Where the last long press was, the place of the building being created
	private LatLng pressedPoint;
	// The running scan, its circle and the humans it shows; scan is null between scans
	private Scan scan;
	private Circle scanCircle;
	private ArrayList<Marker> humans = new ArrayList<Marker>();
	/**
	 * Holds the circle drawn for each recorded scan, keyed by that scan so a "delete
	 * previousScans" message can remove the matching circle. It is only filled in hunting mode.
	 */
	private HashMap<Scan, Circle> previousScans = new HashMap<Scan, Circle>();
	private Handler handler = new Handler();
	/**
	 * Posted in scan and withdrawn in onDestroy; it ends the running scan once the scan length has
	 * passed.
	 */
	private Runnable endScan = new Runnable() {
		@Override
		public void run() {
			endScan();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mothership = (Mothership) getApplicationContext();
		// Falls back to building mode when the extra is missing.
		huntingActivated = getIntent().getBooleanExtra("huntingActivated", false);
		// A recreated map keeps the place of the building being created
		if (savedInstanceState != null && savedInstanceState.containsKey("pressedPoint")) {
			// Stored by onSaveInstanceState as latitude, then longitude.
			double[] point = savedInstanceState.getDoubleArray("pressedPoint");
			pressedPoint = new LatLng(point[0], point[1]);
		}

		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		map = fragment.getMap();
		mapView = fragment.getView();
		map.setOnMarkerClickListener(this);
		// Only building mode places buildings by long press, and only hunting mode keeps the scan
		// button.
		if (!huntingActivated) {
			map.setOnMapLongClickListener(this);
			findViewById(R.id.scan_button).setVisibility(Button.GONE);
		}

		// The player's position, shown as the ship
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		LatLng position = getPosition();
		if (position != null) {
			showShip(position);
			// Zooms to level 16 on the last known position. With no known position, the ship first
			// appears on the first location update.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (pressedPoint != null) {
			// Saved so that a create dialog shown again after recreation still builds at the
			// pressed point.
			outState.putDoubleArray("pressedPoint", new double[] {pressedPoint.latitude, pressedPoint.longitude});
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Observes only while started, then replays "all", which redraws whatever changed while
		// the activity was stopped.
		mothership.dynamicData.addObserver(this);
		update(mothership.dynamicData, new ObserverMessage("all", null));
		showTuto();
	}

	@Override
	public void onStop() {
		super.onStop();
		mothership.dynamicData.deleteObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both providers report to this activity at most once a second and after at least one
		// metre of movement; onPause removes them.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running when the map closes ends now
		if (scan != null) {
			// Withdrawing the pending callback first keeps endScan from running twice for the same
			// scan.
			handler.removeCallbacks(endScan);
			endScan();
		}
	}

	/**
	 * The last known position of the player, from the GPS or else the network, or null.
	 */
	private LatLng getPosition() {
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}

	private void showShip(LatLng position) {
		if (ship == null) {
			// Uses ship icon 2 when the ship choice is 2, and icon 1 for any other value.
			int icon = mothership.dynamicData.getIShip() == 2 ? R.drawable.ship2 : R.drawable.ship1;
			ship = map.addMarker(new MarkerOptions().position(position).title(mothership.dynamicData.getUserName())
					.icon(BitmapDescriptorFactory.fromResource(icon)));
		} else {
			// The marker is created once and afterwards only moved.
			ship.setPosition(position);
		}
	}

	private void addBuildingMarker(Building building) {
		building.setMarker(map.addMarker(new MarkerOptions().position(building.getPosition())
				.title(building.getType().getName()).icon(BitmapDescriptorFactory.fromResource(building.getType().getIcon()))));
	}

	private void addScanCircle(Scan s) {
		// The circle's radius is the current scan range, not the range at the time of the scan.
		previousScans.put(s, map.addCircle(new CircleOptions().center(s.getPosition()).radius(mothership.dynamicData.getScanRange())));
	}

	/**
	 * The tutorial steps that HQ leaves out show here, while the tutorial is enabled.
	 */
	private void showTuto() {
		int step = mothership.dynamicData.getTutoState();
		// Hunting mode shows step 5, or step 6 while a scan runs. Building mode shows steps 0, 2,
		// 7 and 9, or step 3 once a Generator is built. This is called again after a building is
		// created and after a scan starts, so steps 3 and 6 can appear at those moments.
		boolean show = huntingActivated ? step == 5 || (step == 6 && scan != null)
				: step == 0 || step == 2 || step == 7 || step == 9 || (step == 3 && mothership.dynamicData.isBuildingBuilt("Generator"));
		if (show && mothership.isTutoEnabled()) {
			TutoDialogFragment dialog = new TutoDialogFragment();
			dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
		}
	}

	@Override
	public void onMapLongClick(LatLng point) {
		pressedPoint = point;
		CreateBuildingDialogFragment dialog = new CreateBuildingDialogFragment();
		dialog.show(getSupportFragmentManager(), "CreateBuildingDialogFragment");
	}

	@Override
	public void onCreateBuildingDialogPositiveClick(CreateBuildingDialogFragment dialog) {
		// Builds at the point of the long press that opened this dialog.
		mothership.createBuilding(new Building(dialog.getSelectedType(), pressedPoint));
		showTuto();
	}

	@Override
	public void onManageBuildingDialogPositiveClick(ManageBuildingDialogFragment dialog) {
		mothership.dynamicData.destroyBuilding(dialog.getBuilding());
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A null result means the marker is not a building, so it may be a human of the running
		// scan.
		Building building = mothership.dynamicData.getBuilding(marker);
		if (building != null) {
			ManageBuildingDialogFragment dialog = new ManageBuildingDialogFragment();
			dialog.setBuilding(building);
			dialog.show(getSupportFragmentManager(), "ManageBuildingDialogFragment");
		} else if (humans.remove(marker)) {
			// Abduction of the tapped human
			marker.remove();
			mothership.dynamicData.captureHumans(1);
			// Human markers exist only while a scan runs, because endScan clears them before
			// setting scan to null; scan is therefore not null here.
			scan.addCapturedHumans(1);
		}
		// Returning true consumes the tap, so the map skips its default marker behaviour of
		// centring on the marker and opening an info window.
		return true;
	}

	/**
	 * Scans around the player, once the cooldown since the last scan is over.
	 */
	public void scan(View view) {
		LatLng position = getPosition();
		if (position == null) {
			Toast.makeText(getApplicationContext(), "Position unknown", Toast.LENGTH_SHORT).show();
			return;
		}
		DynamicData data = mothership.dynamicData;
		long now = System.currentTimeMillis();
		// The cooldown counts from the latest start among the running scan and all recorded ones.
		// With none, last is 0 and the wait comes out negative.
		long last = scan != null ? scan.getTime() : 0;
		for (Scan s : data.getPreviousScans()) {
			last = Math.max(last, s.getTime());
		}
		// For example, a last scan at 10000 ms, a 30 s cooldown and now at 25000 ms give a wait of
		// 15000 ms, shown as "Next scan in 16 s".
		long wait = last + data.getScanCooldown() * 1000L - now;
		if (wait > 0) {
			Toast.makeText(getApplicationContext(), "Next scan in " + (wait / 1000 + 1) + " s", Toast.LENGTH_SHORT).show();
			return;
		}

		data.checkScans(now);
		int nbrHumans = data.calculateHumans(position);
		scan = new Scan(position, now);
		showShip(position);
		scanCircle = map.addCircle(new CircleOptions().center(position).radius(data.getScanRange()));
		for (int i = 0; i < nbrHumans; i++) {
			// Places each human at random within the scan range around the player.
			LatLng human = GeographicalUtils.generateRandomLatLng(position.latitude, position.longitude, data.getScanRange());
			humans.add(map.addMarker(new MarkerOptions().position(human).icon(BitmapDescriptorFactory.fromResource(R.drawable.human))));
		}
		// The whole circle fits the width of the map
		double zoom = GeographicalUtils.calculateZoomLevel(2 * data.getScanRange(), mapView.getWidth(), position.latitude);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, (float) zoom));
		// The long literal makes the delay long arithmetic; the scan lasts the scan length in
		// seconds.
		handler.postDelayed(endScan, data.getScanLength() * 1000L);
		showTuto();
	}

	/**
	 * The humans left are witnesses, and the scan joins the previous ones.
	 */
	private void endScan() {
		// Reports this scan's captures together with the markers still on the map, which are the
		// humans left behind.
		mothership.dynamicData.hasCapturedHumans(scan.getCapturedHumans(), humans.size());
		for (Marker human : humans) {
			human.remove();
		}
		humans.clear();
		scanCircle.remove();
		Scan ended = scan;
		// Clears scan before recording the ended scan, so from then on the activity counts as
		// between scans.
		scan = null;
		mothership.dynamicData.addPreviousScan(ended);
	}

	/**
	 * Switches between the normal and the satellite map.
	 */
	public void switchMapType(View view) {
		// Only flips the stored setting; the map changes when update receives the "mapType"
		// message.
		mothership.dynamicData.setMapType(!mothership.dynamicData.isMapType());
	}

	@Override
	public void update(Observable observable, Object arg) {
		// Ignores other observables and other kinds of argument.
		if (observable instanceof DynamicData && arg instanceof ObserverMessage) {
			DynamicData data = (DynamicData) observable;
			ObserverMessage message = (ObserverMessage) arg;
			String source = message.getMessage();
			if (source.equals("mapType") || source.equals("all")) {
				map.setMapType(data.isMapType() ? GoogleMap.MAP_TYPE_SATELLITE : GoogleMap.MAP_TYPE_NORMAL);
			}
			// "all" draws again every building, or every previous scan
			if (source.equals("all") && huntingActivated) {
				// Removes the old circles first, so replaying "all" does not draw each scan twice.
				for (Circle circle : previousScans.values()) {
					circle.remove();
				}
				previousScans.clear();
				for (Scan s : data.getPreviousScans()) {
					addScanCircle(s);
				}
			}
			if (source.equals("all") && !huntingActivated) {
				for (Building b : data.getBuildings()) {
					// Likewise for building markers: the old marker is removed before a new one is
					// set on the building.
					if (b.getMarker() != null) {
						b.getMarker().remove();
					}
					addBuildingMarker(b);
				}
			}
			if (source.equals("add buildings") && !huntingActivated) {
				addBuildingMarker((Building) message.getObj());
			}
			if (source.equals("delete buildings") && !huntingActivated) {
				((Building) message.getObj()).getMarker().remove();
			}
			if (source.equals("add previousScans") && huntingActivated) {
				addScanCircle((Scan) message.getObj());
			}
			// Runs in either mode. In building mode previousScans stays empty, so the check fails
			// and nothing happens.
			if (source.equals("delete previousScans") && previousScans.containsKey(message.getObj())) {
				previousScans.remove(message.getObj()).remove();
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The ship follows every location update from either provider.
		showShip(new LatLng(location.getLatitude(), location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onProviderDisabled(String provider) { }

	public void backToHQ(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}
}
