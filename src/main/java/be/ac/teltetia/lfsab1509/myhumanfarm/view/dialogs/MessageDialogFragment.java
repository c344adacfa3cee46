/*
 * Shows a message taken from a string resource, with an OK button whose null listener only closes
 * the dialog. The resource id comes in through the constructor and is saved with the fragment's
 * state, then read back in onCreateDialog for a dialog recreated through the empty constructor.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;

/**
 * Shows a message given as a string resource, with an OK button that closes it.
 */
@SuppressLint("ValidFragment")
public class MessageDialogFragment extends DialogFragment {
	
	int messageId;
	
	public MessageDialogFragment() {
		super();
	}
	
	public MessageDialogFragment(int messageId) {
		super();
		this.messageId = messageId;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
        	messageId = savedInstanceState.getInt("messageId");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(messageId).setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("messageId", messageId);
	}
}
