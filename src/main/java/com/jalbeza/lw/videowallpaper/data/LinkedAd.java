/*
 * Value holder that pairs an ad link, a boxed id, a title and a name with a Texture for display.
 * Every field can be changed through setters.
 */
package com.jalbeza.lw.videowallpaper.data;

import com.badlogic.gdx.graphics.Texture;

public class LinkedAd {
    private String link;
    /**
     * Boxed Integer, so id may be null, and unboxing a null id in caller code throws
     * NullPointerException.
     */
    private Integer id;
    private String title;
    private String name;
    /**
     * Only a reference is held; nothing here disposes the Texture, so whoever creates it must
     * release it.
     */
    private Texture texture;

    public LinkedAd(Integer id, String link, String title, String name, Texture texture) {
        this.link = link;
        this.id = id;
        this.title = title;
        this.name = name;
        this.texture = texture;
    }

    public Integer getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public Texture getTexture() {
        return texture;
    }

    public String getTitle() {
        return title;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTexture(Texture texture) {
        this.texture = texture;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves out id and the Texture.
     */
    @Override
    public String toString() {
        return "LinkedAd{" +
                "link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
