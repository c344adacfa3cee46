package be.ac.teltetia.lfsab1509.myhumanfarm.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs.BuyAmeliorationDialogFragment;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.viewobjects.LabViewAdapter;

import java.util.ArrayList;

/**
 * 
 * This class constructs the view of the lab and allows the user to launch an
 * upgrade.
 *
 */
public class LABActivity extends FragmentActivity implements AdapterView.OnItemClickListener, BuyAmeliorationDialogFragment.BuyAmeliorationDialogListener {
	/**
	 * Screen showing upgrades that are not yet bought and whose prerequisite is bought; picking
	 * one opens a buy dialog.
	 */
	private TextView title;
	private Mothership mothership;
	private ListView laboListView;
	/**
	 * A single dialog instance is reused; the chosen upgrade is set on it before each show.
	 */
	BuyAmeliorationDialogFragment buyDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lab);
		// Initialize instance of mothership.
		mothership = (Mothership) getApplicationContext();
		//Retrieve the title textview and set the font
		title = (TextView) findViewById(R.id.LABtitle);
		title.setTypeface(mothership.titleFont);
		// Retrieve upgrades from the DB
		ArrayList<String> boughtStuff = mothership.game.getAmeliorations(mothership.dynamicData.getGameId());
		
		// Build the list of upgrades...
		ArrayList<Amelioration> ameliorations = new ArrayList<Amelioration>();
		// An upgrade is listed only if it is not bought yet and its prerequisite is met, so each
		// purchase can add new entries.
		for(Amelioration amelioration : PersistantData.ameliorations){
			//We don't want to show locked or already bought upgrades
			if(!boughtStuff.contains(amelioration.getName())){
				if(isUnlocked(amelioration, boughtStuff)){
					ameliorations.add(amelioration);
				}
			}
		}
		// ...and display them
		LabViewAdapter laboAdapter = new LabViewAdapter(LABActivity.this, android.R.layout.simple_list_item_1, ameliorations);
		laboListView = (ListView) findViewById(R.id.LaboListView);
		laboListView.setAdapter(laboAdapter);
		laboListView.setOnItemClickListener(this);
		buyDialog = new BuyAmeliorationDialogFragment();
	}
	/**
	 * Returns true, if the given upgrade is unlocked by the needed
	 * upgrade contained in  boughtStuff
	 * @param amelioration
	 * @param boughtStuff
	 * @return
	 */
	public boolean isUnlocked(Amelioration amelioration, ArrayList<String> boughtStuff){
		// "-" means the upgrade has no prerequisite and is always unlocked.
		return amelioration.getUnlockedBy().equals("-") ? true : boughtStuff.contains(amelioration.getUnlockedBy());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		buyDialog.setAmelioration((Amelioration)laboListView.getItemAtPosition(position));
		buyDialog.show(getSupportFragmentManager(), "BuyAmeliorationDialogFragment");
	}

	/**
	 * The activity is restarted so the list is rebuilt: the bought upgrade disappears and any
	 * upgrade it unlocks appears.
	 */
	@Override
	public void onBuyAmeliorationDialogPositiveClick(BuyAmeliorationDialogFragment df) {
		//Buy the selected amelioration
		mothership.buyAmelioration(df.getAmelioration());
		//Update activity
		Intent intent = getIntent();
		finish();
        startActivity(intent);
	}

	/**
	 * Go back to the HQ. HOME SWEET HOME ! :D
	 * 
	 * @param view
	 */
	public void backToHQ(View view) {
		mothership.sound.setSound(this, R.raw.button);
		finish();
	}
}
