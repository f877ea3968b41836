/*
 * Plain holder for one charter request, with getters for every field and a setter only for the
 * praise state.
 */
package com.belmedor.shenzhenxi.info;

/**
 * One charter request; praiseState is "1" when this user has praised it.
 */
public class Travel {
    String id;
    String origin;
    String destination;
    String startTime;
    String endTime;
    String praiseState;

    public String getId() {
        return id;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPraiseState() {
        return praiseState;
    }

    /**
     * The only setter, so the praise flag is the one value a screen can change after the object is
     * filled.
     */
    public void setPraiseState(String praiseState) {
        this.praiseState = praiseState;
    }
}
