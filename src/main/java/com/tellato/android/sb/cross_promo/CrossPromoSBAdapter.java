/*
 * Shows one thumbnail row per CrossPromoApp from a list handed in by the caller. Each new row is
 * inflated once, and its three image views are cached in a ViewHolder stored as the view's tag.
 * The thumbnail loads asynchronously through Picasso, and the badge only appears once that load
 * succeeds. The checked mark follows the per-package reward flag read through
 * CrossPromoUtils.isAppRewarded.
 */
package com.tellato.android.sb.cross_promo;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.tellato.android.cm_libs.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CrossPromoSBAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Layout inflated for every row that is not recycled; it must contain the thumbnail, badge and
     * checked views looked up below.
     */
    private static final int Item_Resource = R.layout.crosspromo_sb_item;
    private Activity context;
    /**
     * Stored as passed, not copied; getCount, getItem and getView index straight into it, so a
     * position must lie in 0..size-1.
     */
    private List<CrossPromoApp> content;

    public CrossPromoSBAdapter(Activity context, List<CrossPromoApp> content) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.content = content;
    }

    public int getCount() {
        return content.size();
    }

    public CrossPromoApp getItem(int position) {
        return content.get(position);
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled view is reset to its app: the checked mark and the badge are hidden unless they
     * apply to it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        if (convertView == null) {
            // Inflated with no root, so the caller gets a standalone view; showCrossPromoView
            // relies on this by also passing a null parent.
            convertView = this.inflater.inflate(Item_Resource, null);

            holder = new ViewHolder();
            holder.thumbNail = convertView.findViewById(R.id.thumbnail);
            holder.badge = convertView.findViewById(R.id.badge);
            holder.checked = convertView.findViewById(R.id.checked);

            // The tag keeps the holder so a recycled view skips the three findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String url = content.get(position).getUrl();

        holder.thumbNail.setVisibility(View.VISIBLE);

        if (CrossPromoUtils.isAppRewarded(context, getItem(position).getPackageName())) {
            holder.checked.setVisibility(View.VISIBLE);
        } else {
            holder.checked.setVisibility(View.GONE);
        }

        // Only onSuccess below turns the badge on, so a failed load leaves it hidden.
        holder.badge.setVisibility(View.GONE);
        Picasso.get()
                .load(url)
                .fit()
                .into(holder.thumbNail, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("Picasso", "onSuccess");
                        holder.badge.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.d("Picasso", "onError");
                        // Runs once per failed load, so building N rows while offline can queue N
                        // toasts.
                        Toast.makeText(CrossPromoSBAdapter.getContext(CrossPromoSBAdapter.this), "Error. Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                });

        return convertView;
    }


    static class ViewHolder {
        ImageView thumbNail;
        ImageView badge;
        ImageView checked;
    }

    /**
     * Static accessor for the stored Activity, used by the anonymous callback above.
     */
    static Activity getContext(CrossPromoSBAdapter crossPromoSBAdapter) {
        return crossPromoSBAdapter.context;
    }
}
