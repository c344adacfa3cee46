/*
 * Defines the SQLite schema for the game's saved data through Android's SQLiteOpenHelper. The
 * helper calls onCreate when the database file does not exist yet, which builds seven tables: a
 * wide Game row of counters, ratios and flags, plus Scan, Building, Labo, Achievement, Shared and
 * UnlockedBuilding. When the version given to the constructor is higher than the stored one,
 * onUpgrade drops each table and calls onCreate again, so saved rows are discarded rather than
 * migrated. Nothing here reads or writes rows.
 */
package be.ac.teltetia.lfsab1509.myhumanfarm.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The DatabaseHandler is the class that is used to save data to the database.
 * 
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Instantiates a new database handler.
     * 
     * @param context the context
     * @param name the name of the database
     * @param factory the factory
     * @param version the version of the database
     */
    public DatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        // Arguments go to SQLiteOpenHelper unchanged; it opens the database only on first access,
        // and it rejects a version below 1.
        super(context, name, factory, version);
    }

    /**
     * On creation of the database, the tables are created with their columns.
     * 
     * @param db the db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite has no boolean type, so flags such as areGeneratorsOverloadable and drugsOn are
        // INTEGER columns. AUTOINCREMENT keeps ids from being reused after deletes.
        String sql1 = "CREATE TABLE Game (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT," + " hour INTEGER," + " creation TEXT," + " energy REAL,"
                + " stockableEnergy INTEGER," + " sentEnergy INTEGER," + " population REAL,"
                + " maxPopulation INTEGER," + " strength REAL," + " submission REAL,"
                + " deathRate REAL," + " escapeProbability REAL," + " exposure REAL,"
                + " decreaseExposureRatio REAL," + " abductionExposureRatio REAL,"
                + " witnessExposureRatio REAL," + " scanRange REAL," + " scanLength INTEGER,"
                + " scanCooldown INTEGER," + " playingTime INTEGER," + " huntedHumans INTEGER,"
                + " deadHumans INTEGER," + " orphans INTEGER," + " builtBuildings INTEGER," +
                " wastedEnergy REAL," + " maxExposureReached REAL," +
                " loadedGames INTEGER," + " areGeneratorsOverloadable INTEGER," +
                " isRandomTechnologyUnlocked INTEGER," +
                " drugsUnlocked INTEGER," +
                " timeBeforeNextEvent INTEGER," +
                " state INTEGER," +
                " currentMission INTEGER," +
                " drugsOn INTEGER," +
                " generatorsOverloadOn INTEGER," +
                " tutoState INTEGER," +
                " mapType INTEGER," +
                " totalEnergy REAL," +
                " decreaseSubmissionRatio REAL);";

        // execSQL runs a single statement, so each table gets its own call.
        db.execSQL(sql1);

        // latitude, longitude, time and capturedHumans hold the same values that the four-argument
        // Scan constructor takes.
        String sql2 =
                "CREATE TABLE Scan (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " latitude REAL, longitude REAL," + " time INTEGER,"
                        + " capturedHumans INTEGER, ScanId INTEGER);";

        db.execSQL(sql2);

        // latitude, longitude, nbrHumans and id line up with the Building constructor; the
        // building type is stored as TEXT.
        String sql3 =
                "CREATE TABLE Building (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " type TEXT," + " nbrHumans INTEGER,"
                        + " latitude REAL, longitude REAL, buildingId INTEGER);";

        db.execSQL(sql3);

        String sql4 =
                "CREATE TABLE Labo (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name TEXT, laboId INTEGER);";

        db.execSQL(sql4);

        String sql5 =
                "CREATE TABLE Achievement (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name TEXT, date INTEGER);";

        db.execSQL(sql5);

        // Shared keeps settings in INTEGER columns, musicEnabled and soundEnabled among them.
        String sql6 =
                "CREATE TABLE Shared (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " wheelClick INTEGER, musicEnabled INTEGER,"
                        + " soundEnabled INTEGER, tutoEnabled INTEGER);";

        db.execSQL(sql6);

        String sql7 =
                "CREATE TABLE UnlockedBuilding (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, gameId INTEGER);";

        db.execSQL(sql7);
    }

    /**
     * On upgrade of the database, all tables are dropped and created again.
     * 
     * @param db the db
     * @param oldVersion the old version
     * @param newVersion the new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // IF EXISTS keeps a drop from failing when an older schema lacks that table.
        String dropTable = "DROP TABLE IF EXISTS Game;";
        String dropScans = "DROP TABLE IF EXISTS Scan;";
        String dropBuilding = "DROP TABLE IF EXISTS Building;";
        String dropLabo = "DROP TABLE IF EXISTS Labo;";
        String dropAchievement = "DROP TABLE IF EXISTS Achievement;";
        String dropShared = "DROP TABLE IF EXISTS Shared;";
        String dropUnlock = "DROP TABLE IF EXISTS UnlockedBuilding;";

        // The tables have no foreign keys, so the order of these drops does not matter.
        db.execSQL(dropTable);
        db.execSQL(dropScans);
        db.execSQL(dropBuilding);
        db.execSQL(dropLabo);
        db.execSQL(dropAchievement);
        db.execSQL(dropShared);
        db.execSQL(dropUnlock);

        // Rebuilding through onCreate keeps a single schema definition; after an upgrade every
        // table starts empty.
        onCreate(db);
    }
}
