/*
 * Loads the game's fixed catalogue from an XML asset into static lists of building types,
 * ameliorations, achievements and tutorial texts, and offers lookups by name over them.
 * initPersistantData opens the asset and passes it to parse, which sets up a pull parser and runs
 * LoadDataFromXML. That method walks the root appdata element and reads four sections in a fixed
 * order: buildings, labo, achievements, tutorials. Each section loader creates a new list and
 * reads child elements until the section's end tag, each child through a strict sequence of
 * require, next and nextTag calls. The lists are static, so all instances share them, a later load
 * replaces them, and the lookups expect a load to have run first.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.model.data;

import android.content.res.AssetManager;
import android.util.Xml;

import be.ac.teltetia.lfsab1509.myhumanfarm.R;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Achievement;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.BuildingType;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PersistantData {
	// Datas specified in an xml file
	public static final String PERSISTANT_DATA_XML_FILE = "persistant_data.xml";
	// BuildingTypes loaded from xml
	public static ArrayList<BuildingType> buildingTypes;
	// Amelioration available loaded from xml
	public static ArrayList<Amelioration> ameliorations;
	// Achievements loaded from xml
	public static ArrayList<Achievement> achievements;
	// Tutorials loaded from xml
	public static ArrayList<String> tutorials;
	/**
	 * Names of the building types whose unlocked element reads true; Mothership.startGame gives
	 * this list to a new game as its unlocked buildings.
	 */
	public static ArrayList<String> defaultUnlockedBuildings;

	/**
	 * Load datas via a xml file.
	 *
	 * @param assetManager
	 */
	public void initPersistantData(AssetManager assetManager) {
		try {
			InputStream is = assetManager.open(PERSISTANT_DATA_XML_FILE);
			parse(is);
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			// An IOException from opening or reading is only printed, so the static lists keep
			// whatever state the load had reached.
			e.printStackTrace();
		}
	}

	/**
	 * Create XmlPulleParser and parse data from there
	 *
	 * @param in
	 * @throws IOException
	 */
	private void parse(InputStream in) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces off, every require call can match plain tag names with a null
			// namespace.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser detect the encoding from the document itself.
			parser.setInput(in, null);

			LoadDataFromXML(parser);
		} catch (XmlPullParserException e) {
			// A malformed asset stops the load, as a bad number does, rather than leaving the lists
			// null or partly filled.
			throw new IllegalStateException(e);
		}
	}

	private void LoadDataFromXML(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Moves from the document start to the first element, skipping whitespace, and that
		// element must be appdata.
		parser.nextTag();
		// -- Start of the appdata tag.
		parser.require(XmlPullParser.START_TAG, null, "appdata");

		// The order matters: each loader expects the parser to sit on the end tag of the previous
		// section, so the XML must list the sections in exactly this order. Only buildingTypes is
		// set from a return value; the other loaders set their own static fields.
		buildingTypes = loadBuildingTypes(parser);
		loadAmeliorations(parser);
		loadAchievements(parser);
		loadTutorials(parser);
	}

	/**
	 * Load building types from given XmlPullParser.
	 *
	 * @param parser
	 * @return the loaded building types
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private ArrayList<BuildingType> loadBuildingTypes(XmlPullParser parser) throws XmlPullParserException,
	IOException {
		ArrayList<BuildingType> bt = new ArrayList<BuildingType>();
		// Created again here, so a second load does not keep names from an earlier one.
		defaultUnlockedBuildings = new ArrayList<String>();

		parser.nextTag();
		// -- Start of the buildings tag.
		parser.require(XmlPullParser.START_TAG, null, "buildings");

		// nextTag returns START_TAG for each building and END_TAG at the closing buildings tag,
		// which ends the loop and leaves the parser there for the next section. An empty section
		// gives an empty list.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			bt.add(loadBuildingType(parser));
		}

		return bt;
	}

	/**
	 * Load ameliorations from given XmlPullParser.
	 *
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void loadAmeliorations(XmlPullParser parser) throws XmlPullParserException, IOException {
		ameliorations = new ArrayList<Amelioration>();

		parser.nextTag();
		// -- Start of the labo tag.
		parser.require(XmlPullParser.START_TAG, null, "labo");

		while (parser.nextTag() != XmlPullParser.END_TAG) {
			loadAmelioration(parser);
		}
	}

	/**
	 * Load achievements from given XmlPullParser.
	 *
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void loadAchievements(XmlPullParser parser) throws XmlPullParserException, IOException {
		achievements = new ArrayList<Achievement>();

		parser.nextTag();
		// -- Start of the achievements tag.
		parser.require(XmlPullParser.START_TAG, null, "achievements");

		while (parser.nextTag() != XmlPullParser.END_TAG) {
			loadAchievement(parser);
		}
	}

	/**
	 * Load tutorials from given XmlPullParser.
	 *
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void loadTutorials(XmlPullParser parser) throws XmlPullParserException, IOException {
		tutorials = new ArrayList<String>();

		parser.nextTag();
		// -- Start of the tutorials tag.
		parser.require(XmlPullParser.START_TAG, null, "tutorials");

		while (parser.nextTag() != XmlPullParser.END_TAG) {
			loadTutorial(parser);
		}
	}

	private BuildingType loadBuildingType(XmlPullParser parser) throws XmlPullParserException, IOException {
		BuildingType result;

		parser.require(XmlPullParser.START_TAG, null, "building");
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "name");
		// Every field element must hold text: next moves onto that text, getText reads it, and
		// nextTag must then land on the matching end tag. With an empty element, next already
		// lands on the end tag, nextTag moves past it, and the following require throws.
		parser.next();
		String name = parser.getText();
		result = new BuildingType(name);
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "name");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "description");
		parser.next();
		result.setDescription(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "description");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "cost");
		parser.next();
		// parseInt throws an unchecked NumberFormatException on bad text, and initPersistantData
		// does not catch it, so the whole load fails.
		result.setCost(Integer.parseInt(parser.getText()));
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "cost");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "icon");
		parser.next();
		// The icon text is a resource name, which Utils.getResourceId looks up among the drawable
		// resources.
		result.setIcon(Utils.getResourceId(parser.getText(), R.drawable.class));
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "icon");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "productor");
		parser.next();
		// parseBoolean gives true only for the text true in any letter case; any other text, a
		// typo included, gives false.
		result.setProductor(Boolean.parseBoolean(parser.getText()));
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "productor");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "attribute");
		parser.next();
		result.setAttribute(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "attribute");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "attribute_change");
		parser.next();
		result.setAttributeChange(Double.parseDouble(parser.getText()));
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "attribute_change");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "assignable_humans");
		parser.next();
		result.setAssignableHumans(Integer.parseInt(parser.getText()));
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "assignable_humans");

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "unlocked");
		parser.next();
		// Same rule as productor: only the text true in any letter case puts the building in the
		// default unlocked list, and any other text leaves it locked.
		if (Boolean.parseBoolean(parser.getText())) {
			defaultUnlockedBuildings.add(name);
		}
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "unlocked");

		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "building");
		return result;
	}

	private void loadAmelioration(XmlPullParser parser) throws XmlPullParserException, IOException {
		// tech tag -----------------------
		parser.require(XmlPullParser.START_TAG, null, "tech");
		// name tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "name");
		parser.next();
		Amelioration result = new Amelioration(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "name");
		// category tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "category");
		parser.next();
		result.setCategory(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "category");
		// description tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "description");
		parser.next();
		result.setDescription(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "description");
		// costEnergy tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "costEnergy");
		parser.next();
		result.setCost(Integer.parseInt(parser.getText()));
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "costEnergy");
		// attribute tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "attribute");
		parser.next();
		result.setAttribute(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "attribute");
		// attributeChange tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "attributeChange");
		parser.next();
		// When attribute is "-", the text of attributeChange is passed over without being parsed,
		// so it need not be a number but must still be present. Mothership.buyAmelioration also
		// skips its attribute change on "-".
		if (!result.getAttribute().equals("-")) { // Special case -> no change
			result.setAttributeChange(Double.parseDouble(parser.getText()));
		}
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "attributeChange");
		// building tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "building");
		parser.next();
		result.setBuilding(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "building");
		// unlock tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "unlock");
		parser.next();
		// The unlock text is stored as it stands, without being checked against the building or
		// amelioration names.
		result.setUnlockedBy(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "unlock");
		// --------------------------
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "tech");

		// Added only after the closing tech tag has been checked, so a malformed entry throws
		// before it reaches the list.
		ameliorations.add(result);
	}

	private void loadAchievement(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Achievement tag -----------------------
		parser.require(XmlPullParser.START_TAG, null, "achievement");
		// name tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "name");
		parser.next();
		Achievement result = new Achievement(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "name");
		// attribute tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "attribute");
		parser.next();
		result.setAttribute(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "attribute");
		// value tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "value");
		parser.next();
		// As for ameliorations, a "-" attribute leaves value unset, though the element still needs
		// text to pass the checks around it.
		if (!result.getAttribute().equals("-")) { // Special case -> no value
			result.setValue(parser.getText());
		}
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "value");
		// sign tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "sign");
		parser.next();
		result.setSign(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "sign");
		// description tag
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "description");
		parser.next();
		result.setDescription(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "description");
		// --------------------------
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "achievement");

		// Achievements are kept in file order, and the lookups below return the first one with a
		// given name.
		achievements.add(result);
	}

	private void loadTutorial(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "tutorial");
		// A tutorial element holds nothing but text; next moves onto it and the text is added as
		// it stands, surrounding whitespace included.
		parser.next();

		tutorials.add(parser.getText());
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "tutorial");
	}

	/**
	 * Retrieve building type called name.
	 *
	 * @param name
	 * @return the corresponding building if found
	 */
	public static BuildingType getBuildingType(String name) {
		// A linear search that returns the first type whose name matches exactly, letter case
		// included, or null when none does. Example: with types named Farm and Lab, "lab" returns
		// null.
		for (BuildingType type : buildingTypes) {
			if (name.equals(type.getName())) {
				return type;
			}
		}
		return null;
	}

	/**
	 * Retrieve the amelioration called name, or null if not found.
	 */
	public static Amelioration getAmeliorations(String name) {
		// Same first-match linear search as getBuildingType, over the ameliorations in file order;
		// despite the plural name, it returns a single entry.
		for (Amelioration amelioration : ameliorations) {
			if (name.equals(amelioration.getName())) {
				return amelioration;
			}
		}
		return null;
	}

	/**
	 * Retrieve the achievement called name, or null if not found.
	 */
	public static Achievement getAchievements(String name) {
		// Same first-match linear search, over the achievements in file order.
		for (Achievement achievement : achievements) {
			if (name.equals(achievement.getName())) {
				return achievement;
			}
		}
		return null;
	}
}
