/*
 * Holds an app id, kind and numeric id as a value; Lombok @Data adds accessors, equals and
 * hashCode, and the empty constructor presets appId.
 */
package com.jalbeza.crosspromo.legacy;

import java.io.Serializable;

import lombok.Data;

@Data
public class Key implements Serializable {

    String appId;
    String kind;
    Long id;

    public Key(String appId, String kind, Long id) {
        this.appId = appId;
        this.kind = kind;
        this.id = id;
    }

    public Key() {
        this.appId = "s~cross-promotions";
    }

}
