package com.jalbeza.crosspromo.dto;

import com.jalbeza.crosspromo.legacy.Key;

/**
 * One cross-promoted app, as the service's cross call returns it (Gson) or as built from the
 * bundled resource arrays. resource is a drawable id of a bundled ad, imgResource the icon's
 * address; appName is the package of the app that shows the ad.
 */
public class LinkedAd {
    private Integer id;
    private String imgResource;
    private String link;
    private String title;
    private Integer resource;
    private String name;
    private String viewInfo;
    private String clickInfo;
    private Key key;
    private String appName;

    /**
     * Several neighbouring parameters are Strings (link and title, viewInfo and clickInfo), so
     * swapping two of them still compiles.
     */
    public LinkedAd(Integer id, String imgResource, String link, String title, Integer resource, String name,
                    String viewInfo, String clickInfo, Key key, String appName) {
        this.id = id;
        this.imgResource = imgResource;
        this.link = link;
        this.title = title;
        this.resource = resource;
        this.name = name;
        this.viewInfo = viewInfo;
        this.clickInfo = clickInfo;
        this.key = key;
        this.appName = appName;
    }

    public Integer getId() {
        return id;
    }

    public String getImgResource() {
        return imgResource;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public Integer getResource() {
        return resource;
    }

    public String getName() {
        return name;
    }

    /**
     * The click record of this ad; the key string is the id of its cross-promotion entry.
     */
    public AppClickRequest getAppClickRequest() {
        AppClickRequest appClickRequest = new AppClickRequest();
        appClickRequest.setAppName(appName);
        // The click record pairs the app showing the ad (appName) with the clicked one (name).
        appClickRequest.setClickedAppName(name);
        // A null key gives a null key string, not "null"; otherwise the id becomes text, e.g. id
        // 42 gives "42".
        appClickRequest.setCrossPromoKeyString(key != null ? String.valueOf(key.getId()) : null);
        return appClickRequest;
    }
}
