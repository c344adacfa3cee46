package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;

/**
 * 
 * This class controls the view of the options and represents the options : it
 * allows to turn on and off the music, the sound and the tutorial.
 *
 */
public class OptionsActivity extends Activity {

	Mothership mothership;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		// Initialize instance of mothership.
		mothership = (Mothership) getApplicationContext();
		//Retrieve the title textview and set the font
		TextView title = (TextView) findViewById(R.id.OptionsTitle);
		title.setTypeface(mothership.titleFont);
		//Initialize buttons and set states.
		ToggleButton toggleMusic = (ToggleButton) findViewById(R.id.ToggleMusic);
		ToggleButton toggleSound = (ToggleButton) findViewById(R.id.ToggleSound);
		ToggleButton toggleTuto = (ToggleButton) findViewById(R.id.ToggleTuto);
		// Toggles start from the stored settings so the screen matches the current state.
		toggleMusic.setChecked(mothership.isMusicEnabled());
		toggleSound.setChecked(mothership.isSoundEnabled());
		toggleTuto.setChecked(mothership.isTutoEnabled());
	}

	/**
	 * Turn music on or off.
	 * 
	 * @param view
	 */
	public void onMusicClicked(View view) {
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			mothership.setMusicEnabled(true);
		} else {
			// Turning music off also stops a track already playing; turning it on does not start
			// one.
			mothership.setMusicEnabled(false);
			if(mothership.isMusicRunning())
				mothership.sound.stopMusic();
		}
	}

	/**
	 * Turn sound on or off.
	 * 
	 * @param view
	 */
	public void onSoundClicked(View view) {
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			mothership.setSoundEnabled(true);
		} else {
			// As with music, disabling sound also stops a sound that is playing.
			mothership.setSoundEnabled(false);
			if(mothership.isSoundRunning())
				mothership.sound.stopSound();
		}
	}

	/**
	 * Turn tutorial on or off.
	 * 
	 * @param view
	 */
	public void onTutoClicked(View view) {
		boolean on = ((ToggleButton) view).isChecked();

		if (on) {
			// Only the setting changes here; nothing tutorial-related is started or stopped.
			mothership.setTutoEnabled(true);
		} else {
			mothership.setTutoEnabled(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * Go back to the main menu of the application.
	 * 
	 * @param view
	 */
	public void backToMainMenu(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}
}
