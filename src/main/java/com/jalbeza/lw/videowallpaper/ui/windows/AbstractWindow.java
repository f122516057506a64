package com.jalbeza.lw.videowallpaper.ui.windows;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalbeza.lw.videowallpaper.assets.Assets;

/**
 * Base window that adds itself to the stage hidden as soon as it is built; subclasses fill it in
 * initWindow.
 */
public abstract class AbstractWindow extends Window {

    protected Assets assets;
    protected Skin skin;
    protected int align;
    protected float width, height;
    protected float x, y;
    private Stage stage;
    

    public AbstractWindow(Assets assets, Stage stage, Skin skin, int align, String title, float x, float y, float width, float height) {
        super(title, skin);
        this.stage = stage;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.assets = assets;
        this.skin = skin;
        this.align = align;
        
        // Called from the constructor, so an overriding initWindow runs before the subclass's own
        // fields are assigned.
        initWindow();
    }

    public void dispose() {
        getCells().clear();
        clearChildren(); // remove all the subactors.
        clear();
        remove(); //remove the table itself.
    }

    /**
     * Questa funzione se riceve un ID rimuove il relativo elemento all'interno
     * dei children di questa finestra
     *
     * @param id
     */
    public void clearButton(int id) {
        // The id is a child index; out-of-range ids are ignored, but a negative id still reaches
        // get.
        if (this.getChildren().size > id) {
            this.getChildren().get(id).clear();
        }
    }
    
    public Actor getActor() {
        return this;
    }
    
    public float getHeight() {
        return super.getHeight();
    }
    
    public float getWidth() {
        return super.getWidth();
    }
    
    /**
     * return the current window
     */
    public Window getWindow() {
        return this;
    }
    
    /**
     * Funzione per l'inizializzazione della finestra
     */
    public void initWindow() {
        this.setMovable(false);
        this.invalidate();
                
        // The size and position stored by the constructor are applied here; a subclass may
        // overwrite them after calling super.
        setWidth(this.width);
        setHeight(this.height);
        setX(this.x);
        setY(this.y);

        stage.addActor(this);
        // Windows start hidden and are shown through setVisibleWindow.
        setVisible(false);
    }
    
    /**
     * return true if the window is visible
     */
    public boolean isWindowVisible() {
        return this.isVisible();
    }

    /**
     * Funzione per rendere visibile o meno un elemento
     *
     * @param id
     * @param value
     */
    public void setVisibleButton(int id, boolean value) {
        if (this.getChildren().size > id) {
            this.getChildren().get(id).setVisible(value);
        }
    }
    
    @Override
    public void setHeight(float height) {
        super.setHeight(height);
    }
    
    /**
     * show / hide the window
     */
    public void setVisibleWindow(boolean value) {
        // Done as an action, so the change happens on the next stage act, not straight away.
        this.addAction(Actions.visible(value));
    }
    
    /**
     * create a ScrollPaneStyle
     */
    public Skin createScrollPaneStyle () {
		// The pixmap can be disposed once the texture is made; the texture is held by the skin,
		// which disposes it with itself.
		Pixmap pixmap = new Pixmap(100, 100, Format.RGBA8888);
		pixmap.setColor(0.71373f, 0.64706f, 0.98824f, 1);
		pixmap.fill();

		Skin skin = new Skin();
                ScrollPaneStyle scrollPaneStyle = new ScrollPaneStyle();
                Texture tex = new Texture(pixmap);
		TextureRegion region = new TextureRegion(tex);

		scrollPaneStyle.background = new TextureRegionDrawable(region);

		skin.add("default", scrollPaneStyle);
		skin.add("default", tex);

		pixmap.dispose();
		return skin;
	}
}
