/*
 * Carries one typed event: a type string plus a value held in whichever of five boxed fields
 * matches the constructor used. Each constructor sets the type and exactly one value field and
 * leaves the rest null, so a reader tells the value's kind by which getter returns non-null. The
 * setters are plain and can fill more than one value field on the same object.
 */
package com.jalbeza.lw.diamond_wallpaper.rate.events;

public class EventGrabberEvent {

    /**
     * No constructor sets more than one of these value fields; unused ones stay null rather than
     * zero or false.
     */
    private Boolean appEventBooleanValue;
    private Double appEventDoubleValue;
    private Long appEventLongValue;
    private Integer appEventIntegerValue;
    private String appEventStringValue;
    private String appEventType;

    /**
     * Overload choice follows the argument's static type: 5 picks the Integer constructor, 5L the
     * Long one and 5.0 the Double one, while a bare null second argument does not compile because
     * it fits all five.
     */
    public EventGrabberEvent(String appEventType, String appEventStringValue) {
        this.appEventType = appEventType;
        this.appEventStringValue = appEventStringValue;
    }
    public EventGrabberEvent(String appEventType, Boolean appEventBooleanValue) {
        this.appEventType = appEventType;
        this.appEventBooleanValue = appEventBooleanValue;
    }
    public EventGrabberEvent(String appEventType, Double appEventDoubleValue) {
        this.appEventType = appEventType;
        this.appEventDoubleValue = appEventDoubleValue;
    }

    public EventGrabberEvent(String appEventType, Long appEventLongValue) {
        this.appEventType = appEventType;
        this.appEventLongValue = appEventLongValue;
    }
    public EventGrabberEvent(String appEventType, Integer appEventIntegerValue) {
        this.appEventType = appEventType;
        this.appEventIntegerValue = appEventIntegerValue;
    }

    public Boolean getAppEventBooleanValue() {
        return appEventBooleanValue;
    }

    public Double getAppEventDoubleValue() {
        return appEventDoubleValue;
    }

    public Integer getAppEventIntegerValue() {
        return appEventIntegerValue;
    }

    public Long getAppEventLongValue() {
        return appEventLongValue;
    }

    public String getAppEventStringValue() {
        return appEventStringValue;
    }

    public String getAppEventType() {
        return appEventType;
    }

    public void setAppEventBooleanValue(Boolean appEventBooleanValue) {
        this.appEventBooleanValue = appEventBooleanValue;
    }

    public void setAppEventDoubleValue(Double appEventDoubleValue) {
        this.appEventDoubleValue = appEventDoubleValue;
    }

    public void setAppEventIntegerValue(Integer appEventIntegerValue) {
        this.appEventIntegerValue = appEventIntegerValue;
    }

    public void setAppEventLongValue(Long appEventLongValue) {
        this.appEventLongValue = appEventLongValue;
    }

    public void setAppEventStringValue(String appEventStringValue) {
        this.appEventStringValue = appEventStringValue;
    }

    public void setAppEventType(String appEventType) {
        this.appEventType = appEventType;
    }
}
