package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * This activity is an observer that can print information that has changed in
 * the DynamicData class.
 * 
 *
 */
public class StatisticsActivity extends FragmentActivity implements Observer {
	Mothership mothership;
	TextView PT;
	TextView NOHH;
	TextView NOD;
	TextView NOO;
	TextView NOB;
	TextView WE;
	TextView MLOER;
	TextView NOTYLYG;
	TextView average;
	TextView waste;
	TextView solidarity;
	TextView EF;

	/**
	 * At most two decimals, e.g. 3.14159 becomes "3.14".
	 */
	private DecimalFormat form = new DecimalFormat("#.##");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);
		// Initialize instance of mothership.
		mothership = (Mothership) getApplicationContext();
		//Retrieve the title textview and set the font
		TextView title = (TextView) findViewById(R.id.STATtitle);
		title.setTypeface(mothership.titleFont);
		//get stats pointers
		PT = (TextView) findViewById(R.id.PlayingTime);
		NOHH = (TextView) findViewById(R.id.NumberOfHuntedHumans);
		NOD = (TextView) findViewById(R.id.NumberOfDeaths);
		NOO = (TextView) findViewById(R.id.NumberOfOrphans);
		NOB = (TextView) findViewById(R.id.NumberOfBuildings);
		WE = (TextView) findViewById(R.id.WastedEnergy);
		MLOER = (TextView) findViewById(R.id.ExposureReached);
		NOTYLYG = (TextView) findViewById(R.id.LoadedGame);
		average = (TextView) findViewById(R.id.AverageEnergyProduction);
		waste = (TextView) findViewById(R.id.PercentageOfWaste);
		solidarity = (TextView) findViewById(R.id.RatioOfSolidarity);

	}

	@Override
	public void onStart() {
		super.onStart();
		//Add this activity as an observer.
		mothership.dynamicData.addObserver(this);
		//Initialize user interface
		update(mothership.dynamicData, new ObserverMessage("all", null));
	}

	@Override
	public void onStop() {
		super.onStop();
		//Remove this activity from the observers.
		mothership.dynamicData.deleteObserver(this);
	}

	public String secondsToString(long pTime) {
		// Example: 3725 s gives h = 1, m = 2, s = 5, i.e. "1h 2' 5\"". Hours and minutes are left
		// out when they are zero.
		int h = (int) pTime / 3600;
		int m = (int) (pTime - h * 3600) / 60;
		int s = (int) pTime % 60;

		return h == 0 && m == 0 ? s + "\"" : h == 0 ? m + "' " + s + "\""
				: h + "h " + m + "' " + s + "\"";

	}

	@Override
	public void update(Observable observable, Object data) {
		//Observable must be an object of type DynamicData and
		if (observable instanceof DynamicData && 
				//data an object of type ObserverMessage.
				data instanceof ObserverMessage) {
			//get DynamicData as an observable.
			DynamicData dynamicData = (DynamicData) observable;
			//Get the message from data transmit by DynamicData.
			String cmd = ((ObserverMessage) data).getMessage();
			// | evaluates every equals call, but gives the same result as ||.
			if (cmd.equals("playingTime")|cmd.equals("totalEnergy")| cmd.equals("all")) {
				PT.setText(secondsToString(dynamicData.getPlayingTime() / Mothership.MILLISECONDS_PER_SECOND));
			}
			// The average is recomputed on every message, whatever its command.
			average.setText(""
					+ form.format(dynamicData.getTotalEnergy()
							/ dynamicData.getPlayingTime() * Mothership.MILLISECONDS_PER_SECOND));
			//Will be checked that data is the same as some of the attributes of DynamicData.
			if (cmd.equals("huntedHumans")|cmd.equals("all"))
				NOHH.setText("" + dynamicData.getHuntedHumans());
			if (cmd.equals("deadHumans")|cmd.equals("all"))
				NOD.setText("" + dynamicData.getDeadHumans());
			if (cmd.equals("orphans")|cmd.equals("all")) {
				NOO.setText("" + dynamicData.getOrphans());
			}
			if (cmd.equals("builtBuildings")|cmd.equals("all"))
				NOB.setText("" + dynamicData.getBuiltBuildings());
			if (cmd.equals("wastedEnergy")|cmd.equals("totalEnergy")|cmd.equals("all"))
				WE.setText(form.format(dynamicData.getWastedEnergy()) + " ES");
			// With no total energy the ratio is shown as "-". Example: 25 wasted and 75 total give
			// 100 × 25 / 100 = 25 %.
			if(dynamicData.getTotalEnergy() == 0){
				waste.setText("-");
			}else{
				waste.setText(form
						.format(100 * dynamicData.getWastedEnergy()
								/ (dynamicData.getTotalEnergy() + dynamicData
										.getWastedEnergy()))
						+ " %");
			}
			if (cmd.equals("maxExposureReached")|cmd.equals("all"))
				MLOER.setText(form.format(dynamicData.getMaxExposureReached()) + " %");
			if (cmd.equals("loadedGames")|cmd.equals("all")) {
				NOTYLYG.setText("" + dynamicData.getLoadedGames());
			}
			if (cmd.equals("sentEnergy")|cmd.equals("totalEnergy")|cmd.equals("all")) {
				if(dynamicData.getTotalEnergy() == 0){
					solidarity.setText("-");
				}else{
					solidarity.setText(form.format(100 * dynamicData.getSentEnergy() /dynamicData.getTotalEnergy())+" %");
				}
			}

		}

	}

	/**
	 * Go back to the HQ.
	 * 
	 * @param view
	 */
	public void backToHQ(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}
}
