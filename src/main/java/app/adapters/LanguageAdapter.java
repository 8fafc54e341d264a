/*
 * Shows LanguageItem rows from item_language in a RecyclerView and reports taps through an
 * AdHelper.AdActivityListener. Each item's selected flag decides whether the mark shows. To move
 * the selection, the owner changes selected on the items and calls refresh; the adapter never
 * changes selection itself.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.AdHelper;
import app.model.LanguageItem;

import com.talbelio.guide.videochat.R;

import java.util.List;

/**
 * The language rows: each shows the language's own name and its English name, and the mark on
 * the selected one. A tap is passed to onLanguageListener with the row's position.
 */
public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    public final Context context;
    /**
     * The list reference is final but its contents are not; each bind reads them live.
     */
    public final List<LanguageItem> items;
    public AdHelper.AdActivityListener onLanguageListener;

    public LanguageAdapter(Context context, List<LanguageItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Needed after any change to selected, because only binding updates the marks.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LanguageItem item = items.get(position);
        holder.name.setText(item.name);
        holder.englishName.setText(item.englishName);
        // INVISIBLE keeps the mark's space, so the text lines up across rows; any value other than
        // 1 hides the mark.
        holder.selectedMark.setVisibility(item.selected == 1 ? View.VISIBLE : View.INVISIBLE);
        // The position is read at tap time, not at bind time, so it follows rows that have moved.
        // With no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onLanguageListener != null) {
                onLanguageListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView englishName;
        public final ImageView selectedMark;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvLangName);
            englishName = view.findViewById(R.id.tvLangEnglish);
            selectedMark = view.findViewById(R.id.ivLangSelected);
        }
    }
}
