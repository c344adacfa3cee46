package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * This class manages the Activity that represent 
 * the Human Ressources Management (HRM) screen, where the user can see the
 * humans, the working humans, their submission, strength, productivity
 * and death rate, and purify humans.
 * 
 * The user can also enable drugs and go to the whip screen.
 */
public class HRMActivity extends FragmentActivity implements Observer 
{
	private DecimalFormat form = new DecimalFormat("#.##");
	Mothership mothership;
	TextView NOH, SUB, DER, NOWH, STR, PROD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hrm);

		mothership = (Mothership) this.getApplicationContext();
		
		/*
		 * Setting the fonts
		 */
		TextView title = (TextView) findViewById(R.id.HRMtitle);
		title.setTypeface(mothership.titleFont);
		
		// Getting the views
		NOH = (TextView) findViewById(R.id.NumberOfHumans);
		SUB = (TextView) findViewById(R.id.Submission);
		STR = (TextView) findViewById(R.id.Strength);
		PROD = (TextView) findViewById(R.id.Productivity);
		DER = (TextView) findViewById(R.id.DeathRate);
		NOWH = (TextView) findViewById(R.id.NumberOfWorkingHumans);
		
		/*
		 * Setting drugs button (visible only once the drugs are unlocked).
		 */
		ToggleButton drugsOn = (ToggleButton) findViewById(R.id.ToggleDrug);
		drugsOn.setChecked(mothership.dynamicData.isDrugsOn());
		// Only the value 2 makes the drugs toggle visible; otherwise the layout's default
		// visibility stays.
		if(mothership.dynamicData.getDrugsUnlocked()==2)
			drugsOn.setVisibility(ToggleButton.VISIBLE);
	}

	public void onDrugsEnabled(View view) {
		boolean on = ((ToggleButton) view).isChecked();
		mothership.dynamicData.switchDrugs(on);
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		/*
		 *  Setting some Observer/Observable stuff 
		 */
		mothership.dynamicData.addObserver(this);
		// An "all" message fills every view at once, since registering only delivers later
		// changes.
		update(mothership.dynamicData, new ObserverMessage("all",null));
		
	}

	@Override
	public void onStop(){
		super.onStop();
		// Pairs with addObserver in onStart, so a stopped screen receives no updates.
		mothership.dynamicData.deleteObserver(this);
	}

	/*
	 * What happens when the user click the "Purify humans" button
	 */
	public void purifyHuman(View view) {
		// Sound plays only when purifyHumans reports success.
		boolean purified = mothership.purifyHumans(1);
		if(purified)
		{
			// Math.random() is in [0, 1), so this picks 1, 2 or 3, one of three gun sounds.
			int random = (int) ((Math.random()*3)+1);
			switch (random)
			{
			case 1: mothership.sound.setSound(this,R.raw.purify_gun3);break;
			case 2: mothership.sound.setSound(this,R.raw.purify_gun1);break;
			case 3: mothership.sound.setSound(this,R.raw.purify_gun2);break;
			}
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		if(observable instanceof DynamicData && arg instanceof ObserverMessage)
		{
			DynamicData data = (DynamicData) observable;
			ObserverMessage oMessage = (ObserverMessage) arg;
			String source = oMessage.getMessage();

			if(source.equals("population")|source.equals("maxPopulation")|source.equals("all")) // If population changes
				NOH.setText(data.getPopulation()+ "/"+data.getMaxPopulation());

			// Working humans are shown against the lower of capacity and population: capacity 10
			// with population 4 shows "n/4".
			if(source.equals("buildings")|source.equals("population")|source.equals("workingHumans")|source.equals("all")) // If at least one of them changes, number of working humans need update
				NOWH.setText(data.getWorkingHumans()+ "/"
						+Math.min(data.getMaxWorkingHumans(), data.getPopulation()));

			if(source.equals("submission")|source.equals("all")){
				SUB.setText((int)Math.round(data.getSubmission()) +"%");
				PROD.setText(form.format(data.getProductivity()));
			}
			// Productivity is redrawn for submission, strength and overload changes as well as
			// "all".
			if(source.equals("strength")|source.equals("submission")|source.equals("generatorsOverloadOn")|source.equals("all")){
				STR.setText((int)Math.round(data.getStrength()) +"%");
				PROD.setText(form.format(data.getProductivity()));
			}
			if(source.equals("deathRate")|source.equals("all"))
				DER.setText(data.getDeathRate() +"%");
		}
	}

	public void backToHQ(View view) 
	{ 
		mothership.sound.setSound(this,R.raw.button);
		finish();
	}

	public void goToWhip(View view) 
	{
		Intent intent = new Intent(this, AccelerometerActivity.class); 
		startActivity(intent);
	}

}
