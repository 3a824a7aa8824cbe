/*
 * Describes one ad placement: its name, a list of network keys in priority order, and a separate
 * placement ID for each of the go, fb and bp networks.
 */
package com.belnelin.boomplay.tv.views.renetwork.bean;

import java.util.List;

/**
 * An ad placement and its networks in order of priority.
 */
public class PlacementBean {
    private String name;
    private List<String> prority;
    private String goPlacementID;
    private String fbPlacementID;
    private String bpPlacementID;

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list as is, so its first entry is the highest priority.
     */
    public List<String> getPrority() {
        return prority;
    }

    public String getGoPlacementID() {
        return goPlacementID;
    }

    public String getFbPlacementID() {
        return fbPlacementID;
    }

    public String getBpPlacementID() {
        return bpPlacementID;
    }

}
