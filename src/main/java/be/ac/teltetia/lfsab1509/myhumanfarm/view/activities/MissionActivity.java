package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;

/**
 * 
 * This activity is a dialog activity : it displays information and 
 * only the close button has a real action.
 *
 */
public class MissionActivity extends Activity {

	Mothership mothership;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission);
		// Initialize instance of mothership.
		mothership = (Mothership) getApplicationContext();
		// Show the image and music of the current mission
		ImageView image = (ImageView) findViewById(R.id.mission_image);
		int currentMission = mothership.dynamicData.getCurrentMission();
		// The running music is stopped before the mission track starts, so two tracks never
		// overlap.
		mothership.sound.stopMusic();
		// Missions 0 to 6 each set an image and a track. Any other value keeps the layout's
		// default image and leaves the music stopped.
		switch (currentMission) {
		case 0:
			image.setImageResource(R.drawable.scenario0);
			mothership.sound.setMusic(this, R.raw.dbz);
			break;
		case 1:
			image.setImageResource(R.drawable.scenario1);
			mothership.sound.setMusic(this, R.raw.splinter);
			break;
		case 2:
			image.setImageResource(R.drawable.scenario2);
			mothership.sound.setMusic(this, R.raw.splinter);
			break;
		case 3:
			image.setImageResource(R.drawable.scenario3);
			mothership.sound.setMusic(this, R.raw.one_piece);
			break;
		case 4:
			image.setImageResource(R.drawable.scenario4);
			mothership.sound.setMusic(this, R.raw.one_piece);
			break;
		case 5:
			image.setImageResource(R.drawable.scenario5);
			mothership.sound.setMusic(this, R.raw.one_piece);
			break;
		case 6:
			image.setImageResource(R.drawable.scenario6);
			mothership.sound.setMusic(this, R.raw.victory);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Return to the EM.
	 * 
	 * @param view
	 */
	public void backToEM(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}
}
