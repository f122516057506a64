package com.jalbeza.crosspromo.dto;

import java.util.Date;

/**
 * Answer of the service's crossmeta call: when the ads of a location last changed.
 */
public class LinkedAdMeta {
    /**
     * Only a deserialiser fills it, since the class has no setter or constructor.
     */
    private Date lastModificationDate;

    public Date getLastModificationDate() {
        return lastModificationDate;
    }
}
