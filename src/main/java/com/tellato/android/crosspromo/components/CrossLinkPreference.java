/*
 * Shows one LinkedAd as a preference row and turns a click on it into a view of the ad's link.
 * Binding fills the icon and title and then tells the optional view listener. A click tells the
 * optional click listener, starts an ACTION_VIEW activity for the link and creates a ClickAdsRx
 * for the ad. Both listeners and a replacement layout are set after construction.
 */
package com.tellato.android.crosspromo.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.Picasso;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.crosspromo.ClickAdsRx;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;

/**
 * One cross-promotion ad as a preference row (icon and title, layout item_ad_light unless the
 * caller gives another with the same ids). A click opens the ad's link and records the click.
 */
public class CrossLinkPreference extends Preference {

    private final LinkedAd linkedAd;
    private OnCrossClickListener onCrossClickListener;
    private OnCrossViewListener onCrossViewListener;

    public CrossLinkPreference(Context context, LinkedAd linkedAd) {
        super(context);
        this.linkedAd = linkedAd;
        // A layout given through setAdLayout must contain imageAdIcon and textViewAdTitle, because
        // onBindView looks both ids up.
        setLayoutResource(R.layout.item_ad_light);
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    public void setAdLayout(Integer adLayout) {
        // A null argument keeps the current layout, so a caller can pass an unset option straight
        // through.
        if (adLayout != null) {
            setLayoutResource(adLayout);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ImageView imageViewIcon = view.findViewById(R.id.imageAdIcon);
        // A bundled drawable id takes priority; only ads without one load their image address
        // through Picasso.
        if (linkedAd.getResource() != null) {
            imageViewIcon.setImageResource(linkedAd.getResource());
        } else {
            Picasso.get().load(linkedAd.getImgResource()).into(imageViewIcon);
        }
        ((TextView) view.findViewById(R.id.textViewAdTitle)).setText(linkedAd.getTitle());
        // This runs on every bind, so a row that is bound again reports its view again.
        if (onCrossViewListener != null) {
            onCrossViewListener.onItemView(linkedAd);
        }
    }

    @Override
    protected void onClick() {
        // The listener hears of the click before the launch below, so it is told even when the
        // launch fails.
        if (onCrossClickListener != null) {
            onCrossClickListener.onItemClick(linkedAd);
        }
        // If starting the activity throws (e.g. no activity handles the link), the error is logged
        // and ClickAdsRx is never created.
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkedAd.getLink())));
            new ClickAdsRx(getContext(), linkedAd);
        } catch (Exception e) {
            CMLog.e("CrossPromo", "Failed to launch cross promo", e);
        }
    }
}
