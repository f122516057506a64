/*
 * Backs a RecyclerView of buttons, one per string in the given array, where tapping a button makes
 * it the single highlighted choice. The adapter keeps the chosen index itself. Each bind compares
 * that index with the row position to pick the pressed or plain background colour. A tap stores
 * the position, calls the caller's listener and rebinds every row. Callers read the choice through
 * getSelected, since the listener receives no view.
 */
package com.tellato.android.common.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.tellato.android.cm_libs.R;

public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.GridViewHolder>{
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private String[] mItems;
    private LayoutInflater mLayoutInflater;
    /**
     * -1 means nothing is chosen yet, so no row matches and every row starts with the plain
     * background.
     */
    private int selected = -1;
    private GridViewHolder viewHolder;

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        viewHolder = holder;
        String label = mItems[position];

        viewHolder.txt_label.setText(label);

        if (selected == position) {
            viewHolder.txt_label.setBackgroundResource(R.color.background_function_button_pressed);
        } else {
            viewHolder.txt_label.setBackgroundResource(R.color.common_google_signin_btn_text_dark_default);
        }

        viewHolder.txt_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected = position;
                // The listener is passed null, not the tapped view; the new index is already in
                // selected when it runs, so it can call getSelected.
                mOnClickListener.onClick(null);
                // Rebinding all rows is what clears the highlight from the previously chosen row.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.age_item, parent, false);
        return new GridViewHolder(view);
    }

    public AgeAdapter(Context context, String[] items, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.length;
    }

    public int getSelected() {
        return selected;
    }


    protected class GridViewHolder extends RecyclerView.ViewHolder {
        AppCompatButton txt_label;
        LinearLayout itemLayout;
        public GridViewHolder(View itemView) {
            super(itemView);

            txt_label = itemView.findViewById(R.id.tvCard);
        }
    }
}
