/*
 * Person entry that is either a registered user with a rating and an image, or an unregistered
 * entry that may be removable; toString returns the name.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelPerson {

	public String name;
	public String id;
	public String imageUrl;
	public float rating;
	public boolean canRemove;
	boolean isRegistredUser;
	public boolean isFavorite;

	/**
	 * canRemove and isFavorite start false, and the rating argument replaces the -1 set first.
	 */
	public ModelPerson(String name, String id, float rating, String imageUrl) {
		this.rating = -1;
		this.canRemove = false;
		this.isFavorite = false;
		this.name = name;
		this.id = id;
		this.imageUrl = imageUrl;
		this.isRegistredUser = true;
		this.rating = rating;
	}

	/**
	 * Leaves rating at -1, imageUrl null and isRegistredUser false, so isRegistredUser() tells
	 * this kind of entry apart.
	 */
	public ModelPerson(String name, String id, boolean canRemove) {
		this.rating = -1;
		this.canRemove = false;
		this.isFavorite = false;
		this.name = name;

		this.isRegistredUser = false;
		this.canRemove = canRemove;
		this.id = id;
	}

	public boolean isRegistredUser() {
		return isRegistredUser;
	}

	@Override
	public String toString() {
		return name;
	}
}
