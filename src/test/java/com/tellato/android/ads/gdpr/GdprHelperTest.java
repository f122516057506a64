/*
 * Walks GdprHelper's consent flow through Robolectric. The first ask starts GdprActivity for a
 * result and holds back the follow-up action. The consent screen enables its agree button only
 * after an age is picked, and agreeing finishes the screen with RESULT_OK and stores gdpr_consent.
 * A second ask finds that stored consent, runs the action at once and starts nothing. The caller
 * never receives the first screen's result here, so the action runs only on the second ask.
 */
package com.tellato.android.ads.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.tellato.android.cm_libs.R;
import com.tellato.gallery_library.helpers.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GdprHelperTest {

    @Test
    public void asksConsentAndAgeOnceThenGoesOnAtOnce() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        AtomicInteger afterConsent = new AtomicInteger();
        GdprHelper.consetnAgeAsk(caller, afterConsent::incrementAndGet);

        // Read from the caller's shadow, since Robolectric records started activities instead of
        // launching them.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GdprActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1, asked.requestCode);
        assertEquals(0, afterConsent.get());

        // The consent screen: no answer before an age is chosen from the AgeAdapter list
        ActivityController<GdprActivity> controller = Robolectric.buildActivity(GdprActivity.class, asked.intent).setup();
        GdprActivity gdpr = controller.get();
        Button agree = gdpr.findViewById(R.id.buttonAgree);
        assertFalse(agree.isEnabled());
        RecyclerView ages = gdpr.findViewById(R.id.ageList);
        // getChildAt counts laid-out rows, and the third row is expected to be the 18 or older
        // entry.
        Button over18 = ages.getChildAt(2).findViewById(R.id.tvCard);
        assertEquals("18 or older", over18.getText().toString());
        over18.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Fetched again after idling so the check reads the view the list holds now, not only the
        // one that was clicked.
        Button marked = ages.getChildAt(2).findViewById(R.id.tvCard);
        assertEquals(gdpr.getColor(R.color.background_function_button_pressed),
                ((ColorDrawable) marked.getBackground()).getColor());
        assertTrue(agree.isEnabled());

        agree.performClick();
        assertTrue(gdpr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gdpr).getResultCode());
        // Read back from the prefs-global-ads-key preferences with false as the default, so an
        // unsaved flag fails the check.
        assertTrue(Preferences.getBoolean(gdpr, "gdpr_consent", false, "prefs-global-ads-key"));

        // Answered: the next ask goes straight on
        GdprHelper.consetnAgeAsk(caller, afterConsent::incrementAndGet);
        // The count is 1 rather than 2 because the first ask's action never ran: no result was
        // delivered to the caller.
        assertEquals(1, afterConsent.get());
        // null means the helper started no activity on this ask.
        assertEquals(null, shadowOf(caller).getNextStartedActivityForResult());
    }
}
