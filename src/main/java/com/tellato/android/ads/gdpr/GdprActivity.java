/*
 * Lists the ages from the gdpr_ages resource and waits for one to be clicked, which enables Agree
 * and Disagree. Either button stores the consent flag and the text of the picked age in
 * GdprHelper's preferences, then finishes with RESULT_OK. The result therefore tells only that an
 * answer was given; the consent itself is read from the preferences.
 */
package com.tellato.android.ads.gdpr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tellato.android.cm_libs.R;
import com.tellato.android.common.helpers.AgeAdapter;
import com.tellato.gallery_library.helpers.Preferences;

/**
 * Shows the ads consent text and the age choice. Once an age is picked, Agree or Disagree stores
 * the consent and the age and returns RESULT_OK.
 */
public class GdprActivity extends Activity {

    private AgeAdapter ageAdapter;
    private String[] ages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);

        final Button buttonAgree = findViewById(R.id.buttonAgree);
        final Button buttonDisagree = findViewById(R.id.buttonDisagree);
        ages = getResources().getStringArray(R.array.gdpr_ages);
        // Every click in the age list enables both buttons, and answer() later reads the pick back
        // from the adapter.
        ageAdapter = new AgeAdapter(this, ages, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonAgree.setEnabled(true);
                buttonDisagree.setEnabled(true);
            }
        });
        RecyclerView ageList = findViewById(R.id.ageList);
        ageList.setLayoutManager(new LinearLayoutManager(this));
        ageList.setAdapter(ageAdapter);

        buttonAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(true);
            }
        });
        buttonDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answer(false);
            }
        });
    }

    private void answer(boolean consent) {
        // Both answers return RESULT_OK. GdprHelper treats a stored age as answered, so leaving
        // with back and no button press stores nothing, and the question is asked again next time.
        Preferences.putBoolean(this, GdprHelper.KEY_CONSENT, consent, GdprHelper.PREFS);
        Preferences.putString(this, GdprHelper.KEY_AGE, ages[ageAdapter.getSelected()], GdprHelper.PREFS);
        setResult(RESULT_OK);
        finish();
    }
}
