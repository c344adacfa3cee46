package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;

@SuppressLint("ValidFragment")
public class GameOverDialogFragment extends DialogFragment {
	
	public interface GameOverDialogListener {
        public void onGameOverDialogPositiveClick(GameOverDialogFragment dialog);
        public void onGameOverDialogNegativeClick(GameOverDialogFragment dialog);
    }
	
	GameOverDialogListener listener;
	
	@Override
    public void onAttach(Activity activity) {
        // The host must implement GameOverDialogListener, otherwise attaching fails with a
        // ClassCastException that names the activity.
        super.onAttach(activity);
        // Verify that the host activity implements the call back interface
        try {
            // Instantiate the GameOverDialogListener so we can send events to the host
            listener = (GameOverDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement GameOverDialogListener ! ");
        }
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
        // Inflate and set the layout for the dialog
        View view = inflater.inflate(R.layout.game_over_dialog, null);

        // Add action buttons
        builder.setView(view)
               .setPositiveButton(R.string.dialog_game_over_yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // The AlertDialog closes after this callback returns, as it does for any
                	   // AlertDialog button.
                	   listener.onGameOverDialogPositiveClick(GameOverDialogFragment.this);
                   }
               })
               .setNegativeButton(R.string.dialog_game_over_no, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   listener.onGameOverDialogNegativeClick(GameOverDialogFragment.this);
                   }
               });      
        return builder.create();
    }

}
