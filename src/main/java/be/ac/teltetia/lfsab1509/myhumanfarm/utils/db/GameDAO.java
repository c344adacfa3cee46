package be.ac.teltetia.lfsab1509.myhumanfarm.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;
import android.util.Log;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Scan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * This class is an implementation of the observer pattern, it observes the game data
 * and its buildings, and writes every change they notify into the database so that
 * the persistent data matches the data of the game.
 * 
 */
public class GameDAO implements Observer	{

	// ------------------------------------
	// Table names AND KEY
	// ------------------------------------
	public static final String GAME_KEY = "id";
	public static final String GAME_TABLE_NAME = "Game";
	public static final String GAME_NAME = "name";
	public static final String BUILDING_KEY = "id";
	public static final String BUILDING_ID = "buildingId";
	public static final String BUILDING_TABLE_NAME = "Building";
	public static final String SHARED_KEY = "id";
	public static final String SHARED_TABLE_NAME = "Shared";
	public static final String SCAN_KEY = "id";
	/**
	 * "ScanId" is also written out literally in loadGameFromDb.
	 */
	public static final String SCAN_ID = "ScanId";
	public static final String SCAN_TABLE_NAME = "Scan";
	public static final String ACHIEVEMENT_KEY = "id";
	public static final String ACHIEVEMENT_TABLE_NAME = "Achievement";
	public static final String LABO_KEY = "id";
	public static final String LABO_ID = "laboId";
	public static final String LABO_TABLE_NAME = "Labo";
	public static final String UNLOCKED_BUILDING_KEY = "id";
	/**
	 * The column is named "gameId"; getUnlockedBuildings repeats that literal in its query, so
	 * both must change together.
	 */
	public static final String UNLOCKED_BUILDING_ID = "gameId";
	public static final String UNLOCKED_BUILDING_TABLE_NAME = "UnlockedBuilding";

	// ------------------------------------
	// KEYS For game
	// ------------------------------------
	/** Creation time in the game database */
	public static final String GAME_CREATION = "creation";
	/** The hour when the game was last played */
	public static final String GAME_HOUR = "hour";
	/** The quantity of energy stored by the player */
	public static final String GAME_ENERGY = "energy";
	/** The stockable energy */
	public static final String GAME_STOCKABLE_ENERGY = "stockableEnergy";
	/** The sent energy */
	public static final String GAME_SENT_ENERGY = "sentEnergy";
	/** The number of living humans */
	public static final String GAME_POPULATION = "population";
	/** The maximum population */
	public static final String GAME_MAX_POPULATION = "maxPopulation";
	/** Human's Strength progression on the anti-alien scale */
	public static final String GAME_STRENGTH = "strength";
	/** Human's Submission progression on the anti-alien scale */
	public static final String GAME_SUBMISSION = "submission";
	/** Human's death rate */
	public static final String GAME_DEATH_RATE = "deathRate";
	/** Human's Escape Probability */
	public static final String GAME_ESCAPE_PROBABILITY = "escapeProbability";
	/** Human's exposure progression on the humans' awareness of aliens scale */
	public static final String GAME_EXPOSURE = "exposure";
	/** Ratio of the exposure decrease overtime */
	public static final String GAME_DECREASE_EXPOSURE_RATIO = "decreaseExposureRatio";	
	/** Ratio of exposure growth if abduction are made */
	public static final String GAME_ABDUCTION_EXPOSURE_RATIO = "abductionExposureRatio";
	/** Ratio of exposure growth if a witness in close range */
	public static final String GAME_WITNESS_EXPOSURE_RATIO = "witnessExposureRatio";
	/** The range of the scan */
	public static final String GAME_SCAN_RANGE = "scanRange";
	/** The length of a scan */
	public static final String GAME_SCAN_LENGTH = "scanLength";
	/**The cooldown of scan*/
	public static final String GAME_SCAN_COOLDOWN = "scanCooldown";
	/** The player's playing time */
	public static final String GAME_PLAYING_TIME = "playingTime";
	/** Number of humans hunted */
	public static final String GAME_HUNTED_HUMANS = "huntedHumans";
	/** Number of dead humans */
	public static final String GAME_DEAD_HUMANS = "deadHumans";
	/** Number of orphans */
	public static final String GAME_ORPHANS = "orphans";
	/** The number of builts buildings during an entire game */
	public static final String GAME_BUILT_BUILDINGS = "builtBuildings";
	/** The number of wastedEnergy during the game */
	public static final String GAME_WASTED_ENERGY = "wastedEnergy";
	/** The maximal exposure reached during the game */
	public static final String GAME_MAX_EXPOSURE_REACHED= "maxExposureReached";
	/** The number of games loaded */
	public static final String GAME_LOADED_GAMES = "loadedGames";
	/** Generators can overload after a certain level */
	public static final String GAME_ARE_GENERATORS_OVERLOADABLE = "areGeneratorsOverloadable";
	/** The technology that produce randomized numbers is unlocked */
	public static final String GAME_IS_RANDOM_TECHNOLOGY_UNLOCKED = "isRandomTechnologyUnlocked";
	/** The drugs are unlocked */
	public static final String GAME_DRUGS_UNLOCKED = "drugsUnlocked";
	/** Time before the events related to the population occured */
	public static final String GAME_TIME_BEFORE_NEXT_EVENT = "timeBeforeNextEvent";
	/** Gives the information about the state of the game overall */
	public static final String GAME_STATE = "state";
	/** The current mission the player is on */
	public static final String GAME_CURRENT_MISSION = "currentMission";
	/** Is drugs on */
	public static final String GAME_DRUGS_ON = "drugsOn";
	/** Are generators overloaded */
	public static final String GAME_GENERATORS_OVERLOAD_ON = "generatorsOverloadOn";
	/** The state of the tutorial */
	public static final String GAME_TUTO_STATE = "tutoState";
	/** The type of the map */
	public static final String GAME_MAP_TYPE = "mapType";
	/** The player's Total (Potential) energy */
	public static final String GAME_TOTAL_ENERGY = "totalEnergy";
	/** Ratio of the submission decrease overtime */
	public static final String GAME_DECREASE_SUBMISSION_RATIO = "decreaseSubmissionRatio";
		
	
	
	// ------------------------------------
	// KEYS For shared
	// ------------------------------------
	/** Wheel click in expanded mode or not */
	public static final String SHARED_WHEEL_CLICK = "wheelClick";
	/**
	 * These settings are INTEGER columns written through updateField(String, int).
	 */
	public static final String SHARED_MUSIC_ENABLED = "musicEnabled";
	public static final String SHARED_SOUND_ENABLED = "soundEnabled";
	public static final String SHARED_TUTO_ENABLED = "tutoEnabled";
	
	
	// ------------------------------------
	// KEYS For Scan
	// ------------------------------------
	/** The latitude of a scan */
	public static final String SCAN_LATITUDE = "latitude";
	/** The longitude of a scan */
	public static final String SCAN_LONGITUDE = "longitude";
	/** The time of apparition of a scan */
	public static final String SCAN_TIME = "time";
	/** Number of humans captured during this scan */
	public static final String SCAN_CAPTURED_HUMANS = "capturedHumans";
	
	
	// ------------------------------------
	// KEYS For building
	// ------------------------------------
	/** The name of the building*/
	public static final String BUILDING_TYPE = "type";
	/** return the number of human assigned to that building */
	public static final String BUILDING_NBR_HUMANS = "nbrHumans";
	/** The position (latitude) of the building*/
	public static final String BUILDING_LATITUDE = "latitude";
	/** The position (longitude) of the building*/
	public static final String BUILDING_LONGITUDE = "longitude";
	
	
	// ------------------------------------
	// KEYS For Achievement
	// ------------------------------------
	/** The name of the achievement */
	public static final String ACHIEVEMENT_NAME = "name";
	/** The date where the achievement was collected */
	public static final String ACHIEVEMENT_DATE = "date";

	
	// ------------------------------------
	// KEYS For Labo
	// ------------------------------------
	/** The name of the upgrade collected at Labo */
	public static final String LABO_NAME = "name";

	// ------------------------------------
	// KEYS For unlocked building
	// ------------------------------------
	/** The name of the unlocked building */
	public static final String UNLOCKED_BUILDING_NAME = "name";

	// -----------------------------------------------
	// Create String
	// -----------------------------------------------
	public static final String SCAN_TABLE_CREATE = "CREATE TABLE " + SCAN_TABLE_NAME + " (" +
			SCAN_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			SCAN_LATITUDE + " REAL, " +
			SCAN_LONGITUDE + " REAL, " +
			SCAN_TIME + " INTEGER, " +
			SCAN_CAPTURED_HUMANS + " INTEGER, " +
			SCAN_ID + " INTEGER);";
	public static final String BUILDING_TABLE_CREATE = "CREATE TABLE " + BUILDING_TABLE_NAME + " (" +
			BUILDING_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			BUILDING_TYPE + " TEXT, " +
			BUILDING_NBR_HUMANS + " INTEGER, " +
			BUILDING_LATITUDE + " REAL, " +
			BUILDING_LONGITUDE + " REAL, " +
			BUILDING_ID + " INTEGER);";
	public static final String UNLOCKED_BUILDING_TABLE_CREATE = "CREATE TABLE " + UNLOCKED_BUILDING_TABLE_NAME + " (" +
			UNLOCKED_BUILDING_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			UNLOCKED_BUILDING_NAME + " TEXT, " +
			UNLOCKED_BUILDING_ID + " INTEGER);";
	public static final String SHARED_TABLE_CREATE = "CREATE TABLE " + SHARED_TABLE_NAME + " (" +
			SHARED_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			SHARED_WHEEL_CLICK + " INTEGER, " +
			SHARED_MUSIC_ENABLED + " INTEGER, " +
			SHARED_SOUND_ENABLED + " INTEGER, " +
			SHARED_TUTO_ENABLED + " INTEGER);";
	public static final String GAME_TABLE_CREATE = "CREATE TABLE " + GAME_TABLE_NAME + " (" +
			GAME_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			GAME_NAME + " TEXT, " +
			GAME_HOUR + " INTEGER, " +
			GAME_CREATION + " TEXT, " +
			GAME_ENERGY + " REAL, " +
			GAME_STOCKABLE_ENERGY + " INTEGER, " +
			GAME_SENT_ENERGY + " INTEGER, " +
			GAME_POPULATION + " REAL, " +
			GAME_MAX_POPULATION + " INTEGER, " +
			GAME_STRENGTH + " REAL, " + 
			GAME_SUBMISSION + " REAL, " + 
			GAME_DEATH_RATE + " REAL, " + 
			GAME_ESCAPE_PROBABILITY + " REAL, " + 
			GAME_EXPOSURE + " REAL, " + 
			GAME_DECREASE_EXPOSURE_RATIO + " REAL, " + 
			GAME_ABDUCTION_EXPOSURE_RATIO + " REAL, " + 
			GAME_WITNESS_EXPOSURE_RATIO + " REAL, " + 
			GAME_SCAN_RANGE + " REAL, " + 
			GAME_SCAN_LENGTH + " INTEGER, " +
			GAME_SCAN_COOLDOWN + " INTEGER, " +
			GAME_PLAYING_TIME + " INTEGER, " +
			GAME_HUNTED_HUMANS + " INTEGER, " +
			GAME_DEAD_HUMANS + " INTEGER, " +
			GAME_ORPHANS + " INTEGER, " +
			GAME_BUILT_BUILDINGS + " INTEGER, " +
			GAME_WASTED_ENERGY + " REAL, " +
			GAME_MAX_EXPOSURE_REACHED + " REAL, " +
			GAME_LOADED_GAMES + " INTEGER, " +
			GAME_ARE_GENERATORS_OVERLOADABLE + " INTEGER, " +
			GAME_IS_RANDOM_TECHNOLOGY_UNLOCKED + " INTEGER, " +
			GAME_DRUGS_UNLOCKED + " INTEGER, " +
			GAME_TIME_BEFORE_NEXT_EVENT + " INTEGER, " +
			GAME_STATE + " INTEGER, " +
			GAME_CURRENT_MISSION + " INTEGER, " +
			GAME_DRUGS_ON + " INTEGER, " +			
			GAME_GENERATORS_OVERLOAD_ON + " INTEGER, " +
			GAME_TUTO_STATE + " INTEGER, " +
			GAME_MAP_TYPE + " INTEGER, " +
			GAME_TOTAL_ENERGY + " REAL, " +
			GAME_DECREASE_SUBMISSION_RATIO + " REAL);";
	public static final String ACHIEVEMENT_TABLE_CREATE = "CREATE TABLE " + ACHIEVEMENT_TABLE_NAME + " ("
			+ ACHIEVEMENT_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			ACHIEVEMENT_NAME + " TEXT, " +
			ACHIEVEMENT_DATE + " INTEGER);";
	public static final String LABO_TABLE_CREATE = "CREATE TABLE " + LABO_TABLE_NAME + " (" +
			LABO_KEY + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			LABO_NAME + " TEXT, " +
			LABO_ID + " INTEGER);";
	
	// -----------------------------------------------
	// DELETE STRING
	// -----------------------------------------------
	public static final String SCAN_TABLE_DROP = "DROP TABLE IF EXISTS " + SCAN_TABLE_NAME + ";";
	public static final String BUILDING_TABLE_DROP = "DROP TABLE IF EXISTS " + BUILDING_TABLE_NAME + ";";
	public static final String SHARED_TABLE_DROP = "DROP TABLE IF EXISTS " + SHARED_TABLE_NAME + ";";
	public static final String GAME_TABLE_DROP = "DROP TABLE IF EXISTS " + GAME_TABLE_NAME + ";";
	public static final String ACHIEVEMENT_TABLE_DROP = "DROP TABLE IF EXISTS " + ACHIEVEMENT_TABLE_NAME + ";";
	public static final String LABO_TABLE_DROP = "DROP TABLE IF EXISTS " + LABO_TABLE_NAME + ";";
	public static final String UNLOCKED_BUILDING_TABLE_DROP = "DROP TABLE IF EXISTS " + UNLOCKED_BUILDING_TABLE_NAME + ";";


	protected static final int VERSION = 43;
	protected static final String NOM = "database.db";

	protected SQLiteDatabase db = null;
	protected DatabaseHandler handler = null;

	public ArrayList<String> unlockedAchievements;

	
	
	/**
	 * At most two decimals, trailing zeros dropped: 25.0 shows as "25", 33.333 as "33.33".
	 */
	private DecimalFormat form = new DecimalFormat("#.##");

	public GameDAO(Context pContext)	{
		// Every instance opens the same file, database.db, at VERSION.
		handler = new DatabaseHandler(pContext, NOM, null, VERSION);
	}


	/**
	 * Open the db, and gives access to the database object for WRITTING into it
	 * 
	 * @return db the db handler
	 */
	public SQLiteDatabase openToWrite() {
		// Each open replaces the db field, so close() closes whichever database was opened last.
		db = handler.getWritableDatabase();
		return db;
	}

	/**
	 * Open the db, and gives access to the database object for READING it
	 * 
	 * @return db the db handler
	 */
	public SQLiteDatabase openToRead() {
		// Every query method uses db, so one of the open methods must run first; until then db is
		// null.
		db = handler.getReadableDatabase();
		return db;
	}

	/**
	 * Close the connection with the database
	 */
	public void close() {
		// Only the last opened database is closed, and calling this before any open fails on the
		// null field.
		db.close();
	}

	/**
	 * Gets the database
	 * 
	 * @return db the db
	 */
	public SQLiteDatabase getDb()	{
		return db;
	}
	
	
	/**
	 * @return determines which names should be displayed on the load/quit buttons in the main menu
	 */
	public String[] getButtonNames()	{
		// The column names are written out here and must stay equal to GAME_NAME, GAME_CREATION,
		// GAME_SENT_ENERGY and GAME_CURRENT_MISSION.
		Cursor c = db.rawQuery("select name, creation, sentEnergy, currentMission from "+ GAME_TABLE_NAME, null);
		// The menu has exactly three save slots; the loop below assumes the table never holds more
		// than three games.
		String[] ret = new String[3];
		int index = 0;
		c.moveToFirst();
		double percentage;
		int missionN;
		while (!(c.isAfterLast()))	{
			// Progress in percent of ENERGY_TO_SEND: sending a quarter of it gives 25, a third
			// gives 33.333…, shown as "33.33".
			percentage = (((double)c.getInt(2))/DynamicData.ENERGY_TO_SEND)*100;
			// currentMission is stored from 0, so the menu shows it from 1.
			missionN = c.getInt(3)+1;
			// Once the mission number passes the number of entries in ENERGY_PER_MISSION, the game
			// counts as won.
			if(missionN <= DynamicData.ENERGY_PER_MISSION.length){
				ret[index] = c.getString(0) + "\n" + "Mission " + missionN + " | " + form.format(percentage) + "%" + "\n" + c.getString(1);
			}else{
				ret[index] = c.getString(0) + "\n" + "VICTORY !" + "\n" + c.getString(1);
			}
			index++;
			c.moveToNext();
		}
		c.close();
		// Slots with no game show as "Empty slot" so the three buttons always have a label.
		while (index<3)	{
			ret[index] = "Empty slot";
			index++;
		}

		return ret;
	}

	/**
	 * @return the usernames of the different backup and the loaded game
	 */
	public String[] getUserNames()	{
		Cursor c = db.rawQuery("select name from "+ GAME_TABLE_NAME, null);
		String[] ret = new String[3];
		int index = 0;
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			ret[index] = c.getString(0);
			index++;
			c.moveToNext();
		}
		c.close();
		while (index<3)	{
			// Unused slots are null, not "Empty slot", so callers can tell a free slot from a
			// saved name.
			ret[index] = null;
			index++;
		}

		return ret;
	}

	/**
	 * @return the number of games saved in the db
	 */
	public int getNumberOfGames()	{
		Cursor c = db.rawQuery("select name from "+ GAME_TABLE_NAME, null);
		int ret = 0;
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			ret++;
			c.moveToNext();
		}
		c.close();
		
		return ret;
	}

	/**
	 * @return the Ids of the different games
	 */
	public long[] getGameIds()	{
		Cursor c = db.rawQuery("select id from "+ GAME_TABLE_NAME, null);
		long ret[] = new long[3];
		int index = 0;
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			ret[index] = c.getLong(0);
			index++;
			c.moveToNext();
		}
		c.close();
		while (index<3)	{
			// -1 marks a free slot; a real AUTOINCREMENT id is never negative.
			ret[index] = -1;
			index++;
		}
		return ret;
	}

	/**
	 * Write new game into database
	 * @param DynamicData the data of the current game
	 * 
	 * @return the row id of the new game, or -1 if an error occured
	 */
	public long writeNewGameToDb(DynamicData data){
		ContentValues cValue = new ContentValues();
		
		Time now = new Time();
		now.setToNow();
		long time = now.toMillis(false);

		cValue.put(GAME_NAME, data.getUserName());
		cValue.put(GAME_HOUR, time);
		cValue.put(GAME_CREATION, data.getCreationTime());
		cValue.put(GAME_ENERGY, data.getEnergy());
		cValue.put(GAME_STOCKABLE_ENERGY, data.getStockableEnergy());
		cValue.put(GAME_SENT_ENERGY, data.getSentEnergy());
		cValue.put(GAME_POPULATION, data.getPopulation());
		cValue.put(GAME_MAX_POPULATION, data.getMaxPopulation());
		cValue.put(GAME_STRENGTH, data.getStrength());
		cValue.put(GAME_SUBMISSION, data.getSubmission());
		cValue.put(GAME_DEATH_RATE, data.getDeathRate());
		cValue.put(GAME_ESCAPE_PROBABILITY, data.getEscapeProba());
		cValue.put(GAME_EXPOSURE, data.getExposure());
		cValue.put(GAME_DECREASE_EXPOSURE_RATIO, data.getDecreaseExposureRatio());
		cValue.put(GAME_ABDUCTION_EXPOSURE_RATIO, data.getAbductionExposureRatio());
		cValue.put(GAME_WITNESS_EXPOSURE_RATIO, data.getWitnessExposureRatio());
		cValue.put(GAME_SCAN_RANGE, data.getScanRange());
		cValue.put(GAME_SCAN_LENGTH, data.getScanLength());
		cValue.put(GAME_SCAN_COOLDOWN, data.getScanCooldown());
		cValue.put(GAME_PLAYING_TIME, data.getPlayingTime());
		cValue.put(GAME_HUNTED_HUMANS,data.getHuntedHumans());
		cValue.put(GAME_DEAD_HUMANS, data.getDeadHumans());
		cValue.put(GAME_ORPHANS, data.getOrphans());
		cValue.put(GAME_BUILT_BUILDINGS, data.getBuiltBuildings());
		cValue.put(GAME_WASTED_ENERGY, data.getWastedEnergy());
		cValue.put(GAME_MAX_EXPOSURE_REACHED, data.getMaxExposureReached());
		cValue.put(GAME_LOADED_GAMES, data.getLoadedGames());
		cValue.put(GAME_ARE_GENERATORS_OVERLOADABLE, data.getAreGeneratorsOverloadable());
		cValue.put(GAME_IS_RANDOM_TECHNOLOGY_UNLOCKED, data.getIsRandomTechnologyUnlocked());
		cValue.put(GAME_DRUGS_UNLOCKED, data.getDrugsUnlocked());
		cValue.put(GAME_TIME_BEFORE_NEXT_EVENT, data.getTimeBeforeNextEvent());
		cValue.put(GAME_STATE, data.getState());
		cValue.put(GAME_CURRENT_MISSION, data.getCurrentMission());
		// Booleans go in as 1/0 because the columns are INTEGER.
		cValue.put(GAME_DRUGS_ON, data.isDrugsOn() ? 1 : 0);
		cValue.put(GAME_GENERATORS_OVERLOAD_ON, data.isGeneratorsOverloadOn() ? 1 : 0);
		cValue.put(GAME_TUTO_STATE, data.getTutoState());
		cValue.put(GAME_MAP_TYPE, data.isMapType() ? 1 : 0);
		cValue.put(GAME_TOTAL_ENERGY, data.getTotalEnergy());
		cValue.put(GAME_DECREASE_SUBMISSION_RATIO, data.getDecreaseSubmissionRatio());
		
		// insert returns the new row id, or -1 on failure; callers store this value as the game
		// id.
		long r = db.insert(GAME_TABLE_NAME, null, cValue);

		if (r == -1){
			Log.e("ERROR", "An error occured : db.insert returned -1");
		}

		return r;
	}
	
	/**
	 * Load the game from database
	 * @param DynamicData the data of the current game
	 * @param String the name of the game to load
	 * 
	 */
	public void loadGameFromDb(DynamicData data, String gameName){

		// The game row is looked up by name, not by id; if several saved games share a name the
		// first row returned is loaded, and with no matching row the reads below fail.
		Cursor c = db.rawQuery("select * from " + GAME_TABLE_NAME + " where name = ?", new String[] {gameName});
		c.moveToFirst();
		// select * returns columns in the order of GAME_TABLE_CREATE: 0 id, 1 name, 2 hour, 3
		// creation, 4 energy … 39 decreaseSubmissionRatio. Each index here must match that order,
		// so new columns belong at the end of the create string.
		data.setGameId(c.getLong(0));
		data.setUserName(c.getString(1));
		data.setLost(false);
		long hour = c.getLong(2);
		Time now = new Time();
		now.setToNow();
		long savedTime = now.toMillis(false);
		// hour holds the toMillis stamp written by writeNewGameToDb or updateOthers; the gap is
		// kept as a long, so an absence longer than 24.8 days does not wrap to a negative one.
		long delay = savedTime-hour;
		data.setCreationTime(c.getString(3));
		data.setEnergy(c.getDouble(4));
		data.setStockableEnergy(c.getInt(5));
		data.setSentEnergy(c.getInt(6));
		data.setPopulation(c.getDouble(7));
		data.setMaxPopulation(c.getInt(8));
		data.setStrength(c.getDouble(9));
		data.setSubmission(c.getDouble(10));
		data.setDeathRate(c.getDouble(11));
		data.setEscapeProba(c.getDouble(12));
		data.setExposure(c.getDouble(13));
		data.setDecreaseExposureRatio(c.getDouble(14));
		data.setAbductionExposureRatio(c.getDouble(15));
		data.setWitnessExposureRatio(c.getDouble(16));
		data.setScanRange(c.getDouble(17));
		data.setScanLength(c.getInt(18));
		data.setScanCooldown(c.getInt(19));
		data.setPlayingTime(c.getLong(20));
		data.setHuntedHumans(c.getInt(21));
		data.setDeadHumans(c.getInt(22));
		data.setOrphans(c.getInt(23));
		data.setBuiltBuildings(c.getInt(24));
		data.setWastedEnergy(c.getDouble(25));
		data.setMaxExposureReached(c.getDouble(26));
		data.setLoadedGames(c.getInt(27));
		data.setAreGeneratorsOverloadable(c.getInt(28));
		data.setIsRandomTechnologyUnlocked(c.getInt(29));
		data.setDrugsUnlocked(c.getInt(30));
		data.setTimeBeforeNextEvent(c.getInt(31));
		data.setState(c.getInt(32));
		data.setCurrentMission(c.getInt(33));
		// Any stored value other than 1, including 0, reads as false.
		if(c.getInt(34)==1){
			data.setDrugsOn(true);
		}else{
			data.setDrugsOn(false);
		}
		if(c.getInt(35)==1){
			data.setGeneratorsOverloadOn(true);
		}else{
			data.setGeneratorsOverloadOn(false);
		}
		data.setTutoState(c.getInt(36));
		if(c.getInt(37)==1){
			data.setMapType(true);
		}else{
			data.setMapType(false);
		}
		data.setTotalEnergy(c.getDouble(38));
		data.setDecreaseSubmissionRatio(c.getDouble(39));
		c.close();
		
		// LOAD the scans
		c = db.rawQuery("select * from " + SCAN_TABLE_NAME + " where ScanId = ?", new String[]{String.valueOf(data.getGameId())});
		// Rows are matched on the ScanId literal, which must stay equal to SCAN_ID. Columns 1 to 4
		// map to latitude, longitude, time and captured humans.
		ArrayList<Scan> scans = new ArrayList<Scan>();
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			scans.add(new Scan(c.getDouble(1), c.getDouble(2), c.getLong(3), c.getInt(4)));
			c.moveToNext();
		}
		c.close();
		data.setPreviousScans(scans);
		
		// LOAD the buildings
		c = db.rawQuery("select * from " + BUILDING_TABLE_NAME + " where buildingId = ?", new String[]{String.valueOf(data.getGameId())});
		ArrayList<Building> buildings = new ArrayList<Building>();
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			// The column order is 0 id, 1 type, 2 nbrHumans, 3 latitude, 4 longitude, but the
			// Building constructor takes type, latitude, longitude, humans, id. The stored type
			// name must be one PersistantData.getBuildingType accepts.
			Building b = new Building(PersistantData.getBuildingType(c.getString(1)), c.getDouble(3), c.getDouble(4), c.getInt(2), c.getLong(0));
			// Only assignable buildings report back to this DAO, and they send the "assigned
			// humans" messages that keep nbrHumans in the row current.
			if(b.getType().isAssignable())	{
				b.addObserver(this);
			}
			buildings.add(b);
			c.moveToNext();
		}
		c.close();
		data.setBuildings(buildings);
		
		//LOAD the unlocked buildings
		data.setUnlockedBuildings(PersistantData.defaultUnlockedBuildings);
		ArrayList<String> savedUnlockedBuildings = getUnlockedBuildings(data.getGameId());
		for(String s : savedUnlockedBuildings)	{
			if(!data.getUnlockedBuildings().contains(s))	{
				data.addUnlockedBuilding(s);
			}
		}
		
		// apply the offline time to the energy, the exposure and the submission
		data.generateEnergy(delay);
		// Exposure and submission decay over the same delay used for energy.
		data.decreaseExposure(delay);
		data.decreaseSubmission(delay);
		data.setCharlie(0);
		// Ship level 1 is the default; it becomes 2 only when the game has a Labo row named "iShip
		// 5C".
		data.setIShip(1);

		// LOAD the ameliorations to see if the iShip should be upgraded or not
		c = db.rawQuery("select name from " + LABO_TABLE_NAME + " where laboId = ?", new String[]{String.valueOf(data.getGameId())});
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			if(c.getString(0).equals("iShip 5C"))
			{
				data.setIShip(2);
			}
			c.moveToNext();
		}
		
		c.close();
	}	

	/**
	 * deletes a game and everything stored in the db for it
	 * @return true if the game was deleted
	 */	
	public boolean deleteGame(long id)	{
		// The result reflects only the Game row. The Scan, Building, Labo and UnlockedBuilding
		// rows are removed through their game-id columns whether or not that row existed.
		int i = db.delete(GAME_TABLE_NAME, GAME_KEY+ "= ?", new String[]{String.valueOf(id)});
		db.delete(SCAN_TABLE_NAME, SCAN_ID + "= ?", new String[]{String.valueOf(id)});
		db.delete(BUILDING_TABLE_NAME, BUILDING_ID + "= ?", new String[]{String.valueOf(id)});
		db.delete(LABO_TABLE_NAME, LABO_ID + "= ?", new String[]{String.valueOf(id)});
		db.delete(UNLOCKED_BUILDING_TABLE_NAME, UNLOCKED_BUILDING_ID + "= ?", new String[]{String.valueOf(id)});
		
		return i>0;
	}

	/**
	 * deletes all the achievements stored in the database
	 */	
	public boolean clearAchievements()	{
		int success = db.delete(ACHIEVEMENT_TABLE_NAME, null, null);
		// delete returns the number of rows removed, so an empty table still counts as success.
		return success >= 0;
	}

	/**
	 * Adds an achievement to the database
	 * @param the name of the achievement
	 * 
	 * @return true if the achievement was added successfully
	 */
	public boolean addAchievement(String achievement)	{
		boolean success = false;
		ContentValues cValue = new ContentValues();

		Time now = new Time();
		now.setToNow();
		long time = now.toMillis(false);

		cValue.put(ACHIEVEMENT_NAME, achievement);
		cValue.put(ACHIEVEMENT_DATE, time);
		
		if (db.insert(ACHIEVEMENT_TABLE_NAME, null, cValue) == -1){
			Log.e("ERROR", "An error occured : db.insert returned -1 in table ACHIEVEMENT");
		} else{
			success = true; 
			unlockedAchievements.add(achievement);
		}

		return success;
	}

	/**
	 * Adds an amelioration to the database
	 * @param the name of the amelioration
	 * @param the id of the game associated to the amelioration
	 * 
	 * @return true if the amelioration was added successfully
	 */
	public boolean addAmelioration(String amelioration, long gameId)	{
		boolean success;
		ContentValues cValue = new ContentValues();

		cValue.put(LABO_NAME, amelioration);
		cValue.put(LABO_ID, gameId);

		if (db.insert(LABO_TABLE_NAME, null, cValue) == -1){
			success = false;
			Log.e("ERROR", "An error occured : db.insert returned -1 in table LABO");
		} else{
			success = true; 
		}

		return success;
	}


	/**
	 * @param the id of the game
	 * 
	 * @return the names of the unlocked buildings
	 */	
	public ArrayList<String> getUnlockedBuildings(long id) {

		Cursor c = db.rawQuery("select " + UNLOCKED_BUILDING_NAME + " from " + UNLOCKED_BUILDING_TABLE_NAME + " where gameId = ?", new String[]{String.valueOf(id)});
		ArrayList<String> ret = new ArrayList<String>();
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			ret.add(c.getString(0));
			c.moveToNext();
		}
		c.close();

		return ret;
	}

	/**
	 * @return the achievements
	 */	
	public ArrayList<String> getAchievements() {

		Cursor c = db.rawQuery("select " + ACHIEVEMENT_NAME + " from " + ACHIEVEMENT_TABLE_NAME, null);
		ArrayList<String> ret = new ArrayList<String>();
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			ret.add(c.getString(0));
			c.moveToNext();
		}
		c.close();

		return ret;
	}
	
	/**
	 * @return the dates of the different achievements
	 */	
	public ArrayList<Long> getDateAchievements() {

		Cursor c = db.rawQuery("select " + ACHIEVEMENT_DATE + " from " + ACHIEVEMENT_TABLE_NAME, null);
		ArrayList<Long> ret = new ArrayList<Long>();
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			// Dates are written as millisecond longs and read back as longs.
			ret.add(c.getLong(0));
			c.moveToNext();
		}
		c.close();

		return ret;
	}
	
	/**
	 * @return the date of a specified achievement
	 */	
	public long getDateOfAchievement(String achievement) {

		Cursor c = db.rawQuery("select " + ACHIEVEMENT_DATE + " from " + ACHIEVEMENT_TABLE_NAME + " where "+ACHIEVEMENT_NAME+" = ?", new String[]{achievement});
		c.moveToFirst();
		
		// The achievement must be stored; with no matching row the read fails. If the name was
		// stored twice, the first date is returned.
		long date = c.getLong(0);
		c.close();
		return date;
	} 
	
	/**
	 * @param the id of the game
	 * 
	 * @return the ameliorations
	 */	
	public ArrayList<String> getAmeliorations(long id) {

		Cursor c = db.rawQuery("select " + LABO_NAME + " from " + LABO_TABLE_NAME + " where laboId = ?", new String[]{String.valueOf(id)});
		ArrayList<String> ret = new ArrayList<String>();
		c.moveToFirst();
		while (!(c.isAfterLast()))	{
			ret.add(c.getString(0));
			c.moveToNext();
		}
		c.close();

		return ret;
	}


	/**
	 * Updates a field concerning the game in parameter, 
	 * 
	 * @param the field to update 
	 * @param the new value of the field
	 * @param the data
	 */
	public void updateField(long gameId, String field, String value, DynamicData data) {

		ContentValues cValue = new ContentValues();
		cValue.put(field, value);
		db.update(GAME_TABLE_NAME, cValue, GAME_KEY+" = ?", new String[] {String.valueOf(gameId)});
		// Every single-field update also refreshes the frequently changing fields and the hour
		// stamp, which the offline delay on the next load is measured from.
		updateOthers(gameId, data);
	}

	/**
	 * Updates a field concerning the game in parameter, 
	 * 
	 * @param the field to update 
	 * @param the new value of the field
	 * @param the dynamic data
	 */
	public void updateField(long gameId, String field, int value, DynamicData data) {

		ContentValues cValue = new ContentValues();
		cValue.put(field, value);
		db.update(GAME_TABLE_NAME, cValue, GAME_KEY+" = ?", new String[] {String.valueOf(gameId)});
		updateOthers(gameId, data);
	}

	/**
	 * Updates a field concerning the game in parameter, 
	 * 
	 * @param the field to update 
	 * @param the new value of the field
	 * @param data
	 */
	public void updateField(long gameId, String field, double value, DynamicData data) {

		ContentValues cValue = new ContentValues();
		cValue.put(field, value);
		db.update(GAME_TABLE_NAME, cValue, GAME_KEY+" = ?", new String[] {String.valueOf(gameId)});
		updateOthers(gameId, data);
	}
	
	/**
	 * Booleans are stored as 1/0 to match the INTEGER columns; loadGameFromDb reads back only 1 as
	 * true.
	 */
	public void updateField(long gameId, String field, boolean value, DynamicData data) {

		ContentValues cValue = new ContentValues();
		cValue.put(field, value ? 1 : 0);
		db.update(GAME_TABLE_NAME, cValue, GAME_KEY+" = ?", new String[] {String.valueOf(gameId)});
		updateOthers(gameId, data);
	}
	
	/**
	 * Updates a field concerning the shared table in the data base
	 * 
	 * @param the field to update 
	 * @param the new value of the field
	 */
	public void updateField(String field, int value) {

		ContentValues cValue = new ContentValues();
		cValue.put(field, value);
		// There is no where clause, so every row of Shared gets the value; the settings are read
		// as a single row.
		db.update(SHARED_TABLE_NAME, cValue, null, null);
	}
	
	
	/**
	 * Adds a specified scan to a specified set of scans in the database
	 * 
	 * @param data
	 * @param a scan
	 */
	public void addPreviousScan(DynamicData data, Scan scan)	{
		ContentValues cValue = new ContentValues();
		cValue.put(SCAN_LATITUDE, scan.getPosition().latitude);
		cValue.put(SCAN_LONGITUDE, scan.getPosition().longitude);
		cValue.put(SCAN_TIME, scan.getTime());
		cValue.put(SCAN_CAPTURED_HUMANS, scan.getCapturedHumans());
		cValue.put(SCAN_ID, data.getGameId());

		if (db.insert(SCAN_TABLE_NAME, null, cValue) == -1){
			Log.e("ERROR", "An error occured : db.update returned -1 in table SCAN");
		}
		cValue.clear();
		
		updateOthers(data.getGameId(), data);
	}
	
	/**
	 * Deletes a specified scan 
	 * 
	 * @param data
	 * @param a scan
	 */
	public void deletePreviousScan(DynamicData data, Scan scan)	{
		// Scans are matched on time alone, so every scan row with that time is removed, whichever
		// game it belongs to.
		db.delete(SCAN_TABLE_NAME, "time=?", new String[] {String.valueOf(scan.getTime())});
		updateOthers(data.getGameId(), data);
		
	}
	
	/**
	 * Adds a specified building to a specified set of buildings in the database
	 * 
	 * @param data
	 * @param a building
	 */
	public void addBuilding(DynamicData data, Building building)	{
		ContentValues cValue = new ContentValues();
		cValue.put(BUILDING_TYPE, building.getType().getName());
		cValue.put(BUILDING_NBR_HUMANS, building.getAssignedHumans());
		cValue.put(BUILDING_LATITUDE, building.getPosition().latitude);
		cValue.put(BUILDING_LONGITUDE, building.getPosition().longitude);
		cValue.put(BUILDING_ID, data.getGameId());

		long r = db.insert(BUILDING_TABLE_NAME, null, cValue);
		if (r == -1){
			Log.e("ERROR", "An error occured : db.insert returned -1 in table BUILDING");
		}
		// The new row id goes back into the building so updateAssignedHumans and deleteBuilding
		// can target it; a failed insert sets it to -1.
		building.setId(r);
		cValue.clear();

		updateOthers(data.getGameId(), data);

	}
	
	/**
	 * Adds a specified building to the set of record unlocked buildings in the database
	 * 
	 * @param gameID
	 * @param the name of the building
	 */
	public void addUnlockedBuilding(long gameId, String buildingName)	{
		ContentValues cValue = new ContentValues();

		cValue.put(UNLOCKED_BUILDING_NAME, buildingName);
		cValue.put(UNLOCKED_BUILDING_ID, gameId);

		if (db.insert(UNLOCKED_BUILDING_TABLE_NAME, null, cValue) == -1){
			Log.e("ERROR", "An error occured : db.update returned -1 in table UNLOCKED_BUILDING");
		}
		cValue.clear();
	}
	
	/**
	 * Deletes a specified building 
	 * 
	 * @param data
	 * @param a building
	 */
	public void deleteBuilding(DynamicData data, Building building)	{
		db.delete(BUILDING_TABLE_NAME, "id=?", new String[] {String.valueOf(building.getId())});
		updateOthers(data.getGameId(), data);
	}


	/**
	 * Updates some fields concerning a target game in the data base,
	 * these fields should be update frequently
	 * 
	 * @param the game id
	 * @param the data
	 */
	public void updateOthers(long id, DynamicData data) {

		ContentValues cValue = new ContentValues();
		cValue.put(GAME_ENERGY, data.getEnergy());
		cValue.put(GAME_SUBMISSION, data.getSubmission());
		cValue.put(GAME_EXPOSURE, data.getExposure());
		cValue.put(GAME_WASTED_ENERGY, data.getWastedEnergy());
		cValue.put(GAME_PLAYING_TIME, data.getPlayingTime());
		cValue.put(GAME_TIME_BEFORE_NEXT_EVENT, data.getTimeBeforeNextEvent());
		cValue.put(GAME_TOTAL_ENERGY, data.getTotalEnergy());
		Time now = new Time();
		now.setToNow();
		long time = now.toMillis(false);
		// Stamping hour on every write makes the next load measure the offline delay from the last
		// change, not from the creation.
		cValue.put(GAME_HOUR, time);
		db.update(GAME_TABLE_NAME, cValue, GAME_KEY+" = ?", new String[] {String.valueOf(id)});
	}

	/**
	 * Updates the number of assigned humans in a building of the data base
	 * 
	 * @param the building
	 */
	private void updateAssignedHumans(Building building)	{
		ContentValues cValue = new ContentValues();
		
		cValue.put(BUILDING_NBR_HUMANS,	building.getAssignedHumans());
		int r = db.update(BUILDING_TABLE_NAME, cValue, BUILDING_KEY+" = ?", new String[] {String.valueOf(building.getId())});
		// The id is the building's own row key, so exactly one row is expected; 0 means the
		// building was never inserted or its id is stale.
		if(r != 1)	{
			Log.e("Update error", "An error occured in update assigned humans, r = " + r);
		}
	}
	
	/**
	 * @param o the observed object who gave the signal that something has changed.
	 * @param arg an ObserverMessage telling on which field the modification was done
	 */
	@Override
	public void update(Observable o, Object arg) {
		
		if(arg instanceof ObserverMessage){
			ObserverMessage message = (ObserverMessage) arg;
			String field = message.getMessage();
					
			// data stays null when the sender is not DynamicData. Every branch except "assigned
			// humans" reads data, so those messages must come from the game data.
			DynamicData data = null;
			if(o instanceof DynamicData){
				data = (DynamicData) o;
			}
			
			// "all" inserts a fresh game row and stores its id in data. Every later message is
			// keyed by that id, so "all" must come before them; a failed insert leaves the id at
			// -1.
			if(field.equals("all")){
				long r = writeNewGameToDb(data);
				data.setGameId(r);
			}
			
			if(field.equals("stockableEnergy")){
				
				updateField(data.getGameId(), GAME_STOCKABLE_ENERGY, data.getStockableEnergy(), data);
			}
			if(field.equals("sentEnergy")){
				
				updateField(data.getGameId(), GAME_SENT_ENERGY, data.getSentEnergy(), data);
			}
			if(field.equals("population")){
				updateField(data.getGameId(), GAME_POPULATION, data.getPopulation(), data);
			}
			if(field.equals("maxPopulation")){
				updateField(data.getGameId(), GAME_MAX_POPULATION, data.getMaxPopulation(), data);
			}
			if(field.equals("strength")){
				updateField(data.getGameId(), GAME_STRENGTH, data.getStrength(), data);
			}
			if(field.equals("deathRate")){
				updateField(data.getGameId(), GAME_DEATH_RATE, data.getDeathRate(), data);
			}
			if(field.equals("escapeProba")){
				updateField(data.getGameId(), GAME_ESCAPE_PROBABILITY, data.getEscapeProba(), data);
			}
			if(field.equals("decreaseExposureRatio")){
				updateField(data.getGameId(), GAME_DECREASE_EXPOSURE_RATIO, data.getDecreaseExposureRatio(), data);
			}
			if(field.equals("decreaseSubmissionRatio")){
				updateField(data.getGameId(), GAME_DECREASE_SUBMISSION_RATIO, data.getDecreaseSubmissionRatio(), data);
			}
			if(field.equals("abductionExposureRatio")){
				updateField(data.getGameId(), GAME_ABDUCTION_EXPOSURE_RATIO, data.getAbductionExposureRatio(), data);
			}
			if(field.equals("witnessExposureRatio")){
				updateField(data.getGameId(), GAME_WITNESS_EXPOSURE_RATIO, data.getWitnessExposureRatio(), data);
			}
			if(field.equals("scanRange")){
				updateField(data.getGameId(), GAME_SCAN_RANGE, data.getScanRange(), data);
			}
			if(field.equals("scanLength")){
				updateField(data.getGameId(), GAME_SCAN_LENGTH, data.getScanLength(), data);
			}
			if(field.equals("scanCooldown")){
				updateField(data.getGameId(), GAME_SCAN_COOLDOWN, data.getScanCooldown(), data);
			}
			if(field.equals("huntedHumans")){
				updateField(data.getGameId(), GAME_HUNTED_HUMANS, data.getHuntedHumans(), data);
			}
			if(field.equals("deadHumans")){
				updateField(data.getGameId(), GAME_DEAD_HUMANS, data.getDeadHumans(), data);
			}
			if(field.equals("orphans")){
				updateField(data.getGameId(), GAME_ORPHANS, data.getOrphans(), data);
			}
			if(field.equals("builtBuildings")){
				updateField(data.getGameId(), GAME_BUILT_BUILDINGS, data.getBuiltBuildings(), data);
			}
			if(field.equals("maxExposureReached")){
				updateField(data.getGameId(), GAME_MAX_EXPOSURE_REACHED, data.getMaxExposureReached(), data);
			}
			if(field.equals("loadedGames")){
				updateField(data.getGameId(), GAME_LOADED_GAMES, data.getLoadedGames(), data);
			}
			if(field.equals("areGeneratorsOverloadable")){
				updateField(data.getGameId(), GAME_ARE_GENERATORS_OVERLOADABLE, data.getAreGeneratorsOverloadable(), data);
			}
			if(field.equals("isRandomTechnologyUnlocked")){
				updateField(data.getGameId(), GAME_IS_RANDOM_TECHNOLOGY_UNLOCKED, data.getIsRandomTechnologyUnlocked(), data);
			}
			if(field.equals("drugsUnlocked")){
				updateField(data.getGameId(), GAME_DRUGS_UNLOCKED, data.getDrugsUnlocked(), data);
			}
			if(field.equals("state")){
				updateField(data.getGameId(), GAME_STATE, data.getState(), data);
			}
			if(field.equals("currentMission")){
				updateField(data.getGameId(), GAME_CURRENT_MISSION, data.getCurrentMission(), data);
			}
			if(field.equals("drugsOn")){
				updateField(data.getGameId(), GAME_DRUGS_ON, data.isDrugsOn(), data);
			}
			if(field.equals("generatorsOverloadOn")){
				updateField(data.getGameId(), GAME_GENERATORS_OVERLOAD_ON, data.isGeneratorsOverloadOn(), data);
			}
			if(field.equals("tutoState")){
				updateField(data.getGameId(), GAME_TUTO_STATE, data.getTutoState(), data);
			}
			if(field.equals("mapType")){
				updateField(data.getGameId(), GAME_MAP_TYPE, data.isMapType(), data);
			}
			
			// know when to add or delete previous scans
			
			if(field.equals("add previousScans")){
				// The message object must be a Scan; any other type fails the cast.
				addPreviousScan(data, (Scan) message.getObj());
			}
			if(field.equals("delete previousScans")){
				deletePreviousScan(data, (Scan) message.getObj());
			}	
			
			if(field.equals("add buildings"))	{
				addBuilding(data, (Building) message.getObj());
			}
			if(field.equals("delete buildings"))	{
				deleteBuilding(data, (Building) message.getObj());
			}
			// This message comes from a Building and carries that building as its object; it uses
			// only the building's id and count, not data.
			if(field.equals("assigned humans"))	{
				updateAssignedHumans((Building)message.getObj());
				Log.d("TESTHUMANS2", "On est dans update de GameDAO avec assigned humans");
			}
			if(field.equals("unlockedBuildings"))	{
				// The object is the unlocked building's name; each message inserts a new row, so a
				// repeated name is stored twice.
				addUnlockedBuilding(data.getGameId(), (String)message.getObj());
			}

		}
	}
}
