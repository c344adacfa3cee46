package be.ac.teltetia.lfsab1509.myhumanfarm.controller;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.DynamicData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.data.PersistantData;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Amelioration;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Building;
import be.ac.teltetia.lfsab1509.myhumanfarm.model.objects.Sound;
import be.ac.teltetia.lfsab1509.myhumanfarm.utils.db.GameDAO;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Application subclass holding state shared by every screen. initMothership must run before
 * startDb, and dynamicData must be assigned before startGame or startMothership.
 */
public class Mothership extends Application {
	// each DATA_REFRESH_RATE milliseconds, the game data is refreshed.
	public static final int DATA_REFRESH_RATE = 300,
	// Constants
	MILLISECONDS_PER_SECOND = 1000, MILLISECONDS_IN_24H = 24 * 60 * 60 * 1000;
	// indicator whether dataRefreshRunnable is started or not
	private boolean dataRefreshRunning = false;
	// dataRefreshHandler for dataRefreshRunnable calls
	private Handler dataRefreshHandler;
	// Runnable used to refresh the game data.
	private Runnable dataRefreshRunnable;
	// The data model containing all objects
	public DynamicData dynamicData;
	// Object to get and handle database requests
	public GameDAO game;

	public AssetManager assetManager;
	// Id of the game to delete
	public long idToDelete = -1;
	// Is the user continuing or starting a new game ?
	public boolean mustSaveNewGame = true;
	// Logic infos
	public Sound sound;
	// Fonts
	public Typeface titleFont = Typeface.MONOSPACE;
	public Typeface nameFont = Typeface.MONOSPACE;

	/**
	 * Creates all objects that are needed everywhere in the game. These
	 * objects are available from the mothership object.
	 */
	public void initMothership(Context applicationContext) {
		// The loaded lists are static on PersistantData, so this instance only fills them. Lookups
		// through its static getters fail until initPersistantData has run.
		persistantData = new PersistantData();

		// A Handler built without a Looper binds to the calling thread, so every refreshData tick
		// runs on the thread that called initMothership.
		dataRefreshHandler = new Handler();
		// This runnable keeps itself alive because refreshData reposts it at the end of each tick.
		dataRefreshRunnable = new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		};

		assetManager = applicationContext.getAssets();
		titleFont = Typeface.createFromAsset(assetManager, "fonts/alienleague.ttf");
		nameFont = Typeface.createFromAsset(assetManager, "fonts/Alien_lines_1.9.ttf");

		persistantData.initPersistantData(assetManager);
		// A menu created again keeps the sound, which still holds the track that plays.
		if (sound == null) {
			sound = new Sound(this);
		}
	}

	/**
	 * Starts the database access.
	 */
	public void startDb(Context c) {
		game = new GameDAO(c);
		// The database must be open before getAchievements and loadSharedData query it.
		game.openToWrite();

		game.unlockedAchievements = game.getAchievements();
		// The running flags are runtime state only and are never written to the Shared table.
		musicRunning = false;
		soundRunning = false;

		// The Shared table is read as a single row, so the defaults are inserted only when no row
		// exists yet.
		if (!loadSharedData()) {
			// Initialization of variables
			wheelClick = 0;
			musicEnabled = true;
			soundEnabled = true;
			tutoEnabled = true;

			// Insertion in database of these values.
			ContentValues values = new ContentValues();
			// loadSharedData reads these back by position 1 to 4, so the table must keep this
			// column order after its first column.
			values.put("wheelClick", wheelClick);
			values.put("musicEnabled", (musicEnabled ? 1 : 0));
			values.put("soundEnabled", (soundEnabled ? 1 : 0));
			values.put("tutoEnabled", (tutoEnabled ? 1 : 0));
			if (game.getDb().insert("Shared", null, values) == -1) {
				Log.e("ERROR", "An error occured : db.insert returned -1");
			}
		}
	}

	/**
	 * Load game from db, or if it's a new game generate one
	 *
	 * @param playerName
	 * @param isNewGame
	 *            boolean
	 */
	public void startGame(String playerName, boolean isNewGame) {
		// Observers are registered before initData or loading, so any notification raised during
		// setup reaches the DAO.
		dynamicData.addObserver(game);
		dynamicData.game = game;
		// If it's a new game, initialize game and generate humans and buildings
		if (isNewGame) {
			dynamicData.initData(playerName);
			dynamicData.setUnlockedBuildings(PersistantData.defaultUnlockedBuildings);
		} else {
			game.loadGameFromDb(dynamicData, playerName);
		}
	}

	/**
	 * Start all processes that refresh the game data
	 */
	public void startMothership() {
		// Start refreshing the game data if it's not started yet
		if (!dataRefreshRunning) {
			// The flag is set before the first run, so a second call cannot start a parallel
			// chain. The first tick runs at once on the caller's thread.
			dataRefreshRunning = true;
			dataRefreshRunnable.run();
		}
	}

	/**
	 * Stops all processes that refresh the game data
	 */
	public void destroy() {
		// Removing every pending post ends the self-reposting chain. dynamicData must be assigned
		// again before startGame or startMothership.
		dataRefreshHandler.removeCallbacksAndMessages(null);
		dataRefreshRunning = false;
		dynamicData.deleteObservers();
		dynamicData = null;
	}

	/**
	 * Refresh all humans and energies, and do other periodic updates...
	 * <p>
	 * Humans energy is regenerated.
	 */
	private void refreshData() {
		// Each step is given the nominal elapsed milliseconds. At 300 ms per tick that is about
		// 3.3 ticks per second.
		if (dynamicData.getPopulation() > 0) {
			dynamicData.generateEnergy(DATA_REFRESH_RATE);
		}
		if (dynamicData.getHumansPerSecond() > 0) {
			dynamicData.generateHumans(DATA_REFRESH_RATE);
		}
		if (dynamicData.getExposure() > 0) {
			dynamicData.decreaseExposure(DATA_REFRESH_RATE);
		}
		if (dynamicData.getSubmission() > 0 & dynamicData.getPopulation() > 0) {
			dynamicData.decreaseSubmission(DATA_REFRESH_RATE);
		}
		// Playing time grows by the fixed 300 ms per tick, not by measured time, so late ticks are
		// not counted.
		dynamicData.setPlayingTime(dynamicData.getPlayingTime() + DATA_REFRESH_RATE);
		dynamicData.decTimeBeforeNextEvent(DATA_REFRESH_RATE);
		// Reposting after the work means the interval is counted from the end of this tick.
		dataRefreshHandler.postDelayed(dataRefreshRunnable, DATA_REFRESH_RATE);
	}

	/**
	 * Load shared info from game : clicks wheel, ...
	 */
	public boolean loadSharedData() {
		// Only the first row is read. An empty table returns false so startDb inserts the
		// defaults.
		Cursor cursor = game.getDb().rawQuery("select * from Shared", null);
		cursor.moveToFirst();
		if (cursor.isAfterLast()) {
			cursor.close();
			return false;
		}

		wheelClick = cursor.getInt(1);
		// Values other than 0 or 1 are logged and leave the field at its previous value.
		if (cursor.getInt(2) == 0) {
			musicEnabled = false;
		} else if (cursor.getInt(2) == 1) {
			musicEnabled = true;
		} else {
			Log.e("Error", "Error in loadSharedData (1)");
		}
		if (cursor.getInt(3) == 0) {
			soundEnabled = false;
		} else if (cursor.getInt(3) == 1) {
			soundEnabled = true;
		} else {
			Log.e("Error", "Error in loadSharedData (2)");
		}
		if (cursor.getInt(4) == 0) {
			tutoEnabled = false;
		} else if (cursor.getInt(4) == 1) {
			tutoEnabled = true;
		} else {
			Log.e("Error", "Error in loadSharedData (3)");
		}
		cursor.close();
		return true;
	}

	/**
	 * Tries to send the given quantity of energy.
	 *
	 * @param quantityToSend
	 *            int Quantity of energy to send.
	 */
	public void sendEnergy(int quantityToSend) {
		if (!dynamicData.sendEnergy(quantityToSend)) {
			Toast.makeText(getApplicationContext(), "Not enough energy", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Purify a given number of humans.
	 *
	 * @param numberToPurify
	 *            int The number of humans to purify.
	 * @return true if the humans were purified
	 */
	public boolean purifyHumans(int numberToPurify) {
		if (dynamicData.killHumans(numberToPurify)) {
			if (dynamicData.getPopulation() > 0) {
				// getPopulation() is already the population left after the kill. Example: 5 purified
				// out of 25 leave 20 and give 5 / 20 * 100 = 25.
				double percentageToSubmission = (double) numberToPurify / (double) dynamicData.getPopulation() * 100;
				dynamicData.incSubmission(percentageToSubmission);
			}
		} else {
			Toast.makeText(getApplicationContext(), "No human to purify :(", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Create a new building.
	 *
	 * @param building
	 *            Building The building to create.
	 */
	public void createBuilding(final Building building) {
		// Only assignable building types get the DAO as an observer.
		if (building.getType().isAssignable()) {
			building.addObserver(game);
		}
		dynamicData.createBuilding(building);
	}

	/**
	 * Buys an amelioration.
	 *
	 * @param amelioration
	 */
	public void buyAmelioration(Amelioration amelioration) {
		// The cost is taken before the reflective update. The early returns below keep it spent
		// and skip both the unlock and addAmelioration.
		if (dynamicData.decEnergy(amelioration.getCost())) {
			/*-------------Attribute changes-------------*/
			String attributToChange = amelioration.getAttribute();
			if (!attributToChange.equals("-")) { // Special case -> no change
				// The first letter is upper-cased, so attribute "foo" maps to getFoo and setFoo.
				// An empty attribute string makes substring(0, 1) throw.
				String firstLetter = attributToChange.substring(0, 1).toUpperCase(Locale.getDefault());
				String getter = new StringBuilder(firstLetter).append(attributToChange.substring(1)).toString();
				// Must find the getter and setter, they are called like "get"+"AttributeName" (resp. "set")
				Class<?> dynamicDataClass = dynamicData.getClass();
				Method getterMethod, setterMethod;
				try {
					// getDeclaredMethod sees only methods declared on the runtime class itself,
					// not inherited ones.
					getterMethod = dynamicDataClass.getDeclaredMethod("get" + getter);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					return;
				}

				Object currentAttributeValue;
				try {
					currentAttributeValue = getterMethod.invoke(dynamicData);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				Class<?>[] setterCallType = new Class<?>[1];
				Object[] setterCallValue = new Object[1];
				/*-------The impacted attribute is a double-------*/
				if (currentAttributeValue instanceof Double) {
					double value = (Double) currentAttributeValue;

					setterCallType[0] = double.class;
					// Example: change 1.5 on a value of 2.0 sets 3.0.
					setterCallValue[0] = amelioration.getAttributeChange() * value;
				}

				/*--------The impacted attribute is an int--------*/
				if (currentAttributeValue instanceof Integer) {
					int value = (Integer) currentAttributeValue;

					setterCallType[0] = int.class;
					// The product is cast, so change 1.5 on a value of 10 sets 15.
					setterCallValue[0] = (int) (amelioration.getAttributeChange() * value);
				}
				// Only Double and Integer values fill the setter arrays. Any other type leaves
				// them holding null.
				try {
					setterMethod = dynamicDataClass.getDeclaredMethod("set" + getter, setterCallType);
					setterMethod.invoke(dynamicData, setterCallValue);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			/*---------End of attribute changes--------*/

			/*----------Unlock a building try---------*/
			String name = amelioration.getBuilding();
			// "-" means the amelioration unlocks no building.
			if (!name.equals("-")) {// Special case -> no building unlocked
				dynamicData.unlockBuilding(name);
			}
			/*-------End of unlock a building try----*/

			// Add the amelioration in the database
			game.addAmelioration(amelioration.getName(), dynamicData.getGameId());
		} else {
			Toast.makeText(this, "Not enough energy.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * These fields mirror the single Shared row. The setters below write through to the database.
	 */
	private int wheelClick;
	private boolean musicEnabled;
	private boolean soundEnabled;
	private boolean musicRunning;
	private boolean soundRunning;
	private boolean tutoEnabled;

	/**
	 * @return the wheelClick
	 */
	public synchronized int getWheelClick() {
		return wheelClick;
	}

	/**
	 * Sets the wheelClick field in db.
	 *
	 * @param wheelClick
	 *            the wheelClick to set
	 */
	public synchronized void setWheelClick(int wheelClick) {
		this.wheelClick = wheelClick;
		// The achievement is requested once the count is at least 100, unless it is already
		// unlocked.
		if (wheelClick >= 100 && !game.unlockedAchievements.contains("Wheel click")) {
			game.addAchievement("Wheel click");
		}
		game.updateField("wheelClick", wheelClick);
	}

	/**
	 * @return the musicEnabled
	 */
	public synchronized boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * @param musicEnabled
	 *            the musicEnabled to set
	 */
	public synchronized void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
		game.updateField("musicEnabled", (musicEnabled ? 1 : 0));
	}

	/**
	 * @return the soundEnabled
	 */
	public synchronized boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * @param soundEnabled
	 *            the soundEnabled to set
	 */
	public synchronized void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
		game.updateField("soundEnabled", (soundEnabled ? 1 : 0));
	}

	/**
	 * @return the musicRunning
	 */
	public synchronized boolean isMusicRunning() {
		return musicRunning;
	}

	/**
	 * @param musicRunning
	 *            the musicRunning to set
	 */
	public synchronized void setMusicRunning(boolean musicRunning) {
		this.musicRunning = musicRunning;
	}

	/**
	 * @return the soundRunning
	 */
	public synchronized boolean isSoundRunning() {
		return soundRunning;
	}

	/**
	 * @param soundRunning
	 *            the soundRunning to set
	 */
	public synchronized void setSoundRunning(boolean soundRunning) {
		this.soundRunning = soundRunning;
	}

	/**
	 * @return the tutoEnabled
	 */
	public synchronized boolean isTutoEnabled() {
		return tutoEnabled;
	}

	/**
	 * @param tutoEnabled
	 *            the tutoEnabled to set
	 */
	public synchronized void setTutoEnabled(boolean tutoEnabled) {
		this.tutoEnabled = tutoEnabled;

		game.updateField("tutoEnabled", (tutoEnabled ? 1 : 0));
	}

	/**
	 * End the game with savedGameId saved game
	 *
	 * @param savedGameId
	 */
	public void gameOver(long savedGameId) {
		game.deleteGame(savedGameId);
	}
	// Persistant data, given by a xml file
	public PersistantData persistantData;


}
