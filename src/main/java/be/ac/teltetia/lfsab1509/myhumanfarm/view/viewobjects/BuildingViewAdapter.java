/*
 * Turns each building type in the supplied list into a list row that shows its name with its icon
 * on the left, and its cost.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.view.viewobjects;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.BuildingType;

import java.util.List;

public class BuildingViewAdapter extends ArrayAdapter<BuildingType>
{
	private final Activity activity;
	private final List<BuildingType> buildingTypes;

	public BuildingViewAdapter(Activity a, int layoutResourceId, List<BuildingType> objects)
	{
		super(a, layoutResourceId, objects);
		this.activity = a;
		this.buildingTypes = objects;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		// Each call inflates a new row rather than reusing the view argument; with a null parent,
		// the inflated root itself is returned.
		View rowView = activity.getLayoutInflater().inflate(R.layout.building_type_adaptator, null, true);

		BuildingType buildingType = buildingTypes.get(position);

		TextView textBuildingName = (TextView) rowView.findViewById(R.id.building_type_adaptator_name);
		textBuildingName.setText(buildingType.getName());
		// The icon is a drawable resource id placed at the left, and the zeros leave the other
		// sides empty.
		textBuildingName.setCompoundDrawablesWithIntrinsicBounds(buildingType.getIcon(), 0, 0, 0);

		TextView textBuildingCost = (TextView) rowView.findViewById(R.id.building_type_adaptator_cost);
		// Concatenating with an empty string turns the cost into text for setText.
		textBuildingCost.setText("" + buildingType.getCost());

		return rowView;
	}
}
