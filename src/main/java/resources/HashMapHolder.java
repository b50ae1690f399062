package resources;

import java.util.HashMap;

/**
 * Class containing HashMap property and method to retrieve HashMap content.
 * 
 */

public class HashMapHolder {
	private HashMap hashMap;

	/**
	 * Retrieves the held HashMap.
	 * 
	 * @return returns HashMap
	 */
	public HashMap getMap() {
		return hashMap;
	}

	/**
	 * Constructor that keeps the HashMap given by the caller.
	 * 
	 * @param in
	 *            HashMap, given by the caller
	 * 
	 */
	public HashMapHolder(HashMap in) {
		// Keeps the caller's map itself, so changes on either side show in the other.
		this.hashMap = in;
	}

	/**
	 * Default Constructor
	 * 
	 */
	public HashMapHolder() {
	}


}
