package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

@SuppressLint("ValidFragment")
public class TwoChoicesDialogFragment extends DialogFragment {
	
	public interface TwoChoicesDialogListener {
        public void onTwoChoicesDialogPositiveClick(TwoChoicesDialogFragment dialog);
        public void onTwoChoicesDialogNegativeClick(TwoChoicesDialogFragment dialog);
    }
	
	TwoChoicesDialogListener listener;
	
	int messageId;
	String function;
	int yes;
	int no;
	
	/**
	 * The framework uses this constructor when it recreates the fragment; the fields then come
	 * back from its saved state.
	 */
	public TwoChoicesDialogFragment() {
		super();
	}
	
	/**
	 * messageId, yes and no must be string resource ids, since they go to setMessage and to the
	 * button setters.
	 */
	public TwoChoicesDialogFragment(int messageId, String function, int yes, int no) {
		super();
		this.messageId = messageId;
		this.function = function;
		this.yes = yes;
		this.no = no;
	}

	public String getFunction() {
		return function;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the call back interface
        try {
            // Instantiate the TwoChoicesDialogListener so we can send events to the host
            listener = (TwoChoicesDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement TwoChoicesDialogListener ! ");
        }
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
        	messageId = savedInstanceState.getInt("messageId");
        	function = savedInstanceState.getString("function");
        	yes = savedInstanceState.getInt("yes");
        	no = savedInstanceState.getInt("no");
        }
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        // Add action buttons
        builder.setMessage(messageId)
               .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // The fragment acts on neither answer itself; the host does, using
                	   // getFunction.
                	   listener.onTwoChoicesDialogPositiveClick(TwoChoicesDialogFragment.this);
                   }
               })
               .setNegativeButton(no, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   listener.onTwoChoicesDialogNegativeClick(TwoChoicesDialogFragment.this);
                   }
               });      
        return builder.create();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("messageId", messageId);
		outState.putString("function", function);
		outState.putInt("yes", yes);
		outState.putInt("no", no);
	}
}
