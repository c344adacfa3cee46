package be.ac.teltetia.lfsab1509.myhumanfarm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.HQActivity;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the tests share: the host's media, and a player's taps on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	/** The host knows every sound of the game. */
	public static void hostSetup() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Before
	public void setUpHost() {
		hostSetup();
	}

	protected Mothership mothership() {
		return (Mothership) RuntimeEnvironment.getApplication();
	}

	protected MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts a new game from the main menu and returns its HQ. */
	protected ActivityController<HQActivity> newGame(MainActivity menu, String name) {
		tap(menu, R.string.new_game);
		((EditText) menu.findViewById(R.id.name_input)).setText(name);
		tap(menu, R.string.start);
		return nextController(menu, HQActivity.class);
	}

	/** Taps the view that shows the given text. */
	protected void tap(Activity activity, int textId) {
		View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
		assertNotNull(activity.getString(textId), view);
		view.performClick();
		idle();
	}

	private View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a button of the dialog on top: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	protected void answer(int which) {
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	/** The message of the dialog on top. */
	protected String message() {
		idle();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The text of the tutorial dialog on top. */
	protected String tutorial() {
		idle();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tuto_description)).getText().toString();
	}

	/** Opens the latest activity of that type that the given one started, as Android does. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	protected <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
			assertNotNull(type.getName(), intent);
		} while (!intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The number of rows of a table of the game's database. */
	protected int rows(String table) {
		Cursor c = mothership().game.getDb().rawQuery("select * from " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
