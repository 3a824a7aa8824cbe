package com.belnelin.boomplay.tv.views.ads;

/**
 * One ad source of a placement: the placement's name, the source's own placement id and its
 * platform code ("GO", "FB" or "BP").
 */
public class AdInfo {
    private String placementName;
    private String placementId;
    private String platform;

    public AdInfo(String placementName, String placementId, String platform) {
        this.placementName = placementName;
        this.placementId = placementId;
        this.platform = platform;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlatform() {
        return platform;
    }
}
