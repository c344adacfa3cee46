package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;

/**
 * The Credit activity is used to show to the player who has done what and why.
 * 
 */
public class CreditsActivity extends Activity {

	/** The mothership */
	Mothership mothership;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Setting view attributes
		setContentView(R.layout.activity_credits);

		// Getting mothership stuff
		mothership = (Mothership) getApplicationContext();
		
		// Setting title font
		TextView title = (TextView)findViewById(R.id.CreditsTitle);
		title.setTypeface(mothership.titleFont);

	}

	/**
	 * Play one stop, after stopping the music currently playing.
	 * Music is enabled only while starting it.
	 * 
	 * @param view
	 */
	public void playOneStop(View view) {
		// The current track is stopped first.
		mothership.sound.stopMusic();
		// setMusic plays only when music is enabled, so the flag is raised just for this call.
		// Afterwards the earlier setting comes back, while the track keeps playing.
		boolean musicEnabled = mothership.isMusicEnabled();
		mothership.setMusicEnabled(true);
		mothership.sound.setMusic(this, R.raw.onestop_full);
		mothership.setMusicEnabled(musicEnabled);
	}

	/**
	 * Back to the main menu.
	 * 
	 * @param view
	 */
	public void backToMainMenu(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		// stops the playone stop
		mothership.sound.stopMusic();
	}

}
