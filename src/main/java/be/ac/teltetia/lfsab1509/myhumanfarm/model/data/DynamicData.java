/*
 * Holds the changing state of one game and applies the game rules to it: energy, population,
 * exposure, scans and buildings. Each setter stores its value, then sends observers an
 * ObserverMessage that names the field, and many setters also re-run the achievements that list
 * that field. Time-driven methods such as generateEnergy, generateHumans, decreaseSubmission and
 * decreaseExposure take elapsed milliseconds, convert them to seconds with
 * Mothership.MILLISECONDS_PER_SECOND and apply a per-second rate. Achievement checks read fields
 * by building getter names through reflection and record unlocks through the public game field.
 * That field must therefore be set before initData or any achievement-checking setter runs.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.model.data;

import android.text.format.Time;
import android.util.Log;

import be.ac.teltetia.lfsab1509.myhumanfarm.controller.Mothership;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Achievement;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.BuildingType;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.ObserverMessage;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Scan;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.db.GameDAO;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Observable;

/**
 * Observers receive an ObserverMessage whose id is either a field name or a list name prefixed
 * with "add" or "delete", together with the affected object.
 */
public class DynamicData extends Observable {
	/* Mutable game data */
	private long gameId;

	private String userName;
	private String creationTime;
	/**
	 * Set to 0 by initData, moved to 1 by setCurrentMission once every mission is sent, and set to
	 * -1 by setExposure when exposure reaches the maximum.
	 */
	private int state;
	private boolean lost;
	private int currentMission;
	private int iShip;
	private int charlie;

	/**
	 * incEnergy and destroyBuilding keep this at or below stockableEnergy, and decEnergy refuses
	 * any spend that would take it below zero.
	 */
	private double energy;
	private int stockableEnergy;
	private int sentEnergy;
	private double population; //We need double for production of humans
	private int maxPopulation;
	private double strength;
	private double submission;
	private double deathRate;
	private double escapeProba;
	private double exposure;
	/**
	 * High-water mark of exposure, raised only by incExposure.
	 */
	private double maxExposureReached;
	private double scanRange; //in meters
	private int scanLength; //in number of scans
	private int scanCooldown;
	/**
	 * Kept so calculateHumans can subtract humans already captured near a new scan position;
	 * checkScans prunes it.
	 */
	private ArrayList<Scan> previousScans;
	private long playingTime;
	private int huntedHumans;
	private int deadHumans;
	private int builtBuildings;
	/**
	 * Energy that was produced or refunded but did not fit under stockableEnergy.
	 */
	private double wastedEnergy;
	/**
	 * Energy actually stored over the game, so wastedEnergy plus totalEnergy accounts for
	 * everything passed to incEnergy.
	 */
	private double totalEnergy;
	private int orphans;
	private int loadedGames;
	
	private ArrayList<Building> buildings;
	/**
	 * Building codes; isBuildingUnlocked checks them with contains, and adding a code twice stores
	 * it twice.
	 */
	private ArrayList<String> unlockedBuildings;
	
	//Benefits of good upgraded buildings
	private int areGeneratorsOverloadable;
	private int drugsUnlocked;
	private int isRandomTechnologyUnlocked;
	
	/**
	 * Milliseconds, counted down by decTimeBeforeNextEvent.
	 */
	private int timeBeforeNextEvent;
	
	//Drugs option
	private boolean drugsOn;
	
	//Generators overload option
	private boolean generatorsOverloadOn;
	
	//Tutorial variables
	private int tutoState;
	
	//Map type
	private boolean mapType;
	
	/* Data important for the game but not for the gamer */
	private double decreaseSubmissionRatio;
	/**
	 * Exposure points lost per second in decreaseExposure.
	 */
	private double decreaseExposureRatio;
	/**
	 * Exposure added per captured human in captureHumans.
	 */
	private double abductionExposureRatio;
	/**
	 * Exposure added per witness in hasCapturedHumans.
	 */
	private double witnessExposureRatio;
	
	/**
	 * Must be assigned before any call reaches checkAchievement, because checkOneAchievement reads
	 * unlockedAchievements and checkAchievement calls addAchievement on it.
	 */
	public GameDAO game;
	
	/**
	 * Each threshold is seven times the previous one, for example 5000 * 7 = 35000.
	 * setCurrentMission treats a mission index equal to the length, 6, as all missions sent.
	 */
	public static final long ENERGY_PER_MISSION[] =
		{5000L, 35000L, 245000L, 1715000L, 12005000L, 84035000L};
	
	/**
	 * The last threshold, 84035000.
	 */
	public static final long ENERGY_TO_SEND =
			ENERGY_PER_MISSION[ENERGY_PER_MISSION.length-1];
	
	public static final double DEFAULT_HUMAN_STRENGTH = 100.0; //in %, doubled when drugs are on
	public static final double DEFAULT_HUMAN_SUBMISSION = 50.0;
	
	public static final int MIN_TIME_BETWEEN_EVENTS = 300000; //5 min 
	public static final int TIME_BEFORE_FIRST_EVENT = 600000; //10 min
	public static final int MAX_TIME_BETWEEN_EVENTS = 1800000; //30 min 
	
	/**
	 * setExposure marks the game lost at or above this value, and incExposure clamps to 100 so
	 * that point is reached exactly.
	 */
	public static final double MAX_EXPOSURE_BEFORE_GAME_OVER = 100;
	
	/**
	 * With the default scanRange of 100 m, calculateHumans starts from round(100 * 0.1) = 10
	 * humans, before the time-of-day factor.
	 */
	public static final double HUMANS_PER_METER = 0.1;
	
	//init data of a player
	public void initData(String nickname) {
		gameId = -2L;
		userName = nickname;
		currentMission = 0;
		energy = 100;
		stockableEnergy = 100;
		sentEnergy = 0;
		Time now = new Time();
		now.setToNow();
		// Formats the local time with strftime-style codes, giving text such as year-month-day
		// hours:minutes:seconds.
		creationTime = now.format("%Y-%m-%d %H:%M:%S");
		state = 0;
		lost = false;
        iShip = 1;
        charlie = 0;
		population = 0;
		maxPopulation = 10;
		strength = 0;
		submission = 0;
		decreaseSubmissionRatio = 0.001;
		deathRate = 0;
		escapeProba = 0;
		exposure = 0;
		decreaseExposureRatio = 0.001;
		abductionExposureRatio = 2.5;
		witnessExposureRatio = 1.25;
		scanRange = 100;
		scanLength = 5;
		scanCooldown = 60;
		previousScans = new ArrayList<Scan>();
		playingTime = 0;
		huntedHumans = 0;
		deadHumans = 0;
		orphans = 0;
		builtBuildings = 0;
		wastedEnergy = 0;
		totalEnergy = 0;
		// Starts the high-water mark at the initial exposure of 0.
		maxExposureReached = exposure;
		loadedGames = 0;
		buildings = new ArrayList<Building>();
		// Goes through the setter, which copies the shared default list so later unlocks never
		// alter it.
		setUnlockedBuildings(PersistantData.defaultUnlockedBuildings);
		areGeneratorsOverloadable = 1;
		isRandomTechnologyUnlocked = 1;
		drugsUnlocked = 1;
		timeBeforeNextEvent = TIME_BEFORE_FIRST_EVENT;
		drugsOn = false;
		generatorsOverloadOn = false;
		tutoState = 0;
		mapType = false;
		
		//Special player name starting with a prefilled game
		if (userName.equals("OZISCOOL")) {
			energy = 1000000000;
			stockableEnergy = 1000000000;
			population = 10000;
			maxPopulation = 10000;
			strength = 100;
			submission = 100;
		}

		// Because the setters were bypassed above, one "all" notification and one full achievement
		// pass stand in for all the per-field ones.
		dataChanged("all");
		checkAchievement("all");
	}
	
	
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
		dataChanged("userName");
		checkAchievement("userName");
	}
	
	
	
	public long getGameId() {
		return gameId;
	}
	
	public void setGameId(long gameId) {
		this.gameId = gameId;
		dataChanged("gameId");
	}
	
	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public synchronized int getState() {
		return state;
	}
	
	/**
	 * Achievements are checked before observers hear of the new state.
	 */
	public synchronized void setState(int state) {
		this.state = state;
		checkAchievement("state");
		dataChanged("state");
	}	
	
	
	
	public boolean isLost() {
		return lost;
	}
	
	public void setLost(boolean lost) {
		this.lost = lost;
	}
	
	
	
	public int getCurrentMission() {
		return currentMission;
	}
	
	/**
	 * The index reaching ENERGY_PER_MISSION.length (6) moves a running game (state 0) to state 1.
	 * A lost game at state -1 is left as it is.
	 */
	public void setCurrentMission(int currentMission) {
		this.currentMission = currentMission;
		dataChanged("currentMission");
		
		//If all missions was sent
		if (currentMission >= ENERGY_PER_MISSION.length && state == 0) {
			setState(1);
		}
	}	
	
	
	
	public int getIShip() {
		return iShip;
	}
	
	public void setIShip(int iShip) {
		this.iShip = iShip;
	}
	
	
	
	public int getCharlie() {
		return charlie;
	}
	
	/**
	 * Re-checks achievements but sends observers no notification.
	 */
	public void setCharlie(int charlie) {
		this.charlie = charlie;
		checkAchievement("charlie");
	}	
	
	
	
	public synchronized double getEnergy() {
		return energy;
	}
	
	public synchronized void setEnergy(double energy) {
		this.energy = energy;
		dataChanged("energy");
	}
	
	
	
	public synchronized int getStockableEnergy() {
		return stockableEnergy;
	}
	
	public synchronized void setStockableEnergy(int stockableEnergy) {
		this.stockableEnergy = stockableEnergy;
		dataChanged("stockableEnergy");
	}	
	
	
	
	public synchronized int getSentEnergy() {
		return sentEnergy;
	}
	
	public synchronized void setSentEnergy(int sentEnergy) {
		this.sentEnergy = sentEnergy;
		dataChanged("sentEnergy");
	}	
	
	
	
	/**
	 * Floors the fractional population that gradual growth produces, so 7.9 reads as 7.
	 */
	public synchronized int getPopulation() {
		return (int)Math.floor(population);
	}
	
	public synchronized void setPopulation(double population) {
		this.population = population;
		dataChanged("population");
		checkAchievement("population");
	}
	
	
	
	public synchronized int getMaxPopulation() {
		return maxPopulation;
	}

	public synchronized void setMaxPopulation(int maxPopulation) {
		this.maxPopulation = maxPopulation;
		dataChanged("maxPopulation");
		checkAchievement("maxPopulation");
	}	
	
	
	
	public synchronized double getStrength() {
		return strength;
	}
	
	/**
	 * Productivity achievements are re-checked too, because getProductivity depends on strength.
	 * setSubmission does the same.
	 */
	public synchronized void setStrength(double strength) {
		this.strength = strength;
		dataChanged("strength");
		checkAchievement("strength");
		checkAchievement("productivity");
	}
	
	
	
	public synchronized double getSubmission() {
		return submission;
	}
	
	public synchronized void setSubmission(double submission) {
		this.submission = submission;
		dataChanged("submission");
		checkAchievement("submission");
		checkAchievement("productivity");
	}
	
	
	
	public double getDecreaseSubmissionRatio() {
		return decreaseSubmissionRatio;
	}
	
	public void setDecreaseSubmissionRatio(double decreaseSubmissionRatio) {
		this.decreaseSubmissionRatio = decreaseSubmissionRatio;
		dataChanged("decreaseSubmissionRatio");
	}	
	
	
	
	public synchronized double getDeathRate() {
		return deathRate;
	}
	
	public synchronized void setDeathRate(double deathRate) {
		this.deathRate = deathRate;
		dataChanged("deathRate");
		checkAchievement("deathRate");
	}	
	
	
	
	public synchronized double getEscapeProba() {
		return escapeProba;
	}
	
	public synchronized void setEscapeProba(double escapeProba) {
		this.escapeProba = escapeProba;
		dataChanged("escapeProba");
		checkAchievement("escapeProba");
	}
	
	
	
	public synchronized double getExposure() {
		return exposure;
	}
	
	/**
	 * Stores the value without clamping; incExposure and decExposure keep it between 0 and 100.
	 */
	public synchronized void setExposure(double exposure) {
		this.exposure = exposure;
		dataChanged("exposure");
		// Reaching 100 loses the game and sets state -1 on every such call.
		if (exposure >= MAX_EXPOSURE_BEFORE_GAME_OVER) {
			lost = true;
			setState(-1);
		}
	}
	
	
	
	public synchronized double getDecreaseExposureRatio() {
		return decreaseExposureRatio;
	}
	
	public synchronized void setDecreaseExposureRatio(double decreaseExposureRatio) {
		this.decreaseExposureRatio = decreaseExposureRatio;
		dataChanged("decreaseExposureRatio");
	}	
	
	
	
	public synchronized double getAbductionExposureRatio() {
		return abductionExposureRatio;
	}
	
	public synchronized void setAbductionExposureRatio(double abductionExposureRatio) {
		this.abductionExposureRatio = abductionExposureRatio;
		dataChanged("abductionExposureRatio");
	}
	
	
	
	public synchronized double getWitnessExposureRatio() {
		return witnessExposureRatio;
	}
	
	public synchronized void setWitnessExposureRatio(double witnessExposureRatio) {
		this.witnessExposureRatio = witnessExposureRatio;
		dataChanged("witnessExposureRatio");
	}
	
	
	
	public synchronized double getScanRange() {
		return scanRange;
	}
	
	public synchronized void setScanRange(double range) {
		this.scanRange = range;
		dataChanged("scanRange");
	}
	
	
	
	public synchronized int getScanLength() {
		return scanLength;
	}
	
	public synchronized void setScanLength(int scanLength) {
		this.scanLength = scanLength;
		dataChanged("scanLength");
	}	
	
	
	
	public synchronized int getScanCooldown() {
		return scanCooldown;
	}
	
	public synchronized void setScanCooldown(int scanCooldown) {
		this.scanCooldown = scanCooldown;
		dataChanged("scanCooldown");
	}
	
	
	public synchronized ArrayList<Scan> getPreviousScans() {
		return previousScans;
	}
	
	/**
	 * Keeps the given list itself and sends no notification.
	 */
	public void setPreviousScans(ArrayList<Scan> previousScans) {
		this.previousScans = previousScans;
	}	
	
	
	
	public synchronized void addPreviousScan(Scan scan) {
		this.previousScans.add(scan);
		// The message carries the scan, so observers can act on that single scan.
		dataChanged("add previousScans", scan);
	}
	
	
	
	public synchronized long getPlayingTime() {
		return playingTime;
	}
	
	public synchronized void setPlayingTime(long playingTime) {
		this.playingTime = playingTime;
		dataChanged("playingTime");
		checkAchievement("playingTime");
	}
	
	
	
	public synchronized int getHuntedHumans() {
		return huntedHumans;
	}

	public synchronized void setHuntedHumans(int huntedHumans) {
		this.huntedHumans = huntedHumans;
		dataChanged("huntedHumans");
		checkAchievement("huntedHumans");
	}
	
	
	
	public synchronized int getDeadHumans() {
		return deadHumans;
	}
	
	public synchronized void setDeadHumans(int deadHumans) {
		this.deadHumans = deadHumans;
		dataChanged("deadHumans");
		checkAchievement("deadHumans");
	}
	
	
	
	public synchronized int getBuiltBuildings() {
		return builtBuildings;
	}
	
	public synchronized void setBuiltBuildings(int builtBuildings) {
		this.builtBuildings = builtBuildings;
		dataChanged("builtBuildings");
	}	
	
	
	
	public synchronized double getWastedEnergy() {
		return wastedEnergy;
	}
	
	public synchronized void setWastedEnergy(double wastedEnergy) {
		this.wastedEnergy = wastedEnergy;
		dataChanged("wastedEnergy");
	}	
	
	
	
	public double getTotalEnergy() {
		return totalEnergy;
	}
	
	public void setTotalEnergy(double totalEnergy) {
		this.totalEnergy = totalEnergy;
		dataChanged("totalEnergy");
	}	
	
	
	
	public synchronized int getOrphans() {
		return orphans;
	}
	
	public synchronized void setOrphans(int orphans) {
		this.orphans = orphans;
		dataChanged("orphans");
		checkAchievement("orphans");
	}	
	
	
	
	public synchronized double getMaxExposureReached() {
		return maxExposureReached;
	}

	public synchronized void setMaxExposureReached(double maxExposureReached) {
		this.maxExposureReached = maxExposureReached;
		dataChanged("maxExposureReached");
		checkAchievement("maxExposureReached");
	}	
	
	
	
	public synchronized int getLoadedGames() {
		return loadedGames;
	}
	
	public synchronized void setLoadedGames(int loadedGames) {
		this.loadedGames = loadedGames;
		dataChanged("loadedGames");
		checkAchievement("loadedGames");
	}
	
	
	
	/**
	 * Returns the first building whose type name is "HeadQuarters", or null when there is none.
	 */
	public Building getHq() {
		for(Building b : buildings) {
			if (b.getType().getName().equals("HeadQuarters")) {
				return b;
			}
		}
		return null;
	}
	
	
	/**
	 * Returns the live list; changing it directly skips the observer notifications that
	 * addBuilding and removeBuilding send.
	 */
	public ArrayList<Building> getBuildings() {
		return buildings;
	}
	
	public void setBuildings(ArrayList<Building> buildings) {
		this.buildings = buildings;
	}	
	
	
	public ArrayList<String> getUnlockedBuildings() {
		return unlockedBuildings;
	}
	
	/**
	 * Copies element by element, so later unlocks never modify the caller's list.
	 */
	public void setUnlockedBuildings(ArrayList<String> unlockedBuildings) {
		this.unlockedBuildings = new ArrayList<String>();
		for (String b : unlockedBuildings) {
			this.unlockedBuildings.add(b);
		}
	}	
	
	
	
	public synchronized int getAreGeneratorsOverloadable() {
		return areGeneratorsOverloadable;
	}
	
	public synchronized void setAreGeneratorsOverloadable(int areGeneratorsOverloadable) {
		this.areGeneratorsOverloadable = areGeneratorsOverloadable;
		dataChanged("areGeneratorsOverloadable");
	}	
	
	
	
	public synchronized int getDrugsUnlocked() {
		return drugsUnlocked;
	}
	
	public synchronized void setDrugsUnlocked(int drugsUnlocked) {
		this.drugsUnlocked = drugsUnlocked;
		dataChanged("drugsUnlocked");
	}	
	
	
	
	public synchronized int getIsRandomTechnologyUnlocked() {
		return isRandomTechnologyUnlocked;
	}
	
	public synchronized void setIsRandomTechnologyUnlocked(int isRandomTechnologyUnlocked) {
		this.isRandomTechnologyUnlocked = isRandomTechnologyUnlocked;
		dataChanged("isRandomTechnologyUnlocked");
	}	
	
	
	
	public int getTimeBeforeNextEvent() {
		return timeBeforeNextEvent;
	}

	public void setTimeBeforeNextEvent(int timeBeforeNextEvent) {
		this.timeBeforeNextEvent = timeBeforeNextEvent;
	}
	
	/**
	 * Only decrements while the value is positive, so it can overshoot below zero once, for
	 * example 1000 - 3000 = -2000, and then stays there.
	 */
	public void decTimeBeforeNextEvent(int time) {
		if (getTimeBeforeNextEvent() > 0) {
			setTimeBeforeNextEvent(getTimeBeforeNextEvent() - time);
		}
	}	
	
	
	
	public boolean isDrugsOn() {
		return drugsOn;
	}
	
	public void setDrugsOn(boolean drugsOn) {
		this.drugsOn = drugsOn;
		dataChanged("drugsOn");
	}	
	
	
	/**
	 * XOR makes change true only when the flag really flips, so repeated calls with the same value
	 * never stack effects. Turning drugs on doubles strength and adds 50 to the death rate.
	 * Turning them off halves strength only if it is at least DEFAULT_HUMAN_STRENGTH, and
	 * subtracts 50 only if the death rate is at least 50.
	 */
	public void switchDrugs(boolean drugsOn) {
		boolean change = this.drugsOn ^ drugsOn;
		this.drugsOn = drugsOn;
		dataChanged("drugsOn");
		if (change) {
			if (drugsOn) {
			    setStrength(getStrength()*2);
			    setDeathRate(getDeathRate()+50);
			}
			else {
				if (getStrength() >= DEFAULT_HUMAN_STRENGTH) {
					setStrength(getStrength()/2);
				}
				if (getDeathRate() >= 50) {
					setDeathRate(getDeathRate()-50);
				}
			}
		}
	}	
	
	
	
	public boolean isGeneratorsOverloadOn() {
		return generatorsOverloadOn;
	}
	
	public void setGeneratorsOverloadOn(boolean generatorsOverloadOn) {
		this.generatorsOverloadOn = generatorsOverloadOn;
		dataChanged("generatorsOverloadOn");
	}	
	
	
	/**
	 * Uses the same XOR test as switchDrugs, adding 30 to the death rate when overload turns on
	 * and removing 30 when it turns off.
	 */
	public void switchGeneratorsOverload(boolean generatorsOverloadOn) {
		boolean change = this.generatorsOverloadOn ^ generatorsOverloadOn;
		this.generatorsOverloadOn = generatorsOverloadOn;
		dataChanged("generatorsOverloadOn");
		if (change) {
			if (generatorsOverloadOn)
				setDeathRate(getDeathRate()+30);
			else
				setDeathRate(getDeathRate()-30);
		}
	}	
	
	
	public int getTutoState() {
		return tutoState;
	}
	
	public void setTutoState(int tutoState) {
		this.tutoState = tutoState;
		dataChanged("tutoState");
	}	
	
	
	
	public boolean isMapType() {
		return mapType;
	}

	public void setMapType(boolean mapType) {
		this.mapType = mapType;
		dataChanged("mapType");
	}

	
	//Return the current hour of the day
	public int getHour() {
		Time now = new Time();
		now.setToNow();
		return now.hour;
	}
	
	
	/**
	 * Multiplies strength and submission as fractions: strength 100 with submission 50 gives 1.0 *
	 * 0.5 = 0.5. With drugs doubling strength, this can exceed 1.
	 */
	public synchronized double getProductivity() {
		return (this.strength/100.0) * (this.submission/100.0);
	}	
	
	/**
	 * Sums the production of energy-producing buildings, scaled by productivity and by 5 under
	 * overload. Two generators producing 10 each, at productivity 0.5 with overload on, give 2 *
	 * 10 * 0.5 * 5 = 50 per second.
	 */
	public synchronized double getEnergyPerSecond() {
		double productivity = getProductivity();
		double energyPerSecond = 0;		
		for (Building b : buildings) {
			//If the building produces something
			if (b.getType().isProductor() && b.getType().getAttribute().equals("energy")) {
				energyPerSecond += b.getProduction() * productivity * (isGeneratorsOverloadOn() ? 5 : 1);
			}
		}
		return energyPerSecond;
	}
	
	/**
	 * Excess above storage is split off. With energy 90, capacity 100 and delta 30, wasted grows
	 * by 20, total grows by 10 and energy becomes 100. Wasted and total are updated before
	 * setEnergy because both read the old energy.
	 */
	public synchronized void incEnergy(double delta) {
		if (this.energy + delta <= stockableEnergy) {
			setEnergy(getEnergy() + delta);
			setTotalEnergy(getTotalEnergy() + delta);
		}
		else {
			setWastedEnergy(getWastedEnergy() + (getEnergy() + delta) - getStockableEnergy());
			setTotalEnergy(getTotalEnergy() + getStockableEnergy() - getEnergy());
			setEnergy(stockableEnergy);
		}
	}
	
	public synchronized void generateEnergy(long time) {
		// Converts the elapsed milliseconds to seconds before applying the per-second rate.
		double producedEnergy = getEnergyPerSecond() * ((double) time / Mothership.MILLISECONDS_PER_SECOND);
		incEnergy(producedEnergy);
	}
	
	//Returns true if there was enough energy to consume
	public synchronized boolean decEnergy(int delta) {
		// Spends nothing partially: a refused spend leaves energy unchanged.
		if (this.energy - delta >= 0) {
			setEnergy(getEnergy() - delta);
			return true;
		}
		return false;
	}
	
	//Returns true if there was enough energy to send
	public synchronized boolean sendEnergy(int delta) {
		// Sent energy is counted only when the spend succeeded.
		if (decEnergy(delta)) {
			setSentEnergy(getSentEnergy() + delta);
			return true;
		}
		return false;
	}	
	
	
	
	/**
	 * New humans arrive with DEFAULT_HUMAN_STRENGTH, doubled with drugs, and
	 * DEFAULT_HUMAN_SUBMISSION, blended into weighted averages. For example, 10 humans at strength
	 * 80 plus 10 new humans without drugs give (80*10 + 100*10) / 20 = 90. Strength and submission
	 * are computed from the old population before setPopulation replaces it.
	 */
	public synchronized boolean addHumans(int delta) {
		double drugsBonus = isDrugsOn() ? 2 : 1;
		if (this.population + delta <= maxPopulation) {
			double newPopulation = this.population + delta;
            setStrength((this.strength * this.population + drugsBonus*DEFAULT_HUMAN_STRENGTH * delta) / newPopulation);
            setSubmission((this.submission * this.population + DEFAULT_HUMAN_SUBMISSION * delta) / newPopulation);
            setPopulation(newPopulation);
			return true;
		}
		else {
			// When over capacity, only the room left is filled. With population 8.4, max 10 and a
			// request for 5, delta becomes 10 - 8 = 2, and the method returns false.
			delta = maxPopulation - (int)Math.floor(this.population);
			setStrength((this.strength * this.population + drugsBonus*DEFAULT_HUMAN_STRENGTH * delta) / maxPopulation);
            setSubmission((this.submission * this.population + DEFAULT_HUMAN_SUBMISSION * delta) / maxPopulation);
            setPopulation(maxPopulation);
			return false;
		}
	}
	
	//Returns false if there are fewer humans than the number to kill, true otherwise
	//Depending on the number of inactive humans and dead humans, the method also choose
	//the assigned humans to kill (or not)
	public synchronized boolean killHumans(int delta) {
		// Idle humans die first; only the shortfall is taken from buildings. Killing 5 with 2
		// inactive unassigns 3 workers.
		if (this.population - delta > 0) {
			setDeadHumans(getDeadHumans() + delta);
			int nbrToDeassign = delta - getInactiveHumans();
			if (nbrToDeassign > 0) {
				deassignHumans(nbrToDeassign); //priority to deassign vs kill assigned humans
			}
            setPopulation(getPopulation() - delta);
            return true;
		} else if (this.population - delta == 0){
			setDeadHumans(getDeadHumans() + delta);
			int nbrToDeassign = delta - getInactiveHumans();
			if (nbrToDeassign > 0) {
				deassignHumans(nbrToDeassign); //priority to deassign vs kill assigned humans
			}
            // An emptied population also resets the averaged strength and submission to 0.
            setPopulation(0);
            setStrength(0);
            setSubmission(0);
            return true;
		}
		return false;
	}
	
	/**
	 * Used by destroyBuilding; those workers' building is already gone, so no deassigning is
	 * needed. If delta exceeds the population, nothing changes.
	 */
	private void killHumansInBuilding(int delta) {
		if (this.population - delta > 0) {
            setPopulation(getPopulation() - delta);
            setDeadHumans(getDeadHumans() + delta);
		} else if (this.population - delta == 0){
            setPopulation(0);
            setStrength(0);
            setSubmission(0);
            setDeadHumans(getDeadHumans() + delta);
		}
	}	
	
	
	
	/**
	 * Clamps submission at 100.
	 */
	public synchronized void incSubmission(double delta) {
		if (this.submission + delta < 100) {
			setSubmission(getSubmission() + delta);
		} else {
			setSubmission(100);
		}
	}
	
	/**
	 * Clamps submission at 0.
	 */
	public synchronized void decSubmission(double delta) {
		if (this.submission - delta >= 0) {
			setSubmission(getSubmission() - delta);
		} else {
			setSubmission(0);
		}		
	}	
	
	public synchronized void decreaseSubmission(long time) {
		// At the default ratio of 0.001 per second, 60 seconds remove 0.06 points.
		double revolt = decreaseSubmissionRatio * ((double) time / Mothership.MILLISECONDS_PER_SECOND);
		decSubmission(revolt);
	}	
	
	
	
	/**
	 * Sums the capacity of assignable buildings, while getWorkingHumans sums how many are actually
	 * assigned.
	 */
	public synchronized int getMaxWorkingHumans() {
		int workingHumans = 0;
		for(Building b : buildings) {
			if (b.getType().isAssignable()) {
				workingHumans += b.getType().getAssignableHumans();
			}
		}
		return workingHumans;
	}
	
	public synchronized int getWorkingHumans() {
		int workingHumans = 0;
		for(Building b : buildings) {
			if (b.getType().isAssignable()) {
				workingHumans += b.getAssignedHumans();
			}
		}
		return workingHumans;
	}
	
	public synchronized int getInactiveHumans() {
		int inactiveHumans = (int)Math.floor(this.population) - getWorkingHumans();
		// Clamped at zero, for instance when the floored population falls below the number of
		// assigned workers.
		if (inactiveHumans <= 0) {
			inactiveHumans = 0;
		}
		return inactiveHumans;
	}	
	
	
	
	public synchronized void generateHumans(int time) {
		double producedHumans = getHumansPerSecond() * ((double) time / Mothership.MILLISECONDS_PER_SECOND);
		// When the whole amount would exceed the maximum, nothing is added at all.
		if (population + producedHumans <= maxPopulation) {
			setPopulation(population + producedHumans);
		}
	}	
	
	/**
	 * Unlike energy, human production is not scaled by productivity.
	 */
	public synchronized double getHumansPerSecond() {
		double humansPerSecond = 0;		
		for (Building b : buildings) {
			//If the building produces something
			if (b.getType().isProductor() && b.getType().getAttribute().equals("human")) {
				humansPerSecond += b.getProduction();
			}
		}
		return humansPerSecond;
	}
	
	
	
	//Return true if the exposure does not go higher than 100, otherwise set it to 100 and return false
	public synchronized boolean incExposure(double delta) {
		if (this.exposure + delta < 100) {
			setExposure(getExposure() + delta);
			if (this.exposure > maxExposureReached) {
				setMaxExposureReached(this.exposure);
			}
			return true;
		} else {
			setExposure(100);
			if (this.exposure > maxExposureReached) {
				setMaxExposureReached(this.exposure);
			}
			return false;
		}
	}	
	
	//Return true as long as the exposure does not go lower than 0, otherwise set it to 0 and return false
	public synchronized boolean decExposure(double delta) {
		if (this.exposure - delta >= 0) {
			setExposure(getExposure() - delta);
			return true;
		} else {
			setExposure(0);
			return false;
		}
	}
	
	/**
	 * Exposure decays at decreaseExposureRatio points per second of elapsed time.
	 */
	public synchronized void decreaseExposure(long time) {
		double anonymity = this.decreaseExposureRatio * ((double) time / Mothership.MILLISECONDS_PER_SECOND);
		decExposure(anonymity);
	}
	
	
	
	//Remove scans older than a day or without captured humans
	public synchronized void checkScans(long now) {
		ArrayList<Scan> scansToDelete = new ArrayList<Scan>();
		for (Scan scan : previousScans) {
			if ((now - scan.getTime()) >= Mothership.MILLISECONDS_IN_24H || scan.getCapturedHumans() == 0) {
				scansToDelete.add(scan);
			}
		}
		if (!scansToDelete.isEmpty()) {
			for (Scan scan : scansToDelete) {
				previousScans.remove(scan);
				dataChanged("delete previousScans", scan);
			}
		}
	}
	
	/**
	 * Starts from round(scanRange * HUMANS_PER_METER), scales by time of day, subtracts nearby
	 * captures and floors the result at 0. With range 100 at hour 18: base 10, ratio 1.5 -
	 * 0.0833*6 = 1.0002, giving 10 humans.
	 */
	public int calculateHumans(LatLng position) {
		int nbrHumans = (int)Math.round(scanRange*HUMANS_PER_METER);
		
		//Depending on time
		int hour = getHour();
		double timeRatio;
		// The ratio rises from 0.5 at midnight to about 1.5 at noon, then falls back; hour 13
		// gives 1.5 - 0.0833 = 1.4167.
		if (hour <= 12) {
			timeRatio = 0.5 + 0.0833*hour;
		} else { //hour > 12
			timeRatio = 1.5 - 0.0833*(hour-12);
		}
		
		nbrHumans = (int)Math.round(nbrHumans*timeRatio);
		
		//Humans already captured by nearby scans are no longer available
		for (Scan previousScan : previousScans) {
			double distance = SphericalUtil.computeDistanceBetween(position, previousScan.getPosition());
			// Overlap shrinks linearly with distance. A scan 100 m away, with range 100 and 8
			// captured humans, subtracts round(8 * (200-100) / 200) = 4.
			if (distance < scanRange*2) {
				int delta = (int)Math.round(previousScan.getCapturedHumans()*((2*scanRange-distance)/(2*scanRange)));
				nbrHumans -= delta;
			}
		}
		
		if (nbrHumans < 0) {
			nbrHumans = 0;
		}
		
		return nbrHumans;
	}
	
	/**
	 * Hunted humans grow by the full delta even when addHumans hits the cap. Exposure rises by
	 * delta times the abduction ratio, so 4 humans add 10 at the default ratio of 2.5.
	 */
	public synchronized void captureHumans(int delta) {
		addHumans(delta);
		setHuntedHumans(getHuntedHumans() + delta);
	    setOrphans(getOrphans() + (int)(Math.random()*3)); //Orphans : 0, 1 or 2
		incExposure(delta*this.abductionExposureRatio);
	}

	public synchronized void hasCapturedHumans(int hasCaptured, int witnesses) {
		// Witnesses add exposure only when something was captured; 3 witnesses at the default 1.25
		// add 3.75.
		if (hasCaptured > 0) {
			incExposure(witnesses*this.witnessExposureRatio);
		}
	}
	
	
	
	public void addBuilding(Building building) {
		this.buildings.add(building);
		// The message carries the building, so observers can act on that single building.
		// removeBuilding does the same.
		dataChanged("add buildings", building);
	}
	
	public void removeBuilding(Building building) {
		this.buildings.remove(building);
		dataChanged("delete buildings", building);
	}
	
	//Return the building associated to the Marker
	public Building getBuilding(Marker buildingMarker) {
		for(Building building : buildings) {
			Marker marker = building.getMarker();
			if (marker != null && marker.equals(buildingMarker)) {
				return building;
			}
		}
		return null;
	}
	
	/**
	 * The cost is paid first. If energy is short, nothing changes and false is returned. Otherwise
	 * the build adds 1 exposure and raises storage or population capacity when the type's
	 * attribute names it.
	 */
	public boolean createBuilding(Building building) {
        if (decEnergy(building.getType().getCost())) {
    		incExposure(1);
	        addBuilding(building);
	        setBuiltBuildings(getBuiltBuildings() + 1);
	        String attribute = building.getType().getAttribute();
	        if (attribute.equals("stockableEnergy")) {
	        	setStockableEnergy(getStockableEnergy() + (int)building.getType().getAttributeChange());
	        }
	        if (attribute.equals("maxPopulation")) {
	        	setMaxPopulation(getMaxPopulation() + (int)building.getType().getAttributeChange());
	        }
	        return true;
        }
		return false;
	}
	
	/**
	 * Reverses createBuilding: removes 1 exposure, kills the assigned workers and refunds half the
	 * cost through incEnergy. The refund uses integer division, so a cost of 75 refunds 37. The
	 * refund lands before storage shrinks, and any energy then above the reduced capacity moves to
	 * wasted.
	 */
	public void destroyBuilding(Building building) {
    	decExposure(1);
		removeBuilding(building);
		killHumansInBuilding(building.getAssignedHumans());
		incEnergy(building.getType().getCost()/2);
        String attribute = building.getType().getAttribute();
        if (attribute.equals("stockableEnergy")) {
        	setStockableEnergy(getStockableEnergy() - (int)building.getType().getAttributeChange());
        	//Verification that we don't have more energy than stockableEnergy
        	if (energy > stockableEnergy) {
    			setWastedEnergy(getWastedEnergy() + (energy-stockableEnergy));
        		setEnergy(stockableEnergy);
        	}
        }
        if (attribute.equals("maxPopulation")) {
        	setMaxPopulation(getMaxPopulation() - (int)building.getType().getAttributeChange());
        }
	}	
	
	/**
	 * Walks buildings in list order, emptying earlier ones first. Needing 5 from buildings holding
	 * 3 and 4 leaves them at 0 and 2. Sends no notifications.
	 */
	private void deassignHumans(int nbrToDeassign) {
		for(Building building : buildings) {
			if (nbrToDeassign > 0) {
				if (building.getType().isAssignable()){
					int nbrAssignedToBuilding = building.getAssignedHumans();
					if (nbrAssignedToBuilding >= nbrToDeassign) {
						building.setAssignedHumans(nbrAssignedToBuilding-nbrToDeassign);
						nbrToDeassign = 0;
					} else { //nbrAssigned < nbrToDeassign
						building.setAssignedHumans(0);
						nbrToDeassign -= nbrAssignedToBuilding;
					}
				}
			} else {
				break;
			}
		}
	}	
	
	
	/**
	 * Looks up the type by name in PersistantData and compares it with equals against each
	 * building's type.
	 */
	public synchronized boolean isBuildingBuilt(String buildingName) {
		BuildingType buildingType = PersistantData.getBuildingType(buildingName);
		for (Building building : buildings) {
			if (building.getType().equals(buildingType)) {
				return true;
			}
		}
		return false;
	}	
	
	
	
	/**
	 * Unlike addUnlockedBuilding, this notifies observers with the code.
	 */
	public synchronized void unlockBuilding(String bCode) {
		unlockedBuildings.add(bCode);
		dataChanged("unlockedBuildings", bCode);
	}	
	
	public synchronized void addUnlockedBuilding(String bCode) {
		unlockedBuildings.add(bCode);
	}
	
	public synchronized boolean isBuildingUnlocked(String bCode) {
		return unlockedBuildings.contains(bCode);
	}	
	
	
	//Calls the getter matching the attribute name through reflection
	public String getValue(String attribute) {
		if (!attribute.equals("-")) {
			String methodName = "get" + attribute.substring(0,1).toUpperCase(Locale.getDefault()) + attribute.substring(1);
			Class<?> c = this.getClass();
			try {
				Method unknownMethod = c.getDeclaredMethod(methodName);
				return unknownMethod.invoke(this).toString();
			} catch (Exception e) {
				Log.e("Error", "Error in getDeclaredMethod or invoke");
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * The type selects the comparison. "equals" compares the getter's text with the lowercased
	 * value, for example a boolean getter's "true". "eq", "ge" and "le" parse both sides as
	 * doubles. Every branch is false once the achievement is already unlocked, and an unknown type
	 * is false.
	 */
	public boolean checkOneAchievement(String achiev, String attribute, String value, String type) {
		if (type.equals("equals")) {
			return getValue(attribute).equals(value.toLowerCase(Locale.getDefault())) && !game.unlockedAchievements.contains(achiev);
		} else if (type.equals("eq")) {
			return Double.parseDouble(getValue(attribute)) == Double.parseDouble(value) && !game.unlockedAchievements.contains(achiev);
		} else if (type.equals("ge")) {
			return Double.parseDouble(getValue(attribute)) >= Double.parseDouble(value) && !game.unlockedAchievements.contains(achiev);
		} else if (type.equals("le")) {
			return Double.parseDouble(getValue(attribute)) <= Double.parseDouble(value) && !game.unlockedAchievements.contains(achiev);
		} else {
			return false;
		}
	}

	/**
	 * Attributes and values are "/"-separated and paired by position, and all pairs must hold,
	 * stopping at the first failure. Attribute "population/submission" with value "50/80" and sign
	 * "ge" unlocks when population >= 50 and submission >= 80. An argument of "all" checks every
	 * achievement; "wheelClick" and "-" achievements are skipped.
	 */
	public void checkAchievement(String a) {
		for (Achievement achiev : PersistantData.achievements) {
			if (!achiev.getAttribute().equals("wheelClick")) {
				ArrayList<String> attributes = new ArrayList<String>(Arrays.asList(achiev.getAttribute().split("/")));
				if (!achiev.getAttribute().equals("-") && (a.equals("all") || attributes.contains(a))) {
					ArrayList<String> values = new ArrayList<String>(Arrays.asList(achiev.getValue().split("/")));
					boolean bool = true;
					int i = 0;
					while (i < attributes.size() && bool == true) {
						bool = checkOneAchievement(achiev.getName(), attributes.get(i), values.get(i), achiev.getSign());
						i++;
					}
					if (bool) {
						game.addAchievement(achiev.getName());
					}
				}
			}
		}
	}
    
	
    private void dataChanged(String id) {
    	dataChanged(id, null);
    }
    
    //Notify the observers that something has changed in the DynamicData
    private void dataChanged(String id, Object object) {
    	// Observable notifies nobody unless setChanged is called first.
    	setChanged();
    	notifyObservers(new ObserverMessage(id, object));
    }
    
}
