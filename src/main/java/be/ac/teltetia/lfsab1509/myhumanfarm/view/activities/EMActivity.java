package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.TwoChoicesDialogFragment;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

/**
 * This class manages the Activity that represent the Energy
 * Management (EM) screen, where the user can see how much energy the
 * colony is producing, and how much of this energy is sent to the mothership.
 * The user can also activate or deactivate the generators' overload feature
 * on this screen when it is available.
 * 
 */
public class EMActivity extends FragmentActivity implements SeekBar.OnSeekBarChangeListener, Observer,
TwoChoicesDialogFragment.TwoChoicesDialogListener
{
	/**
	 * Shared game state lives in the application object, cast from the application context in
	 * onCreate.
	 */
	private Mothership mothership;
	private TextView EIP, TCE, TCEP, seekBarText, seekBarMax, seekBarMin, EPH;
	private SeekBar seekBar;
	private ProgressBar pb;
	private DecimalFormat form = new DecimalFormat("#.##");
	/**
	 * Amount the Send button passes to the mothership. It is recomputed both when the bar moves
	 * and when energy changes, so it stays in step with the shown text.
	 */
	private int quantityToSend;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_em);
		mothership = (Mothership) this.getApplicationContext();

		/*
		 * Setting fonts
		 */
		TextView title = (TextView) findViewById(R.id.EMtitle);
		title.setTypeface(mothership.titleFont);
		
		// Getting the views
		pb = (ProgressBar) findViewById(R.id.progressbar);
		EIP = (TextView) findViewById(R.id.EnergyInProgressBar);
		EPH = (TextView) findViewById(R.id.EnergyPerHour);
		TCE = (TextView) findViewById(R.id.TotalCollectedEnergy);
		TCEP = (TextView) findViewById(R.id.TotalCollectedEnergyPercent);
		seekBar = (SeekBar) findViewById(R.id.SeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		seekBarText = (TextView) findViewById(R.id.SeekBarText);
		seekBarMax = (TextView) findViewById(R.id.SeekBarMax);
		seekBarMax.setText("100 %");
		seekBarMin = (TextView) findViewById(R.id.SeekBarMin);
		seekBarMin.setText("0 %");
		
		/*
		 * Setting overload button (visible only when the generators are overloadable).
		 */
		ToggleButton overload = (ToggleButton) findViewById(R.id.ToggleOverload);
		overload.setChecked(mothership.dynamicData.isGeneratorsOverloadOn());
		// Only the value 2 makes the overload toggle visible; any other value keeps the layout's
		// default visibility.
		if(mothership.dynamicData.getAreGeneratorsOverloadable()==2)
			overload.setVisibility(ToggleButton.VISIBLE);
	}

	public void onOverloadOn(View view) {
		boolean on = ((ToggleButton) view).isChecked();
		mothership.dynamicData.switchGeneratorsOverload(on);
	}

	/*
	 *  Data observer setting
	 */
	@Override
	public void onStart(){
		super.onStart();
		
		/*
		 *  Setting some Observer/Observable stuff 
		 */
		mothership.dynamicData.addObserver(this);
		// Registering only delivers later changes, so an "all" message is pushed at once to fill
		// every view before the first real update.
		update(mothership.dynamicData, new ObserverMessage("all",null));
	}

	@Override
	public void onStop(){
		super.onStop();
		// Pairs with addObserver in onStart, so a stopped screen receives no updates.
		mothership.dynamicData.deleteObserver(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
		// Reacts only to this screen's own bar.
		if(seekBar.equals(this.seekBar))
		{
			// Plays a sound when the bar is full
			if(progress==100)
				mothership.sound.setSound(this,R.raw.energy_full);

			// Upper bound for the amount to send. Outside state 1 it is capped by what the current
			// mission still needs: energy 80, mission needs 100, 50 already sent gives min(80, 50)
			// = 50.
			double maxE;

			// Changing the quantity to send
			if(mothership.dynamicData.getState() != 1)
				// If we are in the missions : we can't send more energy that what the DynamicData's asking
				maxE = Math.min(mothership.dynamicData.getEnergy(),
						DynamicData.ENERGY_PER_MISSION[mothership.dynamicData.getCurrentMission()]
								- mothership.dynamicData.getSentEnergy());
			else
				// In the sandbox mode, we send all the energy we have.
				maxE = mothership.dynamicData.getEnergy();

			// Percent of the bar, rounded down: progress 35 with maxE 10 gives floor(3.5) = 3.
			quantityToSend = (int) Math.floor(progress*maxE/100.0);
			seekBarText.setText(" : "+ quantityToSend + " Es");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { }

	/*
	 * Method linked to the "Send" button, with the "onClick" proprety in the .xml
	 */
	public void sendEnergy(View view) 
	{
		// Sound setting
		if(quantityToSend!=0)
			mothership.sound.setSound(this,R.raw.coin_drop);

		// This method is implemented in the Mothership class
		mothership.sendEnergy(quantityToSend);
		// Read before the mission is advanced, so the toast shows this finished mission as a
		// 1-based number.
		int mission = mothership.dynamicData.getCurrentMission();
		// Guards the index into ENERGY_PER_MISSION once the last mission is passed.
		if(mothership.dynamicData.getCurrentMission()<DynamicData.ENERGY_PER_MISSION.length)
		{
			/*
			 * When we complete the mission, we go back to the missions (MissionActivity)
			 */
			if(mothership.dynamicData.getSentEnergy()>=(DynamicData.ENERGY_PER_MISSION[mission]))
			{
				mothership.dynamicData.setCurrentMission(mothership.dynamicData.getCurrentMission()+1);
				Toast.makeText(getApplicationContext(),"Mission "+(mission + 1)+" completed !",Toast.LENGTH_LONG).show();
				Intent intent = new Intent(this,MissionActivity.class);
				startActivity(intent);
			}
			/*
			 * When we completed the game, a proper message is displayed to the user.
			 */
			if(mothership.dynamicData.getState() == 1)
			{
				// The answer comes back through the two dialog callbacks at the end of this class;
				// both close this screen.
				DialogFragment dialog = new TwoChoicesDialogFragment(R.string.game_won_description,"victory",R.string.dialog_game_won_yes,R.string.dialog_game_won_no);
				dialog.show(getSupportFragmentManager(),"TwoChoicesDialogFragment");
			}
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		// Ignores any other observable or message type. The source name picks which views refresh,
		// and "all" refreshes every one.
		if(observable instanceof DynamicData && arg instanceof ObserverMessage)
		{
			DynamicData data = (DynamicData) observable;
			ObserverMessage oMessage = (ObserverMessage) arg;
			String source = oMessage.getMessage();

			/*
			 * Updating necessary information for the Energy in the progress bar (e.g the progress bar and the texts)
			 */
			if(source.equals("energy")|source.equals("all"))
			{
				// The bar shows the integer part of the energy; its maximum is set from the
				// stockable energy below.
				pb.setProgress((int) Math.floor(data.getEnergy()));
				EIP.setText(form.format(data.getEnergy())+"/"+data.getStockableEnergy());

				// Adapting the quantityToSend accordingly to the new energy produced
				int progress = seekBar.getProgress();
				double maxE;

				// Changing the quantity to send
				if(data.getState() == 0)
					// If we are in the missions : we can't send more energy that what the DynamicData's asking
					maxE = Math.min(data.getEnergy(),DynamicData.ENERGY_PER_MISSION[data.getCurrentMission()]- data.getSentEnergy());
				else
					// In the sandbox mode, we send all the energy we have.
					maxE = data.getEnergy();

				// Same formula as onProgressChanged, so the amount follows new energy without the
				// bar being moved.
				quantityToSend = (int) Math.floor(progress*maxE/100.0);
				seekBarText.setText(" : "+ quantityToSend + " Es");
			}
			if(source.equals("stockableEnergy")|source.equals("all"))
			{
				EIP.setText(form.format(data.getEnergy())+"/"+data.getStockableEnergy());
				pb.setMax(data.getStockableEnergy());
			}
			/*
			 * Updating the total of sent energy to the mothership, and the corresponding percents
			 */
			if(source.equals("sentEnergy")|source.equals("all"))
			{
				// Past the last mission there is no target, so the raw total and 100% are shown.
				if(data.getCurrentMission()<DynamicData.ENERGY_PER_MISSION.length)
				{
					TCE.setText(data.getSentEnergy()+" / "+DynamicData.ENERGY_PER_MISSION[data.getCurrentMission()]);
					// Example: 30 sent of a 120 target shows "25%".
					TCEP.setText(form.format((100.0*((double) data.getSentEnergy()/DynamicData.ENERGY_PER_MISSION[data.getCurrentMission()])))+"%");
				}
				else
				{
					TCE.setText(""+data.getSentEnergy());
					TCEP.setText("100%");
				}
			}
			/*
			 * Updating the Energy Per Hour texts
			 */
			if(source.equals("population")|source.equals("strength")|source.equals("submission")|source.equals("generatorsOverloadOn")|source.equals("all"))
				EPH.setText(form.format(data.getEnergyPerSecond()));
			
		}
	}

	public void backToHQ(View view) 
	{ 
		mothership.sound.setSound(this,R.raw.button);
		finish();
	}

	@Override
	public void onTwoChoicesDialogPositiveClick(TwoChoicesDialogFragment df){
		finish();
	}

	@Override
	public void onTwoChoicesDialogNegativeClick(TwoChoicesDialogFragment df){
		// Declining the victory dialog sets the population to zero before closing.
		mothership.dynamicData.setPopulation(0.0);
		finish();
	}
}
