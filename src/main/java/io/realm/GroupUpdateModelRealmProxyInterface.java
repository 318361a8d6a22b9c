/*
 * Accessor pairs for the persisted group update model. It has the group model's fields except that
 * it has no uber field, embeds the ticket as a Ticket object and types registered members as
 * UpdateMemberModel. Realm's proxy implements each realmGet$/realmSet$ pair, so reads and writes
 * reach the database object.
 */
package io.realm;

import de.caldavan.dbmitfahrer.model.NonRegisteredMember;
import de.caldavan.dbmitfahrer.model.Ticket;
import de.caldavan.dbmitfahrer.model.UpdateMemberModel;

public interface GroupUpdateModelRealmProxyInterface {
    public Long realmGet$duration();
    public void realmSet$duration(Long value);
    public String realmGet$destStation();
    public void realmSet$destStation(String value);
    /**
     * id is the only primitive field and cannot be null; all other scalars are boxed or a String
     * and may be null.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * groupSize and freeSlots are kept as separate Integers; nothing here ties one to the other.
     */
    public Integer realmGet$groupSize();
    public void realmSet$groupSize(Integer value);
    public Integer realmGet$pricePerPerson();
    /**
     * Price fields mix whole-number Integer (pricePerPerson, priceBase) with Float (travelPrice,
     * nextPrice).
     */
    public void realmSet$pricePerPerson(Integer value);
    public String realmGet$deviceId();
    public void realmSet$deviceId(String value);
    /**
     * Times such as originTime, destTime, meetingTime, createdAt and updatedAt are kept as
     * Strings, while duration is a Long.
     */
    public String realmGet$destTime();
    public void realmSet$destTime(String value);
    public Boolean realmGet$flexible();
    public void realmSet$flexible(Boolean value);
    public Long realmGet$owner();
    public void realmSet$owner(Long value);
    public Integer realmGet$freeSlots();
    public void realmSet$freeSlots(Integer value);
    public Integer realmGet$priceBase();
    public void realmSet$priceBase(Integer value);
    public String realmGet$originStation();
    public void realmSet$originStation(String value);
    public String realmGet$ticketLink();
    public void realmSet$ticketLink(String value);
    public String realmGet$destId();
    public void realmSet$destId(String value);
    public Integer realmGet$originTrack();
    public void realmSet$originTrack(Integer value);
    public Float realmGet$averageRating();
    public void realmSet$averageRating(Float value);
    public String realmGet$lastReminder();
    public void realmSet$lastReminder(String value);
    /**
     * ticket is a to-one link to a Ticket object rather than the Long held in the group model.
     */
    public Ticket realmGet$ticket();
    public void realmSet$ticket(Ticket value);
    public String realmGet$connectionId();
    public void realmSet$connectionId(String value);
    public String realmGet$originTime();
    public void realmSet$originTime(String value);
    public String realmGet$meetingTime();
    public void realmSet$meetingTime(String value);
    public Boolean realmGet$joined();
    public void realmSet$joined(Boolean value);
    public Float realmGet$travelPrice();
    public void realmSet$travelPrice(Float value);
    public String realmGet$originId();
    public void realmSet$originId(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public Boolean realmGet$femaleOnlyGroup();
    public void realmSet$femaleOnlyGroup(Boolean value);
    public Float realmGet$nextPrice();
    public void realmSet$nextPrice(Float value);
    public String realmGet$ticketName();
    public void realmSet$ticketName(String value);
    public Boolean realmGet$isNITicket();
    public void realmSet$isNITicket(Boolean value);
    public Integer realmGet$destTrack();
    public void realmSet$destTrack(Integer value);
    /**
     * Registered members use UpdateMemberModel here; non-registered members share the
     * NonRegisteredMember type with the group model.
     */
    public RealmList<UpdateMemberModel> realmGet$registeredMembers();
    public void realmSet$registeredMembers(RealmList<UpdateMemberModel> value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public RealmList<NonRegisteredMember> realmGet$nonRegisteredMembers();
    public void realmSet$nonRegisteredMembers(RealmList<NonRegisteredMember> value);
    public String realmGet$ticketDescription();
    public void realmSet$ticketDescription(String value);
    public String realmGet$meetingPoint();
    public void realmSet$meetingPoint(String value);
    public String realmGet$meetingHint();
    public void realmSet$meetingHint(String value);
}
