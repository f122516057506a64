/*
 * Builds a rate-this-app dialog: a background image sized to its own texture, a centred, wrapped
 * message and a row of three tappable panels whose wording is picked from the device language.
 * When a panel is clicked it dims and recovers, and only then calls the WindowEventListener passed
 * in for it, so the caller decides what rating, dismissing or opting out means. initWindow lays
 * out all content after the superclass setup. setVisibleWindow fades the whole window in or out.
 */
package com.jalbeza.lw.videowallpaper.ui.windows;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalbeza.lw.videowallpaper.FontFactory;
import com.jalbeza.lw.videowallpaper.assets.Assets;
import com.jalbeza.lw.videowallpaper.listeners.WindowEventListener;
import com.jalbeza.lw.videowallpaper.screens.ScreenManager;
import com.jalbeza.lw.videowallpaper.ui.CustomLabel;

import java.util.Locale;

public class AppraterWindow extends AbstractWindow {

    /**
     * Callbacks for the rate, no and never panels; they are read only inside the click actions,
     * not at construction.
     */
    WindowEventListener rateListener;
    WindowEventListener noListener;
    WindowEventListener neverListener;

    public AppraterWindow(Assets assets, final Stage stage, Skin skin, int windowAlignment, WindowEventListener rateListener, WindowEventListener noListener, WindowEventListener neverListener) {
        // The empty title and 100 by 100 size passed up here are replaced in initWindow, which
        // sizes and positions the window from its background texture.
        super(assets, stage, skin, windowAlignment, "", 0, 0, 100, 100);

        this.rateListener = rateListener;
        this.noListener = noListener;
        this.neverListener = neverListener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Adds nothing to the superclass drawing.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void initWindow() {
        // Runs the superclass setup before anything here calls getWindow() or adds rows to this
        // table.
        super.initWindow();

        getWindow().background(assets.getTextureDrawable("ui/dialogs/rate_01_box.png"));
        // The window takes the background drawable's minimum size, so the artwork is drawn at its
        // natural size rather than stretched.
        getWindow().setSize(getWindow().getBackground().getMinWidth(), getWindow().getBackground().getMinHeight());
        // centre the dialog on a 720x1280 layout
        getWindow().setPosition(360.0f - getWindow().getBackground().getMinWidth() / 2, 640.0f - getWindow().getBackground().getMinHeight() / 2);
        // Copies this actor's own bounds, not the window's, into the inherited fields; width later
        // sets the message's wrap width.
        x = getX();
        y = getY();
        width = getWidth();
        height = getHeight();

        final Table buttonRow = new Table();

        // lang
        String lang = ScreenManager.getInstance().getAndroidEventListener().getDeviceLocale();
        // The device locale string becomes both language and upper-cased country, e.g. "de" gives
        // de_DE; only getLanguage() is compared below.
        Locale locale = new Locale(lang, lang.toUpperCase());
        CustomLabel messageLabel;
        CustomLabel rateLabel;
        CustomLabel noLabel;
        CustomLabel neverLabel;

        // The font is generated only if the skin lacks it, but the following add runs on every
        // initWindow and re-registers whatever FontFactory.getFont() returns under the same name.
        if (!skin.has("apprater_dialog", BitmapFont.class)) {
            FontFactory.getInstance().addFont("fonts/Roboto-Bold.ttf", "apprater_dialog", true, 40, false);
        }
        skin.add("apprater_dialog", FontFactory.getInstance().getFont(), BitmapFont.class);

        // Checks ru, pl, de, fr, es, uk and pt in turn and falls back to English. Each branch must
        // assign all four labels, because Java needs them definitely assigned before use. The
        // message uses the "dialog" style at 0.9 scale and the panels use "white" at 0.7, except
        // the Portuguese "never" label at 0.6. Embedded "\n" forces breaks inside the wrapped
        // text.
        if (locale.getLanguage().equals("ru")) {
            messageLabel = new CustomLabel("Вам нравится приложение?\n Если да, пожалуйста, оцените его.\n Спасибо!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Оценивать его", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("Нет, спасибо", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Не спрашивай\n снова", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (locale.getLanguage().equals("pl")) {
            messageLabel = new CustomLabel("Podoba Ci się aplikacja?\n Jeśli tak, oceń ją proszę.\n Dziękujemy!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Oceń", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("Nie dziękuję", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Nie pytaj więcej", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (locale.getLanguage().equals("de")) {
            messageLabel = new CustomLabel("Gefällt dir die Anwendung?\n Wenn ja, bitte bewerte es.\n Vielen Dank!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Bewerte es.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("Nein Danke.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Frag nicht noch\n einmal.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (locale.getLanguage().equals("fr")) {
            messageLabel = new CustomLabel("Aimez-vous l'application?\n Si oui, s'il vous plaît noter qu'il.\n Merci!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Notez le.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("Non merci.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Ne plus\n demander.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (locale.getLanguage().equals("es")) {
            messageLabel = new CustomLabel("¿Te gusta la aplicación?\n Si es así, por favor calificar el producto.\n ¡Gracias!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Calificalo.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("No, gracias.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("No preguntes\n de nuevo.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (locale.getLanguage().equals("uk")) {
            messageLabel = new CustomLabel("Вам подобається додаток?\n Якщо так, будь ласка, оцініть це.\n Дякую!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Оцініть це", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("Ні, дякую.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Не запитуйте\n знову.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        } else if (locale.getLanguage().equals("pt")) {
            messageLabel = new CustomLabel("Você gosta da aplicação?\n Se sim, por favor classifique-lo.\n Obrigado!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Avalie-o.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("Não, obrigado.", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Não pergunte\n novamente.", skin, "apprater_dialog", "white").setFontScaleCustom(0.6f);
        } else {
            messageLabel = new CustomLabel("Do you enjoy this app? \n If so, please rate it.\n Thanks!", skin, "apprater_dialog", "dialog").setFontScaleCustom(0.9f);
            rateLabel = new CustomLabel("Rate", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            noLabel = new CustomLabel("No thanks", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
            neverLabel = new CustomLabel("Don't ask again", skin, "apprater_dialog", "white").setFontScaleCustom(0.7f);
        }

        // The message is centred and wrapped to the window width; its cell is 10 px narrower,
        // leaving about 5 px on each side.
        messageLabel.setAlignment(Align.center);
        messageLabel.setLabelWidth((int) width);
        messageLabel.setWrap(true);
        Table messageRow = new Table();
        messageRow.add(messageLabel).width(width - 10).center();

        final Table rateButton = new Table();
        rateButton.setBackground(assets.getTextureDrawable("ui/dialogs/rate_01_box2.png"));
        // super.clicked keeps ClickListener's own press tracking. The callback sits at the end of
        // the sequence, so it fires only after the 0.12 s fade to half alpha and the 0.12 s fade
        // back. Each tap adds another sequence, so rapid repeated taps call the listener once per
        // tap.
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                rateButton.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade), Actions.alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                rateListener.windowButtonClicked();
                            }
                        })
                ));
            }
        });
        rateLabel.setAlignment(Align.center);
        // expand().fill() lets the label take the whole panel, so the panel's width sets where the
        // centred text sits.
        rateButton.add(rateLabel).expand().fill();
        // The panel widens only when the label plus 20 px of margin exceeds the background's
        // minimum width. For example, a 180 px label on a 150 px background gives 200 px for the
        // table, its defaults and the background minimum; a 100 px label leaves all three
        // unchanged.
        if (rateLabel.getPrefWidth() + 20 > rateButton.getBackground().getMinWidth()) {
            rateButton.setWidth(rateLabel.getPrefWidth() + 20);
            rateButton.defaults().setActorWidth(rateLabel.getPrefWidth() + 20);
            rateButton.getBackground().setMinWidth(rateLabel.getPrefWidth() + 20);
        }
        final Table noButton = new Table();
        noButton.setBackground(assets.getTextureDrawable("ui/dialogs/rate_01_box2.png"));
        // Same press feedback as the rate panel, ending in noListener.
        noButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                noButton.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade), Actions.alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                noListener.windowButtonClicked();
                            }
                        })
                ));
            }
        });
        noLabel.setAlignment(Align.center);
        noButton.add(noLabel).expand().fill().center();
        // Same widening rule as the rate panel, applied to the "no" label.
        if (noLabel.getPrefWidth() + 20 > noButton.getBackground().getMinWidth()) {
            noButton.setWidth(noLabel.getPrefWidth() + 20);
            noButton.defaults().setActorWidth(noLabel.getPrefWidth() + 20);
            noButton.getBackground().setMinWidth(noLabel.getPrefWidth() + 20);
        }

        final Table neverButton = new Table();
        neverButton.setBackground(assets.getTextureDrawable("ui/dialogs/rate_01_box2.png"));
        // Same press feedback again, ending in neverListener.
        neverButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                neverButton.addAction(Actions.sequence(Actions.alpha(0.5f, 0.12f, Interpolation.fade), Actions.alpha(1, 0.12f, Interpolation.fade),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                neverListener.windowButtonClicked();
                            }
                        })
                ));
            }
        });
        neverLabel.setAlignment(Align.center);
        neverButton.add(neverLabel).expand().fill().center();
        // Same widening rule, applied to the "never" label, which is often the longest or split
        // over two lines.
        if (neverLabel.getPrefWidth() + 20 > neverButton.getBackground().getMinWidth()) {
            neverButton.setWidth(neverLabel.getPrefWidth() + 20);
            neverButton.defaults().setActorWidth(neverLabel.getPrefWidth() + 20);
            neverButton.getBackground().setMinWidth(neverLabel.getPrefWidth() + 20);
        }

        // The three panels share one row with 5 px padding around each; left and right alignment
        // pins the outer two to their cell edges.
        buttonRow.add(rateButton).pad(5).left();
        buttonRow.add(noButton).pad(5);
        buttonRow.add(neverButton).pad(5).right();

        // The 60 px top padding keeps the message below the top edge of the background image.
        // row() puts the buttons on a second line under it.
        add(messageRow).expandX().padTop(60);
        row();
        add(buttonRow).padTop(10);
    }

    @Override
    public void setVisibleWindow(boolean windowActive) {
        // Alpha is zeroed before the visibility change, so a show always fades in from fully
        // transparent, even if an earlier fade was interrupted.
        addAction(Actions.fadeOut(0));
        addAction(Actions.visible(windowActive));
        // Actions added to one actor run side by side each frame, not one after another. The
        // fade-in therefore starts at once from the zero alpha set above and reaches full opacity
        // over 0.4 s.
        if (windowActive) {
            addAction(Actions.fadeIn(0.4f));
        } else {
            addAction(Actions.fadeOut(0.4f));
        }
    }

}
