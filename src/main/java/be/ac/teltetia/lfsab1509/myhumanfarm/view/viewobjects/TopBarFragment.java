/*
 * Shows the player's population, energy, exposure and name in a top bar, and refreshes them when
 * the shared DynamicData notifies its observers. The application object, cast to Mothership in
 * onAttach, supplies that data and the name font. The fragment registers in onStart, fills every
 * field through an "all" message, and unregisters in onStop, so it gets updates only while
 * started. The eye's tint goes from green through yellow to red as exposure rises.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.viewobjects;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.Utils;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

public class TopBarFragment extends Fragment implements Observer
{
	private Mothership mothership;
	private TextView humanNumber;
	private TextView energyLevel;
	private ImageView eye;
	private TextView playerName;
	/**
	 * Prints at most two decimals with no trailing zeros, so 12.346 becomes "12.35".
	 */
	private DecimalFormat form = new DecimalFormat("#.##");

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.topbar, container, false);

		this.humanNumber = (TextView) view.findViewById(R.id.human_number);
		this.energyLevel = (TextView) view.findViewById(R.id.energy_level);
		this.eye = (ImageView) view.findViewById(R.id.exposure_eye);
		this.playerName = (TextView) view.findViewById(R.id.player_name);
		eye.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Toast.makeText(TopBarFragment.this.getActivity().getBaseContext(),
						"Exposure : " + form.format(mothership.dynamicData.getExposure()) + " %", Toast.LENGTH_LONG)
						.show();
			}
		});
		
		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// onAttach runs before onCreateView and onStart, so this field is set before the click
		// listener or update reads it.
		this.mothership = (Mothership) activity.getApplicationContext();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		mothership.dynamicData.addObserver(this);
		// Calling update directly fills every field at once, because registering does not deliver
		// the current values.
		this.update(mothership.dynamicData, new ObserverMessage("all", null));
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		mothership.dynamicData.deleteObserver(this);
	}


	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void update(Observable observable, Object data)
	{
		if (observable instanceof DynamicData && data instanceof ObserverMessage)
		{
			DynamicData dynamicData = (DynamicData) observable;
			String message = ((ObserverMessage) data).getMessage();

			// Each message names one field to refresh, "all" refreshes every field, and any other
			// message changes nothing.
			if (message.equals("population") | message.equals("all"))
			{
				humanNumber.setText("" + dynamicData.getPopulation());
			}

			if (message.equals("energy") | message.equals("all"))
			{
				energyLevel.setText(Utils.formatEnergy(dynamicData.getEnergy()));
			}

			if (message.equals("exposure") | message.equals("all"))
			{
				this.updateExposure(dynamicData.getExposure());
			}

			// The name and its font are set only on a full refresh.
			if (message.equals("all"))
			{
				playerName.setText(dynamicData.getUserName());
				playerName.setTypeface(mothership.nameFont);
			}
		}
	}

	public void updateExposure(double exposure)
	{
		// Red rises to full at 50 %, green then fades out towards 100 %
		int red = (int) Math.round(exposure > 50d ? 255d : 5.1d * exposure);
		// Exposure 0 gives red 0 and green 100; 25 gives about 128 and 178; 50 gives 255 and 255
		// (yellow); 100 gives 255 and 0.
		int green = (int) Math.round(exposure < 50d ? 3.1d * exposure + 100d : 510d - 5.1d * exposure);
		int blue = 0;
		int alpha = 255;
		int color = Color.argb(alpha, red, green, blue);
		// MULTIPLY tints the eye image by this colour while keeping its shading.
		this.eye.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
}
