package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.WheelAnimDrawable;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ConfirmDialogFragment;

import java.text.ParseException;
import java.util.Arrays;

/**
 * 
 * This is the UI interface for the main menu and it allows to manage your save
 * files thanks to dialogs fragments.
 * 
 *
 */

public class MainActivity extends FragmentActivity implements ConfirmDialogFragment.ConfirmDialogListener {
	/**
	 * Main menu: the new-game, load-game and name screens are layouts swapped into this one
	 * activity with setContentView, not separate activities.
	 */
	public Mothership mothership;
	WheelAnimDrawable wheel_anim;
	Button delete;
	CheckBox checkBoxA, checkBoxB, checkBoxC;
	// Set when the menu reloads itself: the new menu's music is then already playing.
	boolean reloading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		/* Singleton : init the application context, application scope variables */
		mothership = (Mothership) getApplicationContext();
		mothership.initMothership(getApplicationContext());
		/* Start the database */
		mothership.startDb(getApplicationContext());
		
		/* Start the menu music */
		mothership.sound.setMusic(this, R.raw.android_onestop_2);
		//Retrieve the title textview and set the font
		TextView title = (TextView) findViewById(R.id.main_title);
		title.setTypeface(mothership.titleFont);
		
		//Prepare wheel animation.
		wheel_anim = new WheelAnimDrawable();
		// Frames are added once here; on SDK below 16, onResume shows the XML one instead.
		initWheel();
		// A recreated menu shows the load screen again if it showed it, so that its ticks come back.
		if (savedInstanceState != null && savedInstanceState.getBoolean("loadGame")) {
			loadGameButton(null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("loadGame", findViewById(R.id.delete_button) != null);
	}

	/*
	 * When the activity comes back, allow saving a new game again and restart
	 * the wheel animation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onResume() {
		super.onResume();
		//Enable to save new game
		mothership.mustSaveNewGame = true;
		//Play wheel spinning animation 
		if (Build.VERSION.SDK_INT >= 16) {
			ImageView wheel_animIV = (ImageView) findViewById(R.id.wheel_animIV);
			wheel_animIV.setBackground(wheel_anim);
			wheel_anim.start();
		} else {
			ImageView wheel_animIV = (ImageView) findViewById(R.id.wheel_animIV);
			wheel_animIV.setBackgroundResource(R.drawable.wheel_anim);
			// The XML drawable is a plain AnimationDrawable: it spins, but a tap does not speed it.
			((AnimationDrawable) wheel_animIV.getBackground()).start();
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// -1 means no game is waiting for deletion. Resetting it after gameOver makes the deletion
		// run only once.
		if(mothership.idToDelete>=0){
			mothership.gameOver(mothership.idToDelete);
			mothership.idToDelete = -1;
		}
	}
	
	/**
	 * Initialize the animation frames of the wheel.
	 */
	protected void initWheel() {
		// Nine frames of 50 each, so one loop of the wheel lasts 9 × 50 = 450.
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white0), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white1), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white2), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white3), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white4), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white5), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white6), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white7), 50);
		wheel_anim.addFrame(mothership.getResources().getDrawable(R.drawable.white8), 50);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* Stop music, unless a reloaded menu started its own before this one is destroyed */
		if (!reloading) {
			mothership.sound.stopMusic();
		}
		// Both data holders are dropped when the menu is destroyed.
		mothership.dynamicData = null;
		mothership.persistantData = null;
	}

	/**
	 * If a free slot is available, then print the username setting layout.
	 * 
	 * @param view
	 */
	public void newGameButton(View view) {
		// Return a toast message if there is not free slot.
		if (mothership.game.getNumberOfGames() >= 3) {
			Toast.makeText(getApplicationContext(), "No slot available",
					Toast.LENGTH_SHORT).show();
		// If there is a free slot, switch to user settings
		} else {
			setContentView(R.layout.player_name_dialog);
		}
	}

	/**
	 * Initialize variables used to figure out the name of
	 * saved games and print the layout of loading games.
	 * 
	 * @param view
	 */
	public void loadGameButton(View view) {
		setContentView(R.layout.load_game);
		// Get the DeleteButton and the checkBox buttons.
		delete = (Button) findViewById(R.id.delete_button);
		checkBoxA = (CheckBox) findViewById(R.id.checkBoxA);
		checkBoxB = (CheckBox) findViewById(R.id.checkBoxB);
		checkBoxC = (CheckBox) findViewById(R.id.checkBoxC);
		// Disable deleting button.
		delete.setAlpha(0.5f);
		delete.setClickable(false);
		// Get three buttons.
		Button slotA = (Button) findViewById(R.id.slotA);
		Button slotB = (Button) findViewById(R.id.slotB);
		Button slotC = (Button) findViewById(R.id.slotC);
		// Find their texts.
		String[] names = mothership.game.getButtonNames();
		// Slot buttons A, B, C take the names in that order; the array is read at indexes 0 to 2.
		slotA.setText(names[0]);
		slotB.setText(names[1]);
		slotC.setText(names[2]);
		
	}

	/*
	 * This function is called when the name has to be caught from the
	 * EditText. Then a check is performed : if the name is already picked or is
	 * not filled, it is not possible to launch a new game. Else, you can
	 * proceed to a new game !
	 */
	public void nameButton(View view) {
		EditText nameEditText = (EditText) findViewById(R.id.name_input);
		String totalName = nameEditText.getText().toString();
		// The name is cut to 10 characters, e.g. "Alexandrina" (11) becomes "Alexandrin"; the
		// duplicate check uses the cut name.
		int taille = Math.min(totalName.length(), 10);
		totalName = totalName.substring(0, taille);
		String[] names = mothership.game.getUserNames();
		if (totalName == null || totalName.equals("")) {
			Toast.makeText(getApplicationContext(), "Enter a name",
					Toast.LENGTH_SHORT).show();
		}

		else if (Arrays.asList(names).contains(totalName)) {
			Toast.makeText(getApplicationContext(), "Name already picked",
					Toast.LENGTH_SHORT).show();
		} else {
			// The main layout is restored first, so the menu is shown again when the player comes
			// back from the game.
			setContentView(R.layout.activity_main);
			nameEditText.setEnabled(false);
			gotogame(true, totalName); // true = new game
		}
	}

	/*
	 * This function is called when asking to load a game previously saved. If
	 * the slot is empty, nothing is done. Else, the last saved version will be
	 * retrieved from db.
	 */
	public void loadSlot(View view) throws ParseException {
		String[] names = mothership.game.getUserNames();
		String name = null;
		
		// A slot whose stored name is null counts as empty. Any other view id also leaves name
		// null and shows the same toast.
		switch (view.getId()) {
		case R.id.slotA:
			name = names[0];
			break;
		case R.id.slotB:
			name = names[1];
			break;
		case R.id.slotC:
			name = names[2];
			break;
		default:
			break;
		}

		if (name == null) {
			Toast.makeText(getApplicationContext(), "Empty slot",
					Toast.LENGTH_SHORT).show();
		} else {
			setContentView(R.layout.activity_main);
			gotogame(false, name);
		}

	}

	/**
	 * Switch to the HQ activity and pass some paramaters needed to load game.
	 * 
	 * @param isNewGame
	 * @param playerName
	 */
	public void gotogame(boolean isNewGame, String playerName) {
		Intent intent = new Intent(this, HQActivity.class);
		intent.putExtra("isNewGame", isNewGame);
		intent.putExtra("playerName", playerName);
		startActivity(intent);
	}

	/**
	 * Play the button sound and close the main menu.
	 * 
	 * @param view
	 */
	public void quitButton(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}

	/**
	 * Go back to the main menu by rebuilding it. This method is used by other
	 * activities.
	 * 
	 * @param view
	 */
	public void backToMain(View view) {
		// Restarting from the same intent brings back the activity_main layout after a swapped-in
		// screen.
		reloading = true;
		finish();
		Intent intent = getIntent();
		startActivity(intent);
	}

	/**
	 * Switch to the achievements activity.
	 * 
	 * @param view
	 */
	public void goToAchievements(View view) {
		Intent intent = new Intent(this, AchievementsActivity.class);
		startActivity(intent);
	}

	/**
	 * Switch to the options activity.
	 * 
	 * @param view
	 */
	public void goToOptions(View view) {
		Intent intent = new Intent(this, OptionsActivity.class);
		startActivity(intent);
	}

	/**
	 * Display the credits activity
	 * 
	 * @param view
	 */
	public void goToCredits(View view) {
		Intent intent = new Intent(this, CreditsActivity.class);
		startActivity(intent);
	}

	/**
	 * Change delete button color when one of the checkboxes is clicked.
	 * 
	 * @param view
	 */
	public void checkBoxClicked(View view) {
		if (checkBoxA.isChecked() || checkBoxB.isChecked()
				|| checkBoxC.isChecked()) {
			delete.setAlpha(1);
			delete.setClickable(true);
		} else {
			delete.setAlpha(0.5f);
			delete.setClickable(false);
		}
	}

	/**
	 * When the deleting button is clicked, ask for confirmation to delete.
	 * 
	 * @param view
	 */
	public void deleteGame(View view) {
		DialogFragment dialog = new ConfirmDialogFragment(R.string.delete_message, "deleteGame");
		dialog.show(getSupportFragmentManager(), "ConfirmDialogFragment");
	}

	@Override
	public void onConfirmDialogPositiveClick(ConfirmDialogFragment df) {
		// If a checkbox is checked, its associated game is deleted.
		long[] gameIds = mothership.game.getGameIds();
		// -1 in gameIds marks an empty slot, so a checked empty slot is only unchecked. Each box
		// is also unchecked whether or not a game is deleted.
		if (checkBoxA.isChecked()) {
			checkBoxA.setChecked(false);
			if (gameIds[0] != -1) {
				mothership.game.deleteGame(gameIds[0]);
			}
		}
		if (checkBoxB.isChecked()) {
			checkBoxB.setChecked(false);
			if (gameIds[1] != -1) {
				mothership.game.deleteGame(gameIds[1]);
			}

		}
		if (checkBoxC.isChecked()) {
			checkBoxC.setChecked(false);
			if (gameIds[2] != -1) {
				mothership.game.deleteGame(gameIds[2]);
			}

		}
		
		//Reload activity
		reloading = true;
		Intent intent = getIntent();
		finish();
        startActivity(intent);
	}

	@Override
	public void onConfirmDialogNegativeClick(ConfirmDialogFragment df) {
		//Uncheck checked checkboxes
		if (checkBoxA.isChecked()) {
			checkBoxA.setChecked(false);
		}
		if (checkBoxB.isChecked()) {
			checkBoxB.setChecked(false);
		}
		if (checkBoxC.isChecked()) {
			checkBoxC.setChecked(false);
		}
		
		//Reload activity
		reloading = true;
		Intent intent = getIntent();
		finish();
        startActivity(intent);
	}
	
	/**
	 * This method is used to access to easter eggs :D. 
	 * It makes the wheel spins.
	 * @param view
	 */
	public void wheelClick(View view)
	{
		// The spin and the click counter apply only on SDK 16 and up; the sound plays on every
		// version.
		if(android.os.Build.VERSION.SDK_INT>=16){
		wheel_anim.fouet(10);
		mothership.setWheelClick(mothership.getWheelClick() + 1);
		}
		// r lies in [1, 11), so rr is 1 to 10: 1 gives whip_jesus (1 in 10), even values give
		// whip1 (5 in 10), 3, 5, 7, 9 give whip2 (4 in 10).
		double r = Math.random()*10 + 1;
		int rr = (int) r;
		if(rr==1)
			mothership.sound.setSound(this, R.raw.whip_jesus);
		else if(rr%2==0)
			mothership.sound.setSound(this, R.raw.whip1);
		else
			mothership.sound.setSound(this, R.raw.whip2);
	}
}
