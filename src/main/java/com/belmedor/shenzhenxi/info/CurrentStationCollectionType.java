/*
 * Holds one collected record for the current station: an id, the station, a direction as an int
 * and as a string, a unique identification, a purpose code, the user list, the booking count, the
 * line name and the destination. Every field is private and is reached only through its getter and
 * setter, with no checks or conversions. CurrentStationCollectionTypeBean carries one of these
 * objects as its data field.
 */
package com.belmedor.shenzhenxi.info;

import java.io.Serializable;

public class CurrentStationCollectionType implements Serializable {//当前站点收集对象

    /**
     * id is a separate value from uniqueIdentification, and this class links neither to the other.
     */
    private String id;


    private String currentStation;


    /**
     * isUpDown is an int, like is_up_down in NearLine and StationInfo; this class gives no meaning
     * to its values, and it is 0 until set.
     */
    private int isUpDown;


    private String uniqueIdentification;


    /**
     * collectionPurposes is 0 until set; the allowed codes are not checked here.
     */
    private int collectionPurposes;//收集用途


    private String typeCircuit;//方向


    private String uids;//顺风车人列表


    /**
     * currentNumber has the same role and type as NearLine.currentNumber and starts at 0.
     */
    private int currentNumber;//预订数


    private String lineName;// 公交路线

    private String boundFor;// 目的地


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(String currentStation) {
        this.currentStation = currentStation;
    }

    public int getIsUpDown() {
        return isUpDown;
    }

    public void setIsUpDown(int isUpDown) {
        this.isUpDown = isUpDown;
    }

    public String getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(String uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public int getCollectionPurposes() {
        return collectionPurposes;
    }

    public void setCollectionPurposes(int collectionPurposes) {
        this.collectionPurposes = collectionPurposes;
    }

    public String getTypeCircuit() {
        return typeCircuit;
    }

    public void setTypeCircuit(String typeCircuit) {
        this.typeCircuit = typeCircuit;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getBoundFor() {
        return boundFor;
    }

    public void setBoundFor(String boundFor) {
        this.boundFor = boundFor;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }
}
