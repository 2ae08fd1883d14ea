/*
 * Shows a list of language names with a check box on the chosen one. setLanguageList replaces the
 * list and selects the current language, or the first row if that language is not in the list. A
 * tap on another row first calls the ChoseLanguageListener with the name, then moves the check by
 * rebinding only the old and new rows.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private List<String> mLanguageList = new ArrayList<>();
    /**
     * -1 means nothing is checked until setLanguageList is called. After that it holds a valid
     * index, unless the new list is empty.
     */
    private int mSelectPosition = -1;
    private Context mContext;

    public LanguageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mLanguageList.size();
    }


    public void setLanguageList(List<String> languageList, String mSelectLanguage) {
        // A null list is ignored and the previous list and selection stay.
        if (languageList == null) return;
        this.mLanguageList = languageList;
        // indexOf compares with equals. If the language is missing, the first row is checked
        // instead.
        this.mSelectPosition = mLanguageList.indexOf(mSelectLanguage) == -1 ? 0 : mLanguageList.indexOf(mSelectLanguage);
        notifyDataSetChanged();
    }

    public void setOnChoseLanguageListener (ChoseLanguageListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, final int position) {

        holder.mItemTextTv.setText(mLanguageList.get(position));
        // The check follows mSelectPosition alone, so the box itself keeps no state across
        // recycling.
        holder.checkBox.setChecked(mSelectPosition == position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already checked does nothing and does not call the
                // listener.
                if (mSelectPosition == position) return;
                // A listener must be set before any row is tapped, because this call has no null
                // check.
                mListener.onChoseLanguage(mLanguageList.get(position));
                // The old index is refreshed before the field changes, then the new one, so only
                // those two rows redraw.
                notifyItemChanged(mSelectPosition);
                mSelectPosition = position;
                notifyItemChanged(position);
            }
        });
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_language_view, parent,false);
        return new LanguageViewHolder(view);
    }

    private ChoseLanguageListener mListener;

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView mItemTextTv;
        private CheckBox checkBox;

        LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            mItemTextTv = itemView.findViewById(R.id.item_title_view);
            checkBox = itemView.findViewById(R.id.cb_check);
            // Row taps handle selection, so the box itself ignores touches.
            checkBox.setClickable(false);
        }

    }

    public interface ChoseLanguageListener{
        void onChoseLanguage(String language);
    }
}
