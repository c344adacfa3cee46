package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

/**
 * A kind of building, as read from persistant_data.xml: what it costs, its icon, and the
 * attribute of the game it changes (per assigned human for a productor).
 */
public class BuildingType {

	private final String name;
	private String description;
	private int cost;
	private int icon;
	private boolean productor;
	private String attribute;
	private double attributeChange;
	private int assignableHumans;

	public BuildingType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isProductor() {
		return productor;
	}

	public void setProductor(boolean productor) {
		this.productor = productor;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public double getAttributeChange() {
		return attributeChange;
	}

	public void setAttributeChange(double attributeChange) {
		this.attributeChange = attributeChange;
	}

	public int getAssignableHumans() {
		return assignableHumans;
	}

	public void setAssignableHumans(int assignableHumans) {
		this.assignableHumans = assignableHumans;
	}

	/**
	 * True when humans can be assigned to buildings of this type.
	 */
	public boolean isAssignable() {
		return assignableHumans > 0;
	}
}
