/*
 * Shows a building's details and, for producing buildings, binds a seek bar to the number of
 * humans working there. onCreateDialog fills the views from the building, and onProgressChanged
 * writes each seek bar move straight into that building. onSaveInstanceState stores the building's
 * index in the shared building list so a recreated dialog can look it up again. The destroy button
 * only passes the dialog to the host activity, which gets the target through getBuilding.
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
import android.widget.SeekBar;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;

/**
 * Shows one building and lets the player move humans in or out of it with a seek bar. It also
 * offers a destroy button for every building except the headquarters. setBuilding must be called
 * before the dialog is shown; a recreated dialog finds its building again by its place in the list.
 */
public class ManageBuildingDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {
	
	public interface ManageBuildingDialogListener {
        public void onManageBuildingDialogPositiveClick(ManageBuildingDialogFragment dialog);
    }
	
	ManageBuildingDialogListener listener;
	Mothership mothership;
	
	Building building;
	
	private TextView name;
	private TextView humans;
	private TextView inactiveHumans;
	private SeekBar assignedHumans;
	private TextView description;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        mothership = (Mothership) getActivity().getApplicationContext();
        // savedInstanceState is non-null only on recreation, when the fragment is a new instance.
        // The building is then looked up again by the index that onSaveInstanceState stored.
        if (savedInstanceState != null) {
        	building = mothership.dynamicData.getBuildings().get(savedInstanceState.getInt("building"));
        }
        
        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.manage_building_dialog, null);
        name = (TextView)view.findViewById(R.id.manage_building_name);
        description = (TextView)view.findViewById(R.id.manage_building_description);
        humans = (TextView)view.findViewById(R.id.manage_building_humans);
        inactiveHumans = (TextView)view.findViewById(R.id.manage_building_inactive);
        assignedHumans = (SeekBar)view.findViewById(R.id.manage_building_seekBar);
        name.setText(building.getType().getName());
        description.setCompoundDrawablesWithIntrinsicBounds(building.getType().getIcon(), 0, 0, 0);
        description.setText(building.getType().getDescription());
        // Only producing buildings take humans, so the seek bar and both counts are hidden
        // otherwise.
        if(building.getType().isProductor()){
        	humans.setText("Assigned humans: "+building.getAssignedHumans()+"/"+building.getType().getAssignableHumans());
        	inactiveHumans.setText("Inactive humans: "+mothership.dynamicData.getInactiveHumans());
        	// The bar cannot go past the building's capacity, nor past the humans already here
        	// plus the idle ones. For example, capacity 5 with 2 assigned and 1 inactive gives
        	// min(5, 3) = 3.
        	assignedHumans.setMax(Math.min(building.getType().getAssignableHumans(),building.getAssignedHumans()+mothership.dynamicData.getInactiveHumans()));
        	assignedHumans.setProgress(building.getAssignedHumans());
        	humans.setVisibility(View.VISIBLE);
        	inactiveHumans.setVisibility(View.VISIBLE);
        	assignedHumans.setVisibility(View.VISIBLE);
        } else {
        	humans.setVisibility(View.GONE);
        	inactiveHumans.setVisibility(View.GONE);
        	assignedHumans.setVisibility(View.GONE);
        }
        // Registered after setProgress, so filling in the start value does not call
        // onProgressChanged and write to the building.
        assignedHumans.setOnSeekBarChangeListener(this);
        // Add action buttons
        builder.setView(view)
               .setNegativeButton(R.string.dialog_back_buildings, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                		   ManageBuildingDialogFragment.this.dismiss();
                   }
               });
        // The headquarters, matched by its exact type name, gets no destroy button, so the host
        // listener is never called for it.
        if(!building.getType().getName().equals("HeadQuarters")) {
               builder.setPositiveButton(R.string.dialog_destroy, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                		   listener.onManageBuildingDialogPositiveClick(ManageBuildingDialogFragment.this);
                   }
               });
        }
        return builder.create();
    }

	public Building getBuilding() {
		return building;
	}

	public void setBuilding(Building building) {
		this.building = building;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the building's position in the shared list rather than the object, because
		// onCreateDialog reads it back with get() on that same list.
		outState.putInt("building", mothership.dynamicData.getBuildings().indexOf(building));
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the call back interface
        try {
            // Instantiate the ManageBuildingDialogListener so we can send events to the host
            listener = (ManageBuildingDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ManageBuildingDialogListener ! ");
        }
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Ties the update to this dialog's own seek bar.
		if(seekBar.equals(assignedHumans)){
			// Applied at once on every move, with no button press needed; closing with the back
			// button keeps the new value.
			building.setAssignedHumans(progress);
			humans.setText("Assigned humans: "+progress+"/"+building.getType().getAssignableHumans());
        	// Read again after setAssignedHumans, so the label shows the count the game state now
        	// reports rather than the one from when the dialog opened.
        	inactiveHumans.setText("Inactive humans: "+mothership.dynamicData.getInactiveHumans());
		}
	}

	/**
	 * Nothing is needed at touch start or end, because onProgressChanged already applies each
	 * change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
