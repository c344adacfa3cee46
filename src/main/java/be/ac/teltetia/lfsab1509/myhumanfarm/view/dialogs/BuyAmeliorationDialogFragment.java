package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;

/**
 * Confirmation dialog for one amelioration. setAmelioration must be called before the dialog is
 * shown, and the host activity must implement BuyAmeliorationDialogListener. A recreated dialog
 * finds its amelioration again by the name it saved.
 */
public class BuyAmeliorationDialogFragment extends DialogFragment {
	
	public interface BuyAmeliorationDialogListener {
        public void onBuyAmeliorationDialogPositiveClick(BuyAmeliorationDialogFragment dialog);
    }
	
	BuyAmeliorationDialogListener listener;
	Mothership mothership;
	
	Amelioration amelioration;
	
	private TextView name;
	private TextView description;
	private TextView cost;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // The application object is cast to Mothership to reach dynamicData; this cast fails if
        // the app runs under another Application class.
        mothership = (Mothership) getActivity().getApplicationContext();
        
        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.buy_amelioration_dialog, null);
        name = (TextView)view.findViewById(R.id.buy_amelioration_name);
        description = (TextView)view.findViewById(R.id.buy_amelioration_description);
        cost = (TextView)view.findViewById(R.id.buy_amelioration_cost);
        if (savedInstanceState != null) {
        	amelioration = PersistantData.getAmeliorations(savedInstanceState.getString("amelioration"));
        }
        name.setText(amelioration.getName());
        description.setText(amelioration.getDescription());
        cost.setText("Cost: "+amelioration.getCost()+" ES");
        // Add action buttons
        builder.setView(view)
               .setPositiveButton(R.string.dialog_buy, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // A cost equal to the current energy is accepted; only a strictly higher
                	   // cost is refused. This only checks; the listener carries out the purchase.
                	   if (amelioration.getCost() > mothership.dynamicData.getEnergy()) {
       					Toast.makeText(getActivity().getApplicationContext(), "You do not have enough energy to buy this amelioration.", Toast.LENGTH_SHORT).show();
                		} else {
                			// The AlertDialog closes after either branch, so a refused purchase
                			// leaves only the toast on screen.
                			listener.onBuyAmeliorationDialogPositiveClick(BuyAmeliorationDialogFragment.this);
                		}
                   }
               })
               .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                		   BuyAmeliorationDialogFragment.this.dismiss();
                   }
               });      
        return builder.create();
    }
	
	public Amelioration getAmelioration() {
		return amelioration;
	}

	public void setAmelioration(Amelioration amelioration) {
		this.amelioration = amelioration;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("amelioration", amelioration.getName());
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the call back interface
        try {
            // Instantiate the BuyAmeliorationDialogListener so we can send events to the host
            listener = (BuyAmeliorationDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement BuyAmeliorationDialogListener ! ");
        }
    }
}
