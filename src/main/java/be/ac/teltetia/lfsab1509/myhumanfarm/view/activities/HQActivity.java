package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.GameOverDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.MessageDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.TutoDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.TwoChoicesDialogFragment;

/**
 * This class manages the Activity that represent the Headquarters,
 * where the user can move towards different screens of the game,
 * and manage this screen's events, such as random events and such.
 * 
 */
public class HQActivity extends FragmentActivity
implements TwoChoicesDialogFragment.TwoChoicesDialogListener, GameOverDialogFragment.GameOverDialogListener{

	Mothership mothership;
	private Button lab, help;
	private boolean isNewGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hq);

		mothership = (Mothership) this.getApplicationContext();	
		Intent thisIntent = getIntent();
		isNewGame = thisIntent.getBooleanExtra("isNewGame",false);
		String playerName = thisIntent.getStringExtra("playerName");
		
		// Starting some game-related stuff
		mothership.dynamicData = new DynamicData();
		// A fresh DynamicData is made first. startGame gets true only for a new game while
		// mustSaveNewGame is still set.
		mothership.startGame(playerName,isNewGame&&mothership.mustSaveNewGame);
		// Counts one more load each time this screen is created.
		mothership.dynamicData.setLoadedGames(mothership.dynamicData.getLoadedGames() + 1);
		mothership.startMothership();

		/*
		 * Setting font
		 */
		TextView title = (TextView) findViewById(R.id.HQtitle);
		title.setTypeface(mothership.titleFont);

		// Getting the views
		lab = (Button) findViewById(R.id.hq_button_lab);
		help = (Button) findViewById(R.id.hq_button_help);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The "Game Over" screen if the player lost
		if(mothership.dynamicData.isLost())
		{
			// The saved game is deleted once the main menu is back.
			mothership.idToDelete = mothership.dynamicData.getGameId();
			mothership.sound.setSound(this,R.raw.game_over2);
			DialogFragment dialog = new GameOverDialogFragment();
			dialog.show(getSupportFragmentManager(), "GameOverDialogFragment");
		}

		/*
		 * Without a headquarters, the player is sent to the building map.
		 */
		if(mothership.dynamicData.getHq()==null)
			goBuildings(getCurrentFocus());

		/*
		 * Going to the first mission when a new game is launched
		 */
		if(isNewGame&&mothership.mustSaveNewGame)
		{
			// The first mission screen opens once: both flags are cleared so a later onStart does
			// not open it again.
			Intent intent = new Intent(this,MissionActivity.class);
			startActivity(intent);
			isNewGame = false;
			mothership.mustSaveNewGame = false;
		}

		/*
		 * When the Laboratory is built, the button becomes enabled
		 */
		if(mothership.dynamicData.isBuildingBuilt("Laboratory"))
		{
			// Checked on every onStart, so a Laboratory built on another screen enables the button
			// on return.
			lab.setAlpha(1f); 
			lab.setClickable(true);
		}
		else{
			lab.setAlpha(0.5f);
			lab.setClickable(false);
		}

		/*
		 * The tutorial messages, while the tutorial option is on
		 */
		if(mothership.isTutoEnabled()&&mothership.dynamicData.getTutoState()==1)
		{
			// Tutorial states 1, 8, 10 and 11 always show the dialog; state 4 shows it only once a
			// Generator is built.
			TutoDialogFragment dialog = new TutoDialogFragment();
			dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
		}

		if(mothership.isTutoEnabled()&&mothership.dynamicData.getTutoState()==4)
		{
			if (mothership.dynamicData.isBuildingBuilt("Generator")){
				TutoDialogFragment dialog = new TutoDialogFragment();
				dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
			}
		}
		if(mothership.isTutoEnabled()&&mothership.dynamicData.getTutoState()==8)
		{
			TutoDialogFragment dialog = new TutoDialogFragment();
			dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
		}
		if(mothership.isTutoEnabled()&&mothership.dynamicData.getTutoState()==10)
		{
			TutoDialogFragment dialog = new TutoDialogFragment();
			dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
		}
		if(mothership.isTutoEnabled()&&mothership.dynamicData.getTutoState()==11)
		{
			TutoDialogFragment dialog = new TutoDialogFragment();
			dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
		}
		/*
		 * Button "help" is shown only from tutorial state 12 on.
		 */
		if(mothership.dynamicData.getTutoState()<12)
			help.setVisibility(Button.GONE);
		else
			help.setVisibility(Button.VISIBLE);

		// Background changing accordingly to the mission
		ImageView image = (ImageView) findViewById(R.id.hqbg);
		// Missions 0 to 6 each have a background; any other value keeps the current image.
		int currentMission = mothership.dynamicData.getCurrentMission();
		switch(currentMission)
		{
		case 0:
			image.setImageResource(R.drawable.bg0);
			break;
		case 1:
			image.setImageResource(R.drawable.bg1);
			break;
		case 2:
			image.setImageResource(R.drawable.bg2);
			break;
		case 3:
			image.setImageResource(R.drawable.bg3);
			break;
		case 4:
			image.setImageResource(R.drawable.bg4);
			break;
		case 5:
			image.setImageResource(R.drawable.bg5);
			break;
		case 6:
			image.setImageResource(R.drawable.bg6);
			break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		/*
		 *  Generate Random Event
		 */

		if(mothership.dynamicData.getTimeBeforeNextEvent()<=0)
		{	
			// Runs only once the countdown has reached zero; launchRandomEvent always sets a new
			// countdown.
			if(launchRandomEvent())
				mothership.sound.setSound(this,R.raw.button);
		}
	}
	
	@Override
	protected void onPause()
	{
		// Sets the saved game data
		mothership.game.updateOthers(mothership.dynamicData.getGameId(), mothership.dynamicData);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mothership.destroy();
	}

	/**
	 * This method is called by the resume event of the application and randomly activates an Event.
	 * <br>
	 * <:!:> Please note that you cannot use this method as an envent trigger. It is only a generator.
	 * <br>
	 * The method examines which event should be triggered and generates a new event trigger time.
	 * Since events might depend on game events, the method examines the game state before deciding
	 * if the event actually happen.
	 * 
	 * @return true if an event has been launched
	 */
	public boolean launchRandomEvent()
	{
		boolean launched = false;

		// Math.random() is in [0, 1), so this gives 1 to 6 with equal chance and the default
		// branch is not reached.
		int event = (int) (Math.random()*6)+1;
		switch (event)
		{
		// Each case maps to a different event. The event may depend on game state.
		case 1 : if(mothership.dynamicData.getPopulation()>=1)
		{
			DialogFragment dialog = new TwoChoicesDialogFragment(R.string.escape_of_a_human,"escape",R.string.escape_yes,R.string.escape_no);
			dialog.show(getSupportFragmentManager(), "TwoChoicesDialogFragment");
			launched = true;
		}
		break;
		case 2: if(mothership.dynamicData.getPopulation()>=3)
		{
			DialogFragment dialog = new TwoChoicesDialogFragment(R.string.revolt,"revolt",R.string.revolt_yes,R.string.revolt_no);
			dialog.show(getSupportFragmentManager(), "TwoChoicesDialogFragment");
			launched = true;
		}
		break;
		// Short-circuit: with a zero death rate no human is killed. The message shows only if
		// killHumans reports success.
		case 3: if(mothership.dynamicData.getDeathRate()>0&&mothership.dynamicData.killHumans(1))
		{
			DialogFragment dialog = new MessageDialogFragment(R.string.death_of_a_human);
			dialog.show(getSupportFragmentManager(), "MessageDialogFragment");
			launched = true;
		}
		break;
		case 4: if(mothership.dynamicData.getDeathRate()>=50&&mothership.dynamicData.killHumans(1))
		{
			DialogFragment dialog = new MessageDialogFragment(R.string.death_of_a_human);
			dialog.show(getSupportFragmentManager(), "MessageDialogFragment");
			launched = true;
		}
		break;
		case 5:
		{
			DialogFragment dialog = new TwoChoicesDialogFragment(R.string.health_inspector,"inspector",R.string.inspector_yes,R.string.inspector_no);
			dialog.show(getSupportFragmentManager(), "TwoChoicesDialogFragment");
			launched = true;
		}
		break;
		case 6: if(mothership.dynamicData.addHumans(1))
		{
			DialogFragment dialog = new MessageDialogFragment(R.string.human_trapped);
			dialog.show(getSupportFragmentManager(), "MessageDialogFragment");
		}
		else{
			DialogFragment dialog = new MessageDialogFragment(R.string.no_human_trapped);
			dialog.show(getSupportFragmentManager(), "MessageDialogFragment");
		}
		// Case 6 always counts as launched, whether or not a human was added.
		launched = true;
		break;
		default :  Log.e("Random error", "Error with random events : event not found");
		break;
		}

		// Sets the delay until next event
		// Uses milliseconds!
		int interval = DynamicData.MAX_TIME_BETWEEN_EVENTS - DynamicData.MIN_TIME_BETWEEN_EVENTS;
		int timerfreeze = DynamicData.MIN_TIME_BETWEEN_EVENTS;
		// Result in ms from 300,001 to 1,800,000, about 5 to 30 minutes. It is set even when no
		// event was launched.
		int timeBeforeNext = (int)(Math.random()*interval)+1+timerfreeze;

		mothership.dynamicData.setTimeBeforeNextEvent(timeBeforeNext);
		return launched;
	}

	public void goHunting(View view) 
	{
		Intent intent = new Intent(this,MapActivity.class);
		// The same map screen is used for hunting and for buildings; this flag selects which one.
		intent.putExtra("huntingActivated", true);
		startActivity(intent);
	}
	public void goEM(View view) 
	{
		Intent intent = new Intent(this,EMActivity.class);
		startActivity(intent);
	}

	public void goHRM(View view) 
	{
		Intent intent = new Intent(this,HRMActivity.class);
		startActivity(intent);
	}

	public void goLAB(View view) 
	{
		Intent intent = new Intent(this,LABActivity.class);
		startActivity(intent);
	}

	public void goBuildings(View view) 
	{
		Intent intent = new Intent(this,MapActivity.class);
		intent.putExtra("huntingActivated", false);
		startActivity(intent);
	}
	public void goWip(View view) 
	{
		Intent intent = new Intent(this,WipActivity.class);
		startActivity(intent);
	}

	public void goToStats(View view) 
	{
		Intent intent = new Intent(this, StatisticsActivity.class); 
		startActivity(intent);
	}

	/*
	 * When you click the button "Help", the tutorial is relaunched
	 */
	public void help(View view) 
	{
		TutoDialogFragment dialog = new TutoDialogFragment();
		dialog.show(getSupportFragmentManager(), "TutoDialogFragment");
	}

	/*
	 * Exit the game
	 */
	public void exitGame(View view) {
		mothership.sound.setSound(this,R.raw.button);
		finish();
	}

	@Override
	public void onTwoChoicesDialogPositiveClick(TwoChoicesDialogFragment df){
		// Accepting a revolt or escape adds 5 exposure. The inspector takes a tenth of the energy,
		// cast first and then integer-divided: 57.9 gives 57 / 10 = 5.
		if(df.getFunction().equals("revolt"))
			mothership.dynamicData.incExposure(5);
		if(df.getFunction().equals("escape"))
			mothership.dynamicData.incExposure(5);
		if(df.getFunction().equals("inspector"))
			mothership.dynamicData.decEnergy((int) mothership.dynamicData.getEnergy()/10);
	}

	@Override
	public void onTwoChoicesDialogNegativeClick(TwoChoicesDialogFragment df){
		// Refusing a revolt or escape kills one human; refusing the inspector changes nothing.
		if(df.getFunction().equals("revolt"))
			mothership.dynamicData.killHumans(1);
		if(df.getFunction().equals("escape"))
			mothership.dynamicData.killHumans(1);
		if(df.getFunction().equals("inspector"))
		{}
	}


	@Override
	public void onGameOverDialogPositiveClick(GameOverDialogFragment df)
	{
		// Both Game Over choices close the headquarters.
		finish();
	}

	@Override
	public void onGameOverDialogNegativeClick(GameOverDialogFragment df)
	{
		finish();
	}
}
