/*
 * Holds one ride group on a connection between two stations: names, ids, departure and arrival
 * times, free places, price, flags and a list of stopover stations that starts empty. getDuration
 * derives the travel time from the two time strings through DateTimeTools.
 */
package de.caldavan.dbmitfahrer.legacy.Models;

import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools;

import java.util.ArrayList;
import java.util.List;

public class ModelGroup {

	public String stationSourceName;
	public String stationDestinationName;
	public String timeDeparture;
	public String timeArrival;
	public String groupId;
	public String sourceId;
	public String destinationId;
	public String connectionId;
	public int freeSlots;
	public boolean femaleOnlyGroup;
	public float travelPrice;
	public List<ModelTrainStation> stopoverStations;
	public boolean isAllowed = false;

	/**
	 * Passes departure first and arrival second, so the result depends on those two strings being
	 * set.
	 */
	public String getDuration() {
		return DateTimeTools.getTimeDifference(timeDeparture, timeArrival);
	}

	/**
	 * The id parameters run sourceId, destinationId, connectionId and then groupId, so callers
	 * pass groupId after connectionId, not in field order.
	 */
	public ModelGroup(String stationSourceName, String stationDestinationName,
					  String timeDeparture, String timeArrival, String sourceId, String destinationId,
					  String connectionId, String groupId, int freeSlots, boolean femaleOnlyGroup,
					  float travelPrice, boolean isAllowed) {
		super();
		this.stationDestinationName = stationDestinationName;
		this.stationSourceName = stationSourceName;
		this.timeDeparture = timeDeparture;
		this.timeArrival = timeArrival;
		this.groupId = groupId;
		this.sourceId = sourceId;
		this.destinationId = destinationId;
		this.connectionId = connectionId;
		this.freeSlots = freeSlots;
		this.femaleOnlyGroup = femaleOnlyGroup;
		this.travelPrice = travelPrice;
		// Each group gets its own empty list, so stopovers added later are never shared between
		// groups.
		this.stopoverStations = new ArrayList<ModelTrainStation>();
		this.isAllowed = isAllowed;
	}

}
