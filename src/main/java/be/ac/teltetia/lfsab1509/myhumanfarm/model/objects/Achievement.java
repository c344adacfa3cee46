package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

/**
 * An achievement, as read from persistant_data.xml: it unlocks when the named attributes of the
 * game compare to their values by the sign (eq, ge, le or equals).
 */
public class Achievement {

	private final String name;
	private String attribute;
	private String value;
	private String sign;
	private String description;

	public Achievement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
