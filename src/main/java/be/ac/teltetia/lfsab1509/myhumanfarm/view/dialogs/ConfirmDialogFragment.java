/*
 * Asks the player to confirm an action with OK and Cancel, and passes the answer, with the dialog
 * itself, to the host activity, which must implement ConfirmDialogListener. The caller sets a
 * message resource and a function string through the second constructor; the host reads the string
 * back with getFunction to tell which action was confirmed. Both values are saved with the
 * fragment's state and read back in onCreateDialog, because a fragment recreated by the system
 * goes through the empty constructor.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;

/**
 * Asks the player to confirm what the host is about to do; the host reads which action through
 * getFunction.
 */
@SuppressLint("ValidFragment")
public class ConfirmDialogFragment extends DialogFragment {
	
	public interface ConfirmDialogListener {
        public void onConfirmDialogPositiveClick(ConfirmDialogFragment dialog);
        public void onConfirmDialogNegativeClick(ConfirmDialogFragment dialog);
    }
	
	/**
	 * Set in onAttach from the host activity; both button handlers call it.
	 */
	ConfirmDialogListener listener;
	
	int messageId;
	String function;
	
	public ConfirmDialogFragment() {
		super();
	}
	
	public ConfirmDialogFragment(int messageId, String function) {
		super();
		this.messageId = messageId;
		this.function = function;
	}

	public String getFunction() {
		return function;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the call back interface
        try {
            // A host that does not implement the listener fails here, as soon as the dialog
            // attaches, rather than at the first click.
            listener = (ConfirmDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ConfirmDialogListener ! ");
        }
    }
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The saved values replace the zero and null that the empty constructor leaves after
        // recreation.
        if (savedInstanceState != null) {
        	messageId = savedInstanceState.getInt("messageId");
        	function = savedInstanceState.getString("function");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageId)
               .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   listener.onConfirmDialogPositiveClick(ConfirmDialogFragment.this);
                   }
               })
               .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   listener.onConfirmDialogNegativeClick(ConfirmDialogFragment.this);
                   }
               });      
        return builder.create();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("messageId", messageId);
		outState.putString("function", function);
	}
}
