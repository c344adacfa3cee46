package be.ac.teltetia.lfsab1509.myhumanfarm.utils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

/**
 * This class gets the id of a R.java ressource and formats energy values.
 * 
 */
public class Utils {

	/**
	 * Gets the resource id from its name.
	 *
	 * @param variableName the variable name
	 * @param c the class
	 * @return the resource id
	 */
	public static int getResourceId(String variableName, Class<?> c) {

		Field f;
		// Returns -1 when the field is missing, not public or not an int. The exception is only
		// printed.
		int r = -1;
		try {
			f = c.getField(variableName);
			r = f.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;

	}
	
	
	/**
	 * Examples: 9999 gives "9999", 12345 gives "12.3K", 2500000 gives "2500K", 3400000000 gives
	 * "3.4G". Values from 1M up to 10M stay in K without a decimal.
	 */
	public static String formatEnergy(double energy) {
		DecimalFormat df;
		if(energy<10000){
			df = new DecimalFormat("####");
		} else if(energy<1000000){
			df = new DecimalFormat("####.#K");
			energy = energy/1000;
		} else if(energy<10000000){
			df = new DecimalFormat("####K");
			energy = energy/1000;
		} else if(energy<1000000000){
			df = new DecimalFormat("####.#M");
			energy = energy/1000000;
		} else{
			df = new DecimalFormat("####.#G");
			energy = energy/1000000000;
		}
		return df.format(energy);
	}

}
