/*
 * One station as imported by StationLoaderService, with name, id, active flag, priority and
 * primary region; toString returns only the name, so a station can be shown as text directly.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

public class ModelTrainStation {

	public String stationName;
	public String stationId;
	public boolean isActive;
	public int priority;
	public String primaryRegion;

	public ModelTrainStation(String stationName, String stationId,
							 boolean isActive, int priority, String primaryRegion) {
		super();
		this.stationId = stationId;
		this.stationName = stationName;
		this.isActive = isActive;
		this.priority = priority;
		this.primaryRegion = primaryRegion;
	}

	public String toString() {
		return this.stationName;
	}
}
