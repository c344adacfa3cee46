/*
 * Turns each improvement in the supplied list into a list row that shows its name, an icon chosen
 * by its category, and its cost with an " ES" suffix.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.viewobjects;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;

import java.util.List;

public class LabViewAdapter extends ArrayAdapter<Amelioration>
{
	private final Activity activity;
	private final List<Amelioration> ameliorations;

	public LabViewAdapter(Activity a, int layoutResourceId, List<Amelioration> objects)
	{
		super(a, layoutResourceId, objects);
		this.activity = a;
		this.ameliorations = objects;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// A new row is inflated on every call rather than reusing the view argument, and the row's
		// data is looked up by position in the stored list.
		View rowView = activity.getLayoutInflater().inflate(R.layout.amelioration_adaptator, null, true);

		Amelioration amelioration = ameliorations.get(position);

		TextView textAmeliorationName = (TextView) rowView.findViewById(R.id.amelioration_adaptator_name);
		textAmeliorationName.setText(amelioration.getName());
		// Categories are matched by exact, case-sensitive equality, so any value other than Human,
		// Ship or Building gets the stealth icon, and a null category throws NullPointerException.
		if (amelioration.getCategory().equals("Human"))
			textAmeliorationName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.labo_human, 0, 0, 0);
		else if (amelioration.getCategory().equals("Ship"))
			textAmeliorationName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.labo_ship, 0, 0, 0);
		else if (amelioration.getCategory().equals("Building"))
			textAmeliorationName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.labo_building, 0, 0, 0);
		else
			textAmeliorationName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.labo_stealth, 0, 0, 0);

		TextView textAmeliorationCost = (TextView) rowView.findViewById(R.id.amelioration_adaptator_cost);
		// A cost of 40, for example, is shown as "40 ES".
		textAmeliorationCost.setText(amelioration.getCost() + " ES");

		return rowView;
	}
}
