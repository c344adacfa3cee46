package be.ac.teltetia.lfsab1509.myhumanfarm.model.objects;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Observable;

/**
 * Object containing all information about a Building. This class is heavily used on the map. Each
 * building will modify energy in some way. This class is observable (View change when model
 * changes).
 * 
 */
public class Building extends Observable {

    /** The type of the building. */
    private final BuildingType type;

    /** The number of humans assigned to work in the building. */
    private int assignedHumans;

    /** The geographic position of the building. */
    private final LatLng position;

    /** The map marker of the building. */
    private Marker marker;

    /** The id of the building of the db. */
    private long id;

    /**
     * Instantiates a new building.
     * 
     * @param type The type of the building
     * @param lat The map latitude of the building.
     * @param lng The map longitude of the building.
     * @param nbrHumans The number of humans working in the type.
     * @param id The id of the building of the db.
     * @see BuildingType
     */
    public Building(BuildingType type, double lat, double lng, int nbrHumans, long id) {
        // The delegated constructor sets assignedHumans to 0, so the saved count must be assigned
        // after it. A building made with the two-argument constructor keeps id 0 until setId is
        // called.
        this(type, new LatLng(lat, lng));
        assignedHumans = nbrHumans;
        this.id = id;
    }

    /**
     * Instantiates a new building.
     * 
     * @param type The type of the building
     * @param pos The geographic position of the building.
     * @see BuildingType
     */
    public Building(BuildingType type, LatLng pos) {
        this.type = type;
        assignedHumans = 0;
        position = pos;
    }

    /**
     * Gets the type of the building.
     * 
     * @return the type of the building.
     */
    public BuildingType getType() {
        return type;
    }

    /**
     * Gets the number of humans working in the building.
     * 
     * @return the number of humans working in the building.
     */
    public int getAssignedHumans() {
        return assignedHumans;
    }

    /**
     * Sets the number of humans working in the building.
     * 
     * @param assignedHumans the number of humans working in the building.
     */
    public void setAssignedHumans(int assignedHumans) {
        this.assignedHumans = assignedHumans;
        // Only this setter notifies observers. setMarker and setId change state without notifying
        // them.
        dataChanged("assigned humans", this); // if data changes, view is notified
    }

    /**
     * Gets the production of the building in energy per second.
     * 
     * @return the production of the building in energy per second.
     */
    public double getProduction() {
        // The result is in energy per second. Example for a "human" type with 4 assignable humans
        // and a change of 2: 4 assigned gives 2 and 3 assigned gives 0. For any other type with a
        // change of 2, 3 assigned gives 6.
        double ret;
        /*
         * Humans : attribute/second if # humans assigned == # max of humans, none otherwise.
         * Others : attribute/second per assigned human.
         */
        if (type.getAttribute().equals("human")) {
            // The "human" output is all or nothing. It is produced only when the count equals the
            // maximum exactly, so a count above the maximum also yields 0.
            ret = (assignedHumans == type.getAssignableHumans()) ? type.getAttributeChange() : 0;
        } else {
            ret = type.getAttributeChange() * assignedHumans;
        }

        return ret;
    }

    /**
     * Gets the geographic position of the building.
     * 
     * @return the geographic position of the building.
     */
    public LatLng getPosition() {
        return position;
    }

    /**
     * Gets the map marker of the building.
     * 
     * @return the map marker of the building.
     */
    public Marker getMarker() {
        return marker;
    }

    /**
     * Sets the map marker of the building.
     * 
     * @param marker the map marker of the building.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    /**
     * Gets the id of the building.
     * 
     * @return the id of the building.
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the id of the building.
     * 
     * @param id the id of the building.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * This method call the observable to inform that data has changed.
     * 
     * @param message a message to describe the kind of data that changed.
     * @param object the object that changed (can be null).
     */
    private void dataChanged(String message, Object object) {
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the changed flag afterwards.
        setChanged();
        this.notifyObservers(new ObserverMessage(message, object));
    }

}
