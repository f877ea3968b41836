/*
 * An xUtils table row that is both a search result and a history entry. The type decides how name
 * and value are read, and Serializable lets an entry be passed whole.
 */
package com.belmedor.shenzhenxi.info;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One search result, also kept as local search history. Type 0 is a line (name = line name,
 * value = line_no); type 1 is a station or place (name = PoiInfo JSON).
 */
@Table(name = "SearchInfo")
public class SearchInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized entries readable when fields are added.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The database assigns the id on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * Readers branch on this: with 0, value holds line_no; with 1, name has to be parsed as
     * PoiInfo JSON.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "value")
    private String value;
    @Column(name = "stationId")
    private String stationId;
    @Column(name = "passlines")
    private String passlines;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getPasslines() {
        return passlines;
    }

    public void setPasslines(String passlines) {
        this.passlines = passlines;
    }
}
