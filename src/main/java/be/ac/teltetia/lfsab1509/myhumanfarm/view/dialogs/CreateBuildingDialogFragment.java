/*
 * Lets the player pick one unlocked building type and confirm building it. onCreateDialog filters
 * the static building types by the player's unlocks and fills the list, onItemClick records the
 * tapped type and shows its details, and the build button checks that choice against the player's
 * energy before handing the whole dialog to the host activity, which reads the choice back through
 * getSelectedType. The host must implement CreateBuildingDialogListener, because onAttach casts it
 * and throws otherwise.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.BuildingType;
import be.ac.teltetia.lfsab1509.myhumanfarm.view.viewobjects.BuildingViewAdapter;

import java.util.ArrayList;

public class CreateBuildingDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener{
	
	public interface CreateBuildingDialogListener {
        public void onCreateBuildingDialogPositiveClick(CreateBuildingDialogFragment dialog);
    }
	
	private CreateBuildingDialogListener listener;
	private Mothership mothership;
	
	/**
	 * Null until the player taps a row; the build button will not go on while it is null.
	 */
	private BuildingType selectedType;
	private ListView list;
	private TextView description;
	
	public BuildingType getSelectedType() {
		return selectedType;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // The application object holds dynamicData, the game state read here for unlocks and
        // energy.
        mothership = (Mothership) getActivity().getApplicationContext();
        
        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.create_building_dialog, null);
        // Rebuilt each time the dialog is created. It keeps the order of
        // PersistantData.buildingTypes but only the types whose name is unlocked, so locked types
        // never appear as rows.
        ArrayList<BuildingType> buildingTypes = new ArrayList<BuildingType>();
        for(BuildingType bt : PersistantData.buildingTypes) {
        	if(mothership.dynamicData.isBuildingUnlocked(bt.getName())) {
        		buildingTypes.add(bt);
        	}
        }

        /* on remplit la ListView des batiments */
        BuildingViewAdapter adapter = new BuildingViewAdapter(
				getActivity(),
				android.R.layout.simple_list_item_1, buildingTypes);
        
		list = (ListView) view.findViewById(R.id.create_building_listView);
		list.setAdapter(adapter);
		// Row taps go to onItemClick, which updates selectedType and the description text.
		list.setOnItemClickListener(this);
		description = (TextView) view.findViewById(R.id.create_building_textView);
        // Add action buttons
        builder.setView(view)
               .setPositiveButton(R.string.dialog_build, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   	//On ferme le dialogue si le joueur possede assez d'ES
                	   	if (selectedType == null) {
           					Toast.makeText(getActivity().getApplicationContext(), "Chose a building to build.", Toast.LENGTH_SHORT).show();
                		} else if (selectedType.getCost() > mothership.dynamicData.getEnergy()) {
       					Toast.makeText(getActivity().getApplicationContext(), "You do not have enough energy to build this building.", Toast.LENGTH_SHORT).show();
                		} else {
                			// Only reached with a chosen, affordable type; the host does the
                			// actual building.
                			listener.onCreateBuildingDialogPositiveClick(CreateBuildingDialogFragment.this);
                		}
                   }
               })
               .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                		   CreateBuildingDialogFragment.this.dismiss();
                   }
               });      
        return builder.create();
    }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the call back interface
        try {
            // Instantiate the CreateBuildingDialogListener so we can send events to the host
            listener = (CreateBuildingDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement CreateBuildingDialogListener ! ");
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The adapter was built from the filtered list, so every row item is a BuildingType.
		selectedType = (BuildingType) list.getItemAtPosition(position);
		description.setText(selectedType.getName()+"\n"+selectedType.getDescription()+"\nCost: "+selectedType.getCost()+" ES");
		// The int overload takes a drawable resource id and places the icon on the left of the
		// text.
		description.setCompoundDrawablesWithIntrinsicBounds(selectedType.getIcon(), 0, 0, 0);
	}
}
