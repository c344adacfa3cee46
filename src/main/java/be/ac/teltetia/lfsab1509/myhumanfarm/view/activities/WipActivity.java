package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;

/**
 * 
 * This activity presents the WIP symbol of the application : a spinning
 * wheel that can be stopped and restarted by clicking on it.
 *
 */
public class WipActivity extends Activity {
	
	AnimationDrawable wheel_anim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wip);
		
		ImageView wheel_animIV = (ImageView) findViewById(R.id.wheel_animIV);
		wheel_animIV.setBackgroundResource(R.drawable.wheel_anim);
		// The wheel_anim resource must give an AnimationDrawable for this cast.
		wheel_anim = (AnimationDrawable) wheel_animIV.getBackground();
		wheel_anim.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wip, menu);
		// Returning true shows the inflated menu.
		return true;
	}
	
	/**
	 * Each click toggles the animation, stopping it if running and starting it otherwise.
	 */
	public void wheelClick(View view) {
		if(wheel_anim.isRunning()){
			wheel_anim.stop();
		} else {
			wheel_anim.start();
		}
	}
	
	/**
	 * Close this activity.
	 * 
	 * @param view
	 */
	public void backToHQ(View view) {
		finish();
	}

}
