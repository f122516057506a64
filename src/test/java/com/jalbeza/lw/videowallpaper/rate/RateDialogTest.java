/*
 * Exercises the rate dialog on a libGDX host. It stays hidden on its first show call and appears
 * on the second. Its stars and buttons are then pressed with real input events, while the test,
 * registered on the default event bus, records each rate event in order. Five stars and OK open
 * the store and save the do-not-show-again flag. Two stars chosen from the settings open a
 * feedback field, and the typed text is sent with the rating.
 */
package com.jalbeza.lw.videowallpaper.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.jalbeza.lw.videowallpaper.AppHost;
import com.jalbeza.lw.videowallpaper.Const;
import com.jalbeza.lw.videowallpaper.GdxTestHost;
import com.jalbeza.lw.videowallpaper.accessors.ActorTweenAccessor;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterFeedback;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterRate;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterShow;
import com.jalbeza.lw.videowallpaper.rate.events.EventRate;
import com.jalbeza.lw.videowallpaper.screens.MenuScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import aurelienribon.tweenengine.Tween;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * Events in arrival order; the assertions compare this whole list, so the order of posts
     * matters.
     */
    private final List<String> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(AppRaterShow event) {
        posted.add("shown");
    }

    @Subscribe
    public void onEvent(EventRate event) {
        posted.add("store");
    }

    @Subscribe
    public void onEvent(AppRaterRate event) {
        posted.add(event.getStars() + " stars");
    }

    @Subscribe
    public void onEvent(AppRaterFeedback event) {
        posted.add(event.getStars() + " stars: " + event.getMessage());
    }

    @Test
    public void showsOnItsSecondCallHighRatingsGoToTheStoreLowOnesSendFeedback() throws Exception {
        // What the menu screen gives the dialog: its assets, actor tweens and a stage taking input
        GdxTestHost.start();
        // Registration comes before any dialog exists so that no event is missed; EventBus finds
        // the annotated onEvent methods by their parameter types.
        EventBus.getDefault().register(this);
        // The stage becomes the input processor here, so the touch calls made in drag reach the
        // dialog's actors.
        Stage stage = GdxTestHost.onGl(() -> {
            MenuScreen.globalAssets = new Assets();
            Tween.registerAccessor(Actor.class, new ActorTweenAccessor());
            Stage menuStage = new Stage(new StretchViewport(Const.WIDTH, Const.HEIGHT));
            Gdx.input.setInputProcessor(menuStage);
            return menuStage;
        });

        RateDialog dialog = GdxTestHost.onGl(() -> new RateDialog(false, stage));
        GdxTestHost.onGlThread(dialog::show);
        // The first show call puts no buttons on the stage.
        assertTrue(AppHost.actors(ActorButton.class).isEmpty());
        GdxTestHost.onGlThread(dialog::show);
        List<ActorButton> buttons = AppHost.actors(ActorButton.class);
        assertEquals(List.of("shown"), posted);
        assertEquals(8, buttons.size());   // five stars, OK, Later, close

        drag(buttons.get(4), 60); // a drag across a star picks nothing, so OK does nothing yet
        tap(buttons.get(5));
        assertEquals(List.of("shown"), posted);
        // Index 4 is the fifth star; once it is selected, OK posts the store event and then the
        // five-star rating.
        tap(buttons.get(4));
        tap(buttons.get(5));
        assertEquals(List.of("shown", "store", "5 stars"), posted);
        assertTrue(AppHost.actors(ActorButton.class).isEmpty());
        // After a store rating the flag is saved in the libGDX preferences named Rate.
        assertTrue(Gdx.app.getPreferences("Rate").getBoolean("pref_do_not_show_again"));

        // From the settings: two stars open the feedback field; OK sends what was typed
        RateDialog fromSettings = GdxTestHost.onGl(() -> new RateDialog(true, stage));
        // forceShow puts the dialog up on its first call, unlike the two calls show needed above.
        GdxTestHost.onGlThread(fromSettings::forceShow);
        buttons = AppHost.actors(ActorButton.class);
        // Index 1 is the second star, a two-star rating.
        tap(buttons.get(1));
        // Tapping the text area gives it keyboard focus, so the keyTyped calls below reach it
        // through the stage.
        tap(AppHost.actors(TextArea.class).get(0));
        GdxTestHost.onGlThread(() -> "Slow".chars().forEach(c -> Gdx.input.getInputProcessor().keyTyped((char) c)));
        GdxTestHost.onGlThread(() -> stage.setKeyboardFocus(null)); // focus leaves the field: the text stays
        tap(buttons.get(5));
        // Index 3, because the list already holds shown, store and 5 stars from the first dialog.
        assertEquals("2 stars: Slow", posted.get(3));
        assertTrue(AppHost.actors(ActorButton.class).isEmpty());
    }

    private static void tap(Actor actor) throws Exception {
        // A drag of zero pixels is a plain press and lift on the actor's centre.
        drag(actor, 0);
    }

    /**
     * Presses the actor through libGDX input, moves dx pixels sideways and lifts, then lets the
     * tweens this starts run to their end.
     */
    private static void drag(Actor actor, int dx) throws Exception {
        GdxTestHost.onGlThread(() -> {
            // The actor's centre goes from local to stage coordinates and then to screen
            // coordinates, with y flipped to run downwards, as the touch methods expect.
            Vector2 point = actor.getStage().stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            InputProcessor input = Gdx.input.getInputProcessor();
            // Pointer 0 and button 0 act as a single finger.
            input.touchDown((int) point.x, (int) point.y, 0, 0);
            if (dx != 0) {
                input.touchDragged((int) point.x + dx, (int) point.y, 0);
            }
            // The lift is at the dragged point; with dx 0 this is the press point.
            input.touchUp((int) point.x + dx, (int) point.y, 0, 0);
            // Two updates of 1.1 seconds advance the shared tween manager 2.2 seconds in all
            // before the next assertion.
            Assets.getTweenManager().update(1.1f);
            Assets.getTweenManager().update(1.1f);
        });
    }
}
