/*
 * Gathers app-wide constants: preference keys, request codes, the purchase item id, a 720 by 1280
 * render size, localized text for rating and reward dialogs, and one shared libGDX Preferences
 * handle. Fields of an interface are implicitly public, static and final, so users read them as
 * Const.NAME.
 */
package com.jalbeza.lw.videowallpaper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public interface Const {

    /**
     * The array reference cannot change but its element can be reassigned; it repeats the id held
     * in SKU_no_ads.
     */
    String[] IAB_Items = new String[] {"noads"};
    /**
     * String and int constants like this are compile-time constants that javac copies into each
     * class using them, so changing a value needs those classes recompiled.
     */
    String TAG = "Waterfall video wallpaper";
    String isPreview = "isPreview";
    String JSON_LIST_PREFERENCE = "json_list_preference";

    String CURRENT_WALLPAPER_PREFS = "current-wallpaper-prefs";

    String POD = "pod";
    String POD_DAY = "pod_day";

    String PHOTO_DIRECTORY = "WaterfallVideoWallpaper/.photos";
    String PhotoPathPrefs = "photo_path";
    /**
     * These two codes, together with REQUEST_INVITE, SELECT_PHOTO and TAKE_PHOTO below, are five
     * different int values.
     */
    int PHOTO_SELECTED = 333;
    int PHOTO_TAKEN = 666;

    String PrefsShowUpdate = "prefs_show_update";

    //////////// rate ////////////
    String AppRaterDialogEnglish = "Do you enjoy this app? \n If so, please rate it.\n Thanks!";
    /**
     * Each rating language defines one message and Button1 to Button3 labels matching the English
     * Rate, No thanks and Don't ask again; the \n inside some strings forces line breaks.
     */
    String AppRaterDialogButton1English = "Rate";
    String AppRaterDialogButton2English = "No thanks";
    String AppRaterDialogButton3English = "Don't ask again";

    String AppRaterDialogFrench = "Aimez-vous l'application?\n Si oui, s'il vous plaît noter qu'il.\n Merci!";
    String AppRaterDialogButton1French = "Notez le.";
    String AppRaterDialogButton2French = "Non merci.";
    String AppRaterDialogButton3French = "Ne plus\n demander.";

    String AppRaterDialogSpanish = "¿Te gusta la aplicación?\n Si es así, por favor calificar el producto.\n ¡Gracias!";
    String AppRaterDialogButton1Spanish = "Calificalo.";
    String AppRaterDialogButton2Spanish = "No, gracias.";
    String AppRaterDialogButton3Spanish = "No preguntes\n de nuevo.";

    String AppRaterDialogGerman = "Gefällt dir die Anwendung?\n Wenn ja, bitte bewerte es.\n Vielen Dank!";
    String AppRaterDialogButton1German = "Bewerte es.";
    String AppRaterDialogButton2German = "Nein Danke.";
    String AppRaterDialogButton3German = "Frag nicht noch\n einmal.";

    String AppRaterDialogRussian = "Вам нравится приложение?\n Если да, пожалуйста, оцените его.\n Спасибо!";
    String AppRaterDialogButton1Russian = "Оценивать его";
    String AppRaterDialogButton2Russian = "Нет, спасибо";
    String AppRaterDialogButton3Russian = "Не спрашивай\n снова";

    String AppRaterDialogUkrainian = "Вам подобається додаток?\n Якщо так, будь ласка, оцініть це.\n Дякую!";
    String AppRaterDialogButton1Ukrainian = "Оцініть це";
    String AppRaterDialogButton2Ukrainian = "Ні, дякую.";
    String AppRaterDialogButton3Ukrainian = "Не запитуйте\n знову.";

    String AppRaterDialogPolish = "Podoba Ci się aplikacja?\n Jeśli tak, oceń ją proszę.\n Dziękujemy!";
    String AppRaterDialogButton1Polish = "Oceń";
    String AppRaterDialogButton2Polish = "Nie dziękuję";
    String AppRaterDialogButton3Polish = "Nie pytaj więcej";

    String AppRaterDialogPortuguese = "Você gosta da aplicação?\n Se sim, por favor classifique-lo.\n Obrigado!";
    String AppRaterDialogButton1Portuguese = "Avalie-o.";
    String AppRaterDialogButton2Portuguese = "Não, obrigado.";
    String AppRaterDialogButton3Portuguese = "Não pergunte\n novamente.";

    //////////// rate ////////////

    //////////// reward ////////////
    String AdRewardDialogEnglish = "Watch video to unlock picture.";
    /**
     * Each reward language has a message with a yes and a no label; this set includes Italian but
     * not Ukrainian or Portuguese, the reverse of the rating set.
     */
    String AdRewardDialogBtn1English = "Yes";
    String AdRewardDialogBtn2English = "No";

    String AdRewardDialogFrench = "Regarder la vidéo pour déverrouiller l'image.";
    String AdRewardDialogBtn1French = "Oui";
    String AdRewardDialogBtn2French = "Non";

    String AdRewardDialogSpanish = "Mire el video para desbloquear la imagen.";
    String AdRewardDialogBtn1Spanish = "Sí";
    String AdRewardDialogBtn2Spanish = "No";

    String AdRewardDialogGerman = "Video ansehen, um das Bild freizuschalten.";
    String AdRewardDialogBtn1German = "Ja";
    String AdRewardDialogBtn2German = "Nein";

    String AdRewardDialogItalian = "Guarda il video per sbloccare l'immagine.";
    String AdRewardDialogBtn1Italian = "sì";
    String AdRewardDialogBtn2Italian = "No";

    String AdRewardDialogRussian = "Посмотрите видео, чтобы разблокировать изображение.";
    String AdRewardDialogBtn1Russian = "да";
    String AdRewardDialogBtn2Russian = "нет";

    String AdRewardDialogPolish = "Obejrzyj wideo aby odblokować obrazek.";
    String AdRewardDialogBtn1Polish = "Tak";
    String AdRewardDialogBtn2Polish = "Nie";

    String POD_UNLOCK_PICTURE = "pod_unlock_picture";

    int REQUEST_INVITE = 5248;

    String SKU_no_ads = "noads";

    int SELECT_PHOTO = 12233;
    int TAKE_PHOTO = 1981;

    int VIBRATE_TIME_BUTTON_CLICKED = 30;

    String ContentKeys = "keys.json";
    String PrefsUserName = "prefs-user-name";
    String PrefsUserUID = "prefs-user-uuid";
    String OLD_PREFS = "old-prefs";
    // specify desired width and height of rendered game in pixels
    int WIDTH = 720;
    /**
     * 720 by 1280 is a 9:16 portrait frame; Launcher builds its splash projection from these two
     * values.
     */
    int HEIGHT = 1280;

    String TRADEMARK = "Google Play and the Google Play logo are trademarks of Google Inc.";

    /**
     * Unlike the inlined constants, this field is set when the interface is first initialized,
     * which happens on the first read of prefs or IAB_Items; Gdx.app must exist by then, or the
     * call throws and the interface fails to initialize.
     */
    Preferences prefs = Gdx.app.getPreferences("videowallpaper-prefs");

}
