/*
 * Builds a star-rating prompt on a scene2d Stage and decides, from a shared preferences store,
 * when it may appear. The constructor bakes three fonts from one TrueType file and then runs init,
 * which adds a dimmed full-screen background and a dialog group holding a title, icon, five stars,
 * a hidden feedback text area, a button row and a close button. Tapping a star calls check, which
 * lights the stars and binds the accept button: one to three stars post feedback with the typed
 * text, four or five post the store-rating events. The later, never, close, background and both
 * rating actions end in hide. The static isActive flag and Preferences are shared by every
 * instance.
 */
package com.jalbeza.lw.videowallpaper.rate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.FocusListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.jalbeza.lw.videowallpaper.accessors.ActorTweenAccessor;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterFeedback;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterRate;
import com.jalbeza.lw.videowallpaper.rate.events.AppRaterShow;
import com.jalbeza.lw.videowallpaper.rate.events.EventRate;
import com.jalbeza.lw.videowallpaper.rate.events.FabricEvent;
import com.jalbeza.lw.videowallpaper.screens.MenuScreen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class RateDialog {

    /**
     * Virtual screen the dialog is laid out in: the background spans 0..720 by 0..1280, and the
     * dialog is centred on (360, 640).
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    //LANGUAGE KEYS
    private static final String LANG_TYPE_YOUR_OPINION = "typeYourOpinion";
    private static final String LANG_OK = "ok";
    private static final String LANG_RATE_US = "rateUs";
    private static final String LANG_RATE_BUTTON_LATER = "rateButtonLater";
    private static final String LANG_RATE_BUTTON_NEVER = "rateButtonNever";

    /**
     * Base path for the I18NBundle; init builds the locale from the device language alone, so the
     * country part never picks a file.
     */
    private static final String LOCALIZATION = "rate_dialog/lang/lang";
    /**
     * Only these glyphs are baked into the generated fonts, so text needing other characters
     * cannot be drawn with them.
     */
    private static final String POLISH_CHARACTERS = "A\u0104BC\u0106DE\u0118FGHIJKL\u0141MN\u0143O\u00d3PQRS\u015aTUVWXYZ\u017b\u0179a\u0105bc\u0107de\u0119fghijkl\u0142mn\u0144o\u00f3pqrs\u015btuvwxyz\u017c\u017a" +
            "1234567890.,:;_!?\"+-*/()[]={}#%►'äÄüÜßËë";
    private static final String SKIN = "rate_dialog/skin/skin.json";
    private static final String FONT_CALIBRI_BOLD = "rate_dialog/skin/skin_data/calibri_bold.ttf";

    //TEXTURES
    private static final String FEEDBACK_BACKGROUND = "rate_dialog/feedback_background.png";
    private static final String BUTTON_WIDE_ACTIVE = "rate_dialog/button_wide_active.png";
    private static final String BUTTON_EXIT = "rate_dialog/button_exit.png";
    private static final String BUTTON_THIN_INACTIVE = "rate_dialog/button_thin_inactive.png";
    private static final String BUTTON_WIDE_INACTIVE = "rate_dialog/button_wide_inactive.png";
    private static final String BUTTON_THIN_ACTIVE = "rate_dialog/button_thin_active.png";
    private static final String BUTTON_THIN_NEVER = "rate_dialog/button_thin_never.png";
    private static final String BACKGROUND_BLACK_40 = "rate_dialog/background_black_40.png";
    private static final String GRAY = "rate_dialog/gray.png";
    private static final String ICON = "rate_dialog/ic_launcher.png";
    private static final String STAR_UNCHECKED = "rate_dialog/star_unchecked.png";
    private static final String STAR_CHECKED = "rate_dialog/star_checked.png";

    //LAYOUT
    private static final int DIALOGS_WIDTH = 588;
    private static final Color COLOR_GRAY = new Color(Color.valueOf("#646564"));
    private static final Color COLOR_BLUE = new Color(Color.valueOf("#14298a"));
    /**
     * Used to centre the icon: its x is 360 - 48 = 312.
     */
    private static final int iconSize = 96;

    //PREFERENCES
    private static final String PREF_TIMES_CALLED = "pref_times_called";
    private static final String PREF_TIMES_OPENED = "pref_times_opened";
    private static final String PREF_LAST_OPENED_DAY = "pref_last_opened_day";
    private static final String PREF_DO_NOT_SHOW_AGAIN = "pref_do_not_show_again";
    /**
     * Static, so it is created at class initialization and Gdx.app must already exist; every
     * instance reads and writes the same "Rate" store.
     */
    private static Preferences prefs = Gdx.app.getPreferences("Rate");

    /**
     * show must have been called at least this many times since the last display. With 2, the
     * first call stores 1 and returns, and the second stores 2 and may display.
     */
    private static final int callsNumber = 2;
    /**
     * init reads the display count before show increments it, so a dialog built after four
     * displays (count 4 > 3) gets the Never button on its fifth display.
     */
    private static final int callsNumberToNeverButton = 3;

    private ActorActiveBackground background;
    private ActorDialogBackground frameBackground;
    private ActorButton[] stars;
    private ActorButtonWithText acceptButton;
    private TextArea textArea;
    private ActorImage textAreaBackground;
    private Stage stage;
    private Group group;
    private Group buttonGroup;

    private BitmapFont calibriBoldFontGray28;
    private BitmapFont calibriBoldFontWhite28;
    private BitmapFont calibriBoldFontBlue50;
    private Skin skin;
    private Texture feedbackTexture;

    /**
     * Set only when show actually displays a dialog; while it is true, show calls on any instance
     * remove that instance's actors instead of counting.
     */
    private static boolean isActive = false;

    /**
     * Guards the one-time expansion in check, so a second low rating does not grow the frame or
     * move the groups again.
     */
    private boolean isExpanded;
    /**
     * Selects the button layout and which accept texture check switches to: wide OK-only when
     * true, thin buttons otherwise.
     */
    private boolean isFromSettings;

    public RateDialog(boolean isFromSettings, Stage stage) {
        this.isFromSettings = isFromSettings;
        this.stage = stage;
        group = new Group();
        group.setVisible(false);
        // One generator serves all three fonts and is disposed right after; the fonts stay usable
        // until hide disposes them.
        FreeTypeFontGenerator calibriBold = new FreeTypeFontGenerator(Gdx.files.internal(FONT_CALIBRI_BOLD));
        FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
        param.characters = POLISH_CHARACTERS;
        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        // The parameter object is reused: gray and white share size 38, then colour and size
        // change to 50 for the blue title font.
        param.size = 38;
        param.color = COLOR_GRAY;
        calibriBoldFontGray28 = calibriBold.generateFont(param);
        param.color = Color.WHITE;
        calibriBoldFontWhite28 = calibriBold.generateFont(param);
        param.color = COLOR_BLUE;
        param.size = 50;
        calibriBoldFontBlue50 = calibriBold.generateFont(param);
        calibriBold.dispose();
        // init must run after the fonts exist, because the title, buttons and text area style use
        // them.
        init();
    }

    //ACTIONS
    private void check(final int index) {
        if (isFromSettings) {
            acceptButton.setTexturePath(BUTTON_WIDE_ACTIVE);
        } else {
            acceptButton.setTexturePath(BUTTON_THIN_ACTIVE);
        }
        for (int i = 0; i < 5; i++) {
            if (i > index) {
                stars[i].setTexturePath(STAR_UNCHECKED);
            } else {
                stars[i].setTexturePath(STAR_CHECKED);
            }
        }
        // Indices 0 to 2 (one to three stars) take the feedback path; 3 and 4 take the store path.
        if (index < 3) {
            acceptButton.setAction(new ActionInterface() {
                @Override
                public void startAction() {
                    sendRateToUs(index + 1);
                }
            });
            if (!isExpanded) {
                // low rating: grow the dialog and reveal the feedback text area
                frameBackground.expandDown(400);
                // Two timelines start together on the shared tween manager: the button row slides
                // 400 down over one second while the whole group moves to y = 215. The text area
                // and its backdrop appear only when the button tween completes.
                Timeline.createSequence()
                        .push(Tween.set(buttonGroup, ActorTweenAccessor.POSITION_Y).target(buttonGroup.getY()))
                        .push(Tween.to(buttonGroup, ActorTweenAccessor.POSITION_Y, 1f).ease(TweenEquations.easeOutQuad).target(buttonGroup.getY() - 400))
                        .setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween source) {
                                textArea.setVisible(true);
                                textAreaBackground.setVisible(true);
                            }
                        })
                        .start(Assets.getTweenManager());
                // The group target is the absolute y 215, not an offset from its current y.
                Timeline.createSequence()
                        .push(Tween.set(group, ActorTweenAccessor.POSITION_Y).target(group.getY()))
                        .push(Tween.to(group, ActorTweenAccessor.POSITION_Y, 1f).ease(TweenEquations.easeOutQuad).target(215))
                        .start(Assets.getTweenManager());
                // Set as soon as the animations start, so a tap during the animation cannot start
                // a second expansion.
                isExpanded = true;
            }
        } else {
            acceptButton.setAction(new ActionInterface() {
                @Override
                public void startAction() {
                    sendRateToShop(index + 1);
                }
            });
        }
    }

    private void onLaterButton() {
        hide();
    }

    private void onNeverButton() {
        // Persisted at once; show checks this flag before every later display.
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, true).flush();
        hide();
    }

    /**
     * Posts three events, then sets the do-not-show flag, so the prompt is never displayed again
     * after a rating.
     */
    private void sendRateToShop(int rate) {
        EventBus.getDefault().post(new EventRate());
        EventBus.getDefault().post(new FabricEvent(FabricEvent.Groups.SETTINGS, "tap", "rate"));
        EventBus.getDefault().post(new AppRaterRate(rate));
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, true).flush();
        hide();
    }

    private void sendRateToUs(int rate) {
        // The text is whatever the area holds when accept is pressed; the do-not-show flag is set
        // here too.
        EventBus.getDefault().post(new AppRaterFeedback(rate, textArea.getText()));
        prefs.putBoolean(PREF_DO_NOT_SHOW_AGAIN, true).flush();
        hide();
    }

    //PUBLIC METHODS
    public void forceShow() {
        background.setVisible(true);
        group.setVisible(true);
    }

    /**
     * Disposes the three fonts generated in the constructor, the text area's skin and its
     * background texture, so this instance cannot be shown again after hide(); a new RateDialog
     * must be built.
     */
    public void hide() {
        background.setVisible(false);
        group.setVisible(false);
        background.remove();
        group.remove();
        calibriBoldFontBlue50.dispose();
        calibriBoldFontWhite28.dispose();
        calibriBoldFontGray28.dispose();
        skin.dispose();
        feedbackTexture.dispose();
    }

    public void init() {
        I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal(LOCALIZATION), new Locale(Locale.getDefault().getLanguage()));
        String later = bundle.get(LANG_RATE_BUTTON_LATER);
        String rateUs = bundle.get(LANG_RATE_US);

        // A tap on the dim background counts as Later. It is added to the stage before the group,
        // so it is drawn beneath the dialog and receives only taps outside it.
        background = new ActorActiveBackground(BACKGROUND_BLACK_40, 0, 0, WIDTH, HEIGHT, new ActionInterface() {
            @Override
            public void startAction() {
                onLaterButton();
            }
        });
        stage.addActor(background);
        stage.addActor(group);

        float frameWidth = DIALOGS_WIDTH;
        // Frame 588 by 351, centred: x = 360 - 294 = 66, y = 640 - 175.5 = 464.5, so its top is at
        // 815.5.
        float frameHeight = 351;
        //frame for text
        frameBackground = new ActorDialogBackground(WIDTH / 2 - frameWidth / 2, HEIGHT / 2 - frameHeight / 2, frameWidth, frameHeight, 595 - 32, true);
        group.addActor(frameBackground);
        //title
        group.addActor(new ActorText(frameBackground.getX(), frameBackground.getTop() - 68, frameBackground.getWidth(), 50, rateUs.toUpperCase(), calibriBoldFontBlue50, Align.center));
        //icon
        group.addActor(new ActorImage(ICON, WIDTH / 2 - iconSize / 2, frameBackground.getTop() - iconSize - 78));
        //stars
        stars = new ActorButton[5];
        // Stars start at x 198 and step 68: 198, 266, 334, 402, 470.
        float x = 198;
        for (int i = 0; i < 5; i++) {
            final int index = i;
            stars[i] = new ActorButton(STAR_UNCHECKED, x, frameBackground.getTop() - 232, new ActionInterface() {
                @Override
                public void startAction() {
                    check(index);
                }
            });
            group.addActor(stars[i]);
            x += 68;
        }
        //text area background
        textAreaBackground = new ActorImage(GRAY, frameBackground.getX() + 40, frameBackground.getTop() - 2 * 327, frameBackground.getWidth() - 80, 360);
        textAreaBackground.setVisible(false);
        group.addActor(textAreaBackground);
        skin = new Skin(Gdx.files.internal(SKIN));
        //text area
        textArea = new TextArea("", skin);
        // Inset 10 more on each side than the gray backdrop, at the same y and 350 high.
        textArea.setBounds(frameBackground.getX() + 50, frameBackground.getTop() - 2 * 327, frameBackground.getWidth() - 100, 700 / 2.0f);
        textArea.setVisible(false);
        // The style is edited and passed back through setStyle so the area picks up the gray font
        // and the feedback background.
        TextField.TextFieldStyle style = textArea.getStyle();
        style.font = calibriBoldFontGray28;
        style.fontColor = Color.GRAY;
        feedbackTexture = new Texture(FEEDBACK_BACKGROUND);
        style.background = new TextureRegionDrawable(new TextureRegion(feedbackTexture));
        textArea.setStyle(style);
        textArea.setText(bundle.get(LANG_TYPE_YOUR_OPINION).toUpperCase());
        // Typing stops at 190 characters.
        textArea.setMaxLength(190);
        // Gaining focus clears the placeholder prompt; typed feedback is kept.
        textArea.addListener(new FocusListener() {
            @Override
            public void keyboardFocusChanged(FocusEvent event, Actor actor, boolean focused) {
                super.keyboardFocusChanged(event, actor, focused);
                // The captured bundle is init's local, and the prompt is rebuilt the same way,
                // uppercased, for the comparison.
                if (focused && textArea.getText().equals(bundle.get(LANG_TYPE_YOUR_OPINION).toUpperCase())) {
                    textArea.setText("");
                }
            }
        });
        group.addActor(textArea);

        buttonGroup = new Group();
        group.addActor(buttonGroup);

        // Three layouts: from settings a wide OK alone; after more than three displays Later, OK
        // and Never; otherwise Later and OK only.
        if (isFromSettings) {
            // The empty action makes OK do nothing until a star tap lets check bind a real one.
            acceptButton = new ActorButtonWithText(BUTTON_WIDE_INACTIVE,
                    360 - MenuScreen.globalAssets.getTexture(BUTTON_WIDE_INACTIVE).getWidth() / 2f,
                    frameBackground.getY() - 30, bundle.get(LANG_OK).toUpperCase(), calibriBoldFontWhite28, new ActionInterface() {
                @Override
                public void startAction() {

                }
            });
            // Scaling by 2 around its centre keeps the wide button centred on x 360.
            acceptButton.setOrigin(acceptButton.getWidth() / 2, acceptButton.getHeight() / 2);
            acceptButton.setScale(2);
            buttonGroup.addActor(acceptButton);
        } else {
            if (prefs.getInteger(PREF_TIMES_OPENED, 0) > callsNumberToNeverButton) {
                // OK is centred on x 360, Later sits to its left with a 30 gap, and Never is
                // placed at OK's x plus the Never texture width plus 30.
                acceptButton = new ActorButtonWithText(BUTTON_THIN_INACTIVE,
                        360 - MenuScreen.globalAssets.getTexture(BUTTON_THIN_INACTIVE).getWidth() / 2f,
                        frameBackground.getY() - 30, bundle.get(LANG_OK).toUpperCase(), calibriBoldFontWhite28, new ActionInterface() {
                    @Override
                    public void startAction() {

                    }
                });
                ActorButtonWithText laterButton = new ActorButtonWithText(BUTTON_THIN_ACTIVE,
                        acceptButton.getX() - MenuScreen.globalAssets.getTexture(BUTTON_THIN_ACTIVE).getWidth() - 30,
                        frameBackground.getY() - 30, later.toUpperCase(), calibriBoldFontWhite28, new ActionInterface() {
                    @Override
                    public void startAction() {
                        onLaterButton();
                    }
                });
                ActorButtonWithText neverButton = new ActorButtonWithText(BUTTON_THIN_NEVER,
                        acceptButton.getX() + MenuScreen.globalAssets.getTexture(BUTTON_THIN_NEVER).getWidth() + 30,
                        frameBackground.getY() - 30, bundle.get(LANG_RATE_BUTTON_NEVER).toUpperCase(), calibriBoldFontWhite28, new ActionInterface() {
                    @Override
                    public void startAction() {
                        onNeverButton();
                    }
                });
                buttonGroup.addActor(acceptButton);
                buttonGroup.addActor(laterButton);
                buttonGroup.addActor(neverButton);
            } else {
                // OK sits just right of centre at x 390, and Later ends 30 left of x 360.
                acceptButton = new ActorButtonWithText(BUTTON_THIN_INACTIVE, 390, frameBackground.getY() - 30,
                        bundle.get(LANG_OK).toUpperCase(), calibriBoldFontWhite28, new ActionInterface() {
                    @Override
                    public void startAction() {

                    }
                });
                ActorButtonWithText laterButton = new ActorButtonWithText(BUTTON_THIN_ACTIVE,
                        360 - MenuScreen.globalAssets.getTexture(BUTTON_THIN_ACTIVE).getWidth() - 30,
                        frameBackground.getY() - 30, later.toUpperCase(), calibriBoldFontWhite28, new ActionInterface() {
                    @Override
                    public void startAction() {
                        onLaterButton();
                    }
                });
                buttonGroup.addActor(acceptButton);
                buttonGroup.addActor(laterButton);
            }
        }

        //close button
        ActorButton exitButton = new ActorButton(BUTTON_EXIT,
                frameBackground.getRight() - MenuScreen.globalAssets.getTexture(BUTTON_EXIT).getWidth() / 2f, frameBackground.getTop() - MenuScreen.globalAssets.getTexture(BUTTON_EXIT).getHeight() / 2f,
                MenuScreen.globalAssets.getTexture(BUTTON_EXIT).getWidth(),
                MenuScreen.globalAssets.getTexture(BUTTON_EXIT).getHeight(), new ActionInterface() {
            @Override
            public void startAction() {
                onLaterButton();
            }
        });
        group.addActor(exitButton);

        // Hidden until show or forceShow makes it visible.
        background.setVisible(false);
        group.setVisible(false);
    }

    /**
     * Every call while no dialog is active bumps the call counter. Display also needs the never
     * flag unset and a day of month different from the one stored at the last display. The stored
     * default 0 never matches a real day (1 to 31), so the day test passes until the first
     * display, and it blocks only a later call whose day of month equals the stored one.
     */
    public void show() {
        if (!isActive) {
            int day = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.DAY_OF_MONTH);
            prefs.putInteger(PREF_TIMES_CALLED, prefs.getInteger(PREF_TIMES_CALLED, 0) + 1).flush();
            if (prefs.getInteger(PREF_TIMES_CALLED, 0) >= callsNumber && !prefs.getBoolean(PREF_DO_NOT_SHOW_AGAIN, false)
                    && day != prefs.getInteger(PREF_LAST_OPENED_DAY, 0)) {
                background.setVisible(true);
                group.setVisible(true);
                isActive = true;
                // Resets the call count and records the day; the flush at the end writes all three
                // values together.
                prefs.putInteger(PREF_TIMES_CALLED, 0);
                prefs.putInteger(PREF_LAST_OPENED_DAY, day);
                prefs.putInteger(PREF_TIMES_OPENED, prefs.getInteger(PREF_TIMES_OPENED, 0) + 1).flush();
                // Posted only when the dialog actually appears.
                EventBus.getDefault().post(new AppRaterShow());
            }
        } else {
            // When another dialog is already active, this instance's actors are taken off the
            // stage; nothing is disposed here.
            background.remove();
            group.remove();
        }
    }

}
