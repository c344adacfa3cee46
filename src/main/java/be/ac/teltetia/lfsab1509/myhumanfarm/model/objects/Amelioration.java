package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

/**
 * An upgrade of the laboratory, as read from persistant_data.xml. It multiplies the named
 * attribute of the game by attributeChange and may unlock a building; "-" stands for none. It is
 * offered once the upgrade named by unlockedBy is bought.
 */
public class Amelioration {

	private final String name;
	private String category;
	private String description;
	private int cost;
	private String attribute;
	private double attributeChange;
	private String building;
	private String unlockedBy;

	public Amelioration(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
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

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getUnlockedBy() {
		return unlockedBy;
	}

	public void setUnlockedBy(String unlockedBy) {
		this.unlockedBy = unlockedBy;
	}
}
