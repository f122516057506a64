/*
 * Builds list rows for cross-promotion ads from a list of LinkedAd items, binding an icon and a
 * title into each row view. The adapter holds the caller's list by reference, so addAll and
 * addItem change it in place, and neither of them notifies the hosting view. The typeface, layout
 * and listener setters only affect rows drawn after they are called. While a view listener is set,
 * the first getView call reports every item to it once.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellato.android.cm_libs.R;
import com.jalbeza.crosspromo.dto.LinkedAd;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdAdapter extends BaseAdapter implements CrossPromoConst {

    private final Context context;
    private List<LinkedAd> items;
    /**
     * Becomes true only after the view listener has received the items, so each adapter reports
     * views once, and items added after that are never reported.
     */
    private boolean viewSent = false;

    Typeface typeFace = null;
    Integer adLayout = null;

    OnCrossClickListener onCrossClickListener = null;
    OnCrossViewListener onCrossViewListener = null;

    public AdAdapter(final Context context, final List<LinkedAd> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is narrowed to an int before it is widened back to the long return value.
        return items.get(position).getId().intValue();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A custom layout must contain imageAdIcon and textViewAdTitle, because the lookups
            // below use their results without null checks; rows are inflated without a parent.
            view = inflater.inflate(adLayout!=null ? adLayout:R.layout.item_ad, null);
        }

        LinkedAd linkedAd = items.get(position);

        ImageView imageViewIcon = view.findViewById(R.id.imageAdIcon);
        // A bundled drawable id takes priority; otherwise the image reference is stored as the
        // view's tag and Picasso loads it into the icon asynchronously.
        if (linkedAd.getResource() != null) {
            imageViewIcon.setImageResource(linkedAd.getResource());
        } else {
            imageViewIcon.setTag(linkedAd.getImgResource());
            Picasso.get().load(linkedAd.getImgResource()).into(imageViewIcon);
        }

        TextView textViewTitle = view.findViewById(R.id.textViewAdTitle);
        textViewTitle.setText(linkedAd.getTitle());
        // Without a custom typeface the title keeps the one from its layout, since only this
        // branch changes it.
        if (typeFace!=null) {
            textViewTitle.setTypeface(typeFace);
        }

        // Report views for all items once, on the first rendered item
        if (!viewSent && onCrossViewListener != null) {
            // Reports every item currently in the list, not just the visible rows, so an adapter
            // whose list is empty at this point reports nothing and is then marked sent.
            for (LinkedAd ad: items) {
                onCrossViewListener.onItemView(ad);
            }
            viewSent = true;
        }

        return view;
    }

    public void addAll(final List<LinkedAd> linkedAds) {
        items.addAll(linkedAds);
    }

    public void addItem(final LinkedAd linkedAd) {
        items.add(linkedAd);
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public void setAdLayout(Integer adLayout) {
        this.adLayout = adLayout;
    }

    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }

    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }

    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }

    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }
}
