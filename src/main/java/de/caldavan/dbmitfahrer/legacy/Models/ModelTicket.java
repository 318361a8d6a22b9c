/*
 * Plain holder for one ticket offer: name, description, link, id and two integer prices, a base
 * price and a price per person.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelTicket {

	public String name;
	public String description;
	public int basePrice;
	public int pricePerPerson;
	public int ticketId;
	public String link;

	public ModelTicket(String name, String description, int basePrice,
			int pricePerPerson, int ticketId, String link) {
		super();
		this.name = name;
		this.description = description;
		this.basePrice = basePrice;
		this.pricePerPerson = pricePerPerson;
		this.ticketId = ticketId;
		this.link = link;
	}

}
