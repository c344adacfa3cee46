package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Achievement;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ConfirmDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.Message2DialogFragment;

import java.util.ArrayList;

/**
 * The Achievements activity is used to show to the player which achievements he has unlocked, and
 * the time at which he has unlocked them. He can also clear the board, which delete all
 * achievement data saved.
 * 
 */
public class AchievementsActivity extends FragmentActivity implements ConfirmDialogFragment.ConfirmDialogListener {

    /** The mothership. */
    Mothership mothership;

    /** The achievements written in the list. */
    ArrayList<String> achievements;

    /** The unlocked achievements. */
    ArrayList<String> unlockedAchievements;

    /** The date of the unlocking of the unlocked achievements. */
    ArrayList<Long> dateOfUnlockedAchievements;

    /** The position of the unlocked achievements in the list. */
    ArrayList<Integer> positionsOfUnlockedAchievements;

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Setting view attributes
        setContentView(R.layout.activity_achievements);

        // getting mothership stuff
        mothership = (Mothership) getApplicationContext();

        // Setting title font
        TextView title = (TextView) findViewById(R.id.AchievTitle);
        // titleFont is read from the application object, so Mothership must have set it before
        // this activity starts.
        title.setTypeface(mothership.titleFont);

        // Getting the achievement list view
        ListView achievListView = (ListView) findViewById(R.id.AchievementsListView);

        // Names of all achievements
        achievements = new ArrayList<String>();
        // The list order follows PersistantData.achievements. The click handler relies on position
        // i matching PersistantData.achievements.get(i).
        for (Achievement ach : PersistantData.achievements) {
            achievements.add(ach.getName());
        }

        // The game's cached list is refreshed before it is read. unlockedAchievements shares that
        // same list object.
        mothership.game.unlockedAchievements = mothership.game.getAchievements();
        unlockedAchievements = mothership.game.unlockedAchievements;
        dateOfUnlockedAchievements = mothership.game.getDateAchievements();
        positionsOfUnlockedAchievements = new ArrayList<Integer>();
        for (String ach : unlockedAchievements) {
            // Unlocked names missing from the full list give -1 and are skipped, so they never
            // enable a row.
            int i = achievements.indexOf(ach);
            if (i >= 0) {
                positionsOfUnlockedAchievements.add(i);
            }
        }

        ArrayAdapter<String> achievAdapter;
        achievAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, achievements) {
                    // If the item has not been unlocked, it is not clickable
                    @Override
                    public boolean areAllItemsEnabled() {
                        // Returning false makes the ListView ask isEnabled for each row.
                        return false;
                    }

                    @Override
                    public boolean isEnabled(int position) {
                        // Only unlocked rows can be clicked, so onItemClick never looks up the
                        // date of a locked achievement.
                        if (positionsOfUnlockedAchievements.contains(position)) {
                            return true;
                        }
                        return false;

                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Rows are recycled through convertView, so the alpha must be set in both
                        // branches.
                        View v = super.getView(position, convertView, parent);
                        if (!positionsOfUnlockedAchievements.contains(position)) {
                            v.setAlpha(0.5f);
                        } else {
                            v.setAlpha(1f);
                        }

                        return v;
                    }
                };

        // Assigning the adapter to the list view
        achievListView.setAdapter(achievAdapter);

        // If the player don't have any unlocked achievements, a text is shown and the button
        // "Clear Board" is disabled
        if (unlockedAchievements.isEmpty()) {
            // When nothing is unlocked, a hint is shown and the clear button is dimmed and made
            // non-clickable.
            TextView t = (TextView) findViewById(R.id.NoAchievement);
            t.setVisibility(View.VISIBLE);

            Button b = (Button) findViewById(R.id.ClearButton);
            b.setClickable(false);
            b.setAlpha(0.5f);
        }

        // Defining what to do when an achievement is clicked
        achievListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Time.set takes milliseconds since the epoch. The date is looked up by
                // achievement name.
                long t = mothership.game.getDateOfAchievement(achievements.get(position));
                Time time = new Time();
                time.set(t);

                // The pattern is strftime-style and renders local time.
                String s = time.format("%Y-%m-%d %H:%M:%S");

                Achievement a = PersistantData.achievements.get(position);
                String name = a.getName();
                String desc = a.getDescription();

                DialogFragment dialog =
                        new Message2DialogFragment(name + " : \n\n" + desc + " \n\n"
                                + "(Unlocked on " + s + ")");
                dialog.show(getSupportFragmentManager(), "Message2DialogFragment");

            }
        });

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates a dialog asking the user if the he really wants to clear the boards. This is bound to
     * the "Clear Board" button.
     * 
     * @param view the view
     */
    public void clear(View view) {
        // The "clear" string is handed to the dialog along with the message resource.
        DialogFragment dialog = new ConfirmDialogFragment(R.string.clear_message, "clear");
        dialog.show(getSupportFragmentManager(), "ConfirmDialogFragment");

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
     * @see
     * be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ConfirmDialogFragment.ConfirmDialogListener#
     * onConfirmDialogPositiveClick(be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ConfirmDialogFragment
     * )
     */
    @Override
    public void onConfirmDialogPositiveClick(ConfirmDialogFragment dialog) {

        // The clearAchievement method deletes all unlocked achievements in
        // the Achievement table in the database
        if (!mothership.game.clearAchievements()) {
            // A failure is only logged, and the page is still reloaded below.
            Log.e("Error", "Error in clearAchievements");
        }
        // refreshing current page
        Intent intent = getIntent();
        // Finishing and restarting with the same intent rebuilds the list from the cleared data.
        finish();
        startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ConfirmDialogFragment.ConfirmDialogListener#
     * onConfirmDialogNegativeClick(be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.ConfirmDialogFragment
     * )
     */
    @Override
    public void onConfirmDialogNegativeClick(ConfirmDialogFragment dialog) {
        // the dialog disappear without consequence.
    }
}
