/*
 * Shows a plain-text message with an OK button; its null listener adds no action, so the button
 * only closes the dialog. The text comes in through the constructor and is kept in the saved
 * state, so a dialog recreated through the empty constructor shows it again.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;

/**
 * Shows a message given as text, with an OK button that closes it.
 */
@SuppressLint("ValidFragment")
public class Message2DialogFragment extends DialogFragment {
	
	String message;
	
	public Message2DialogFragment() {
		super();
	}
	
	public Message2DialogFragment(String message) {
		super();
		this.message = message;
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
        	message = savedInstanceState.getString("message");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message).setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message", message);
	}
}
