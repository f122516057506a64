/*
 * A dialog built on AbstractWindow that offers yes and no image buttons plus a close button over a
 * fixed background image. The superclass constructor calls initWindow before this constructor
 * stores the listeners. That works because the button callbacks read the listener fields only when
 * clicked. Yes and no each fade their button to half alpha and back, then call their listener,
 * while close only hides the window through a visibility action.
 */
package com.jalbeza.lw.videowallpaper.ui.windows;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.listeners.WindowEventListener;

/**
 * Ad reward dialog with yes / no buttons and a close button
 */
public class AdRewardsWindow extends AbstractWindow {
    
    private WindowEventListener noListener;
    private WindowEventListener yesListener;
    private Image label = null;

    public AdRewardsWindow(Assets assets, Stage stage, Skin skin, int align, WindowEventListener noListener, WindowEventListener yesListener) {
        // The 0, 0, 100 by 100 geometry is placeholder input for the superclass. initWindow
        // overrides it with a size of 600 by 309 at position 63, 462.
        super(assets, stage, skin, align, "", 0, 0, 100, 100);
        this.noListener = noListener;
        this.yesListener = yesListener;
    }
    
    /**
     * This runs inside the superclass constructor, after the window has already been added to the
     * stage and hidden. noListener and yesListener are still null at this point.
     */
    public void initWindow() {
        super.initWindow();
        
        this.getWindow().background(assets.getTextureDrawable("ui/dialogs/adreward_box.png"));
        this.getWindow().setSize(600, 309);
        this.getWindow().setPosition(63, 462);
        
        // label image
        label = new Image(assets.getTextureDrawable("ui/dialogs/watch_video_02_txt.png"));
        label.setAlign(Align.center);
        // The label starts hidden, so only the box and the buttons show until something makes it
        // visible.
        label.setVisible(false);
        
        Table labelTable = new Table();
        
        labelTable.add(label).expand().fill().center();

        Table buttonTable = new Table();

        // close button
        ImageButton closeButton = new ImageButton(assets.getTextureDrawable("ui/btn_x.png"));
        closeButton.align(Align.right);
        closeButton.addListener(new ClickListener(){
           @Override
           public void clicked(InputEvent event, float x, float y) {
               super.clicked(event, x, y);
               // setVisibleWindow queues a visibility action, so the window hides on the next
               // stage act rather than immediately.
               setVisibleWindow(false); // chiudo la finestra
           }
        });
        
        // NO button
        final ImageButton noButton = new ImageButton(assets.getTextureDrawable("ui/dialogs/button_no.png"));
        noButton.addListener(new ClickListener(){
           public void clicked(InputEvent event, float x, float y) {
               super.clicked(event, x, y);
               // The listener runs only after both 0.12 s fades, about 0.24 s after the click.
               // Each further click during that time queues another sequence and another listener
               // call.
               noButton.addAction(Actions.sequence(
                            Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                            Actions.alpha(1f, 0.12f, Interpolation.fade),
                            Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Must be non-null by click time; the constructor assigns it after
                            // initWindow has returned.
                            noListener.windowButtonClicked();
                        }
               })));
           }
        });
        
        // YES button
        final ImageButton yesButton = new ImageButton(assets.getTextureDrawable("ui/dialogs/button_yes.png"));
        yesButton.addListener(new ClickListener(){
           public void clicked(InputEvent event, float x, float y) {
               super.clicked(event, x, y);
               yesButton.addAction(Actions.sequence(
                            Actions.alpha(0.5f, 0.12f, Interpolation.fade),
                            Actions.alpha(1f, 0.12f, Interpolation.fade),
                            Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            yesListener.windowButtonClicked();
                        }
               })));
           }
        });

        // Yes sits left of no, with 5 units of padding around each.
        buttonTable.add(yesButton).pad(5).left();
        buttonTable.add(noButton).pad(5).right();
        
        // The close button's row fills the window width and pushes the button to the right, 50
        // units in from the edge.
        add(closeButton).expandX().fillX().align(Align.right).padTop(5).padRight(50).right(); 
        row();
        add(labelTable).expandX().padTop(5);
        row();
        add(buttonTable).padTop(10);
    }
    
}
