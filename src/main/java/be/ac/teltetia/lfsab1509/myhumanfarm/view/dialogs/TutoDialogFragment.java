/*
 * Pages through the tutorial texts the player has reached so far, and advances the tutorial by one
 * step when closed with OK. currentTuto is the page on screen and starts at the saved tutorial
 * state. The previous and next buttons move it and hide themselves at the ends, and the counter
 * shows the page against the number of pages reached.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;

public class TutoDialogFragment extends DialogFragment implements View.OnClickListener{
	


	Mothership mothership;
	
	private TextView description;
	private TextView count;
	private ImageButton previous;
	private ImageButton next;
	private int currentTuto;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        mothership = (Mothership) getActivity().getApplicationContext();
        
        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.tuto_dialog, null);
        description = (TextView)view.findViewById(R.id.tuto_description);
        count = (TextView)view.findViewById(R.id.tuto_count);
        previous = (ImageButton)view.findViewById(R.id.tuto_previous);
        next = (ImageButton)view.findViewById(R.id.tuto_next);
        // Opens on the newest reached page; for example, a tutorial state of 2 shows the third
        // text with the counter "3/3".
        currentTuto = mothership.dynamicData.getTutoState();
        description.setText(PersistantData.tutorials.get(currentTuto));
        count.setText((currentTuto+1)+"/"+(mothership.dynamicData.getTutoState()+1));
        previous.setOnClickListener(this);
        if(currentTuto==0){
        	previous.setVisibility(View.GONE);
        }
        next.setOnClickListener(this);
        // Next is hidden on the last tutorial text or on the newest reached page. On opening, the
        // second case always holds, because currentTuto equals the state.
        if(currentTuto==PersistantData.tutorials.size()-1 || currentTuto==mothership.dynamicData.getTutoState()){
        	next.setVisibility(View.GONE);
        }
        
        // Add action buttons
        builder.setView(view)
               .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   /* On passer a l'etat suivant du tutoriel s'il n'est pas deja termine */
                	   if (mothership.dynamicData.getTutoState() < PersistantData.tutorials.size()-1) {
                		   mothership.dynamicData.setTutoState(mothership.dynamicData.getTutoState()+1);
                	   }
                	   TutoDialogFragment.this.dismiss();
                   }
               });      
        return builder.create();
    }
	
	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity, because both register this one listener.
		if(v.equals(previous)){
			if(currentTuto>0){
				currentTuto--;
				description.setText(PersistantData.tutorials.get(currentTuto));
		        count.setText((currentTuto+1)+"/"+(mothership.dynamicData.getTutoState()+1));
		        // After stepping back there is always a page ahead, so next is shown again.
		        next.setVisibility(View.VISIBLE);
				if(currentTuto==0){
					previous.setVisibility(View.GONE);
				} else {
					previous.setVisibility(View.VISIBLE);
				}
			}
		} else if(v.equals(next)){
			if(currentTuto<PersistantData.tutorials.size()-1 || currentTuto<mothership.dynamicData.getTutoState()){
				currentTuto++;
				description.setText(PersistantData.tutorials.get(currentTuto));
				count.setText((currentTuto+1)+"/"+(mothership.dynamicData.getTutoState()+1));
				previous.setVisibility(View.VISIBLE);
				// Same hiding rule as on opening, checked after each forward step.
				if(currentTuto==PersistantData.tutorials.size()-1 || currentTuto==mothership.dynamicData.getTutoState()){
					next.setVisibility(View.GONE);
				} else {
					next.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
