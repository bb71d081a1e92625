package com.tortevex.textscanner.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.microsoft.projectoxford.vision.VisionServiceRestClient;
import com.tortevex.textscanner.R;

import java.util.ArrayList;

public class CardsAdapter extends RecyclerView.Adapter<CardViewHolder> {

    /**
     * Only keys are held here. Each holder loads its card from the database when bound.
     */
    private ArrayList<String> keys = new ArrayList<>();
    public Context context;
    public VisionServiceRestClient client;

    /**
     * Constructor
     *
     * @param context selected context
     * @param client  client used for the text recognition
     */
    public CardsAdapter(Context context, VisionServiceRestClient client) {
        this.context = context;
        this.client = client;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Remove the view from the position element in the list
     *
     * @param position element to be removed
     */
    public void remove(int position) {
        // Only an empty list is skipped. Any other out-of-range position still throws from
        // ArrayList.
        if (!keys.isEmpty()) {
            keys.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Insert an element in a position of the list with the selected index
     *
     * @param position index to be added in
     * @param item     item to be added
     */
    public void addItem(int position, String item) {
        keys.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * add all card keys
     *
     * @param keys keys of the cards
     */
    public void addAll(ArrayList<String> keys) {
        this.keys.addAll(keys);
        notifyDataSetChanged();
    }

    public void setAll(ArrayList<String> keys) {
        // The given list is kept by reference, not copied. Later changes by the caller alter the
        // adapter's contents without any notification.
        this.keys = keys;
        notifyDataSetChanged();
    }

    /**
     * Returns the item in an specific position
     *
     * @param position index to be searched
     * @return item
     */
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        View view = LayoutInflater.from(parentViewGroup.getContext())
                .inflate(R.layout.card_item_layout, parentViewGroup, false);

        // Holders get the adapter's context and client. The parent's context is only used for
        // inflating.
        return new CardViewHolder(view, context, client);
    }

    @Override
    public void onBindViewHolder(CardViewHolder viewHolder, int position) {
        String key = keys.get(position);
        viewHolder.bind(key);
        // The key is also stored as the row's tag, so code holding only the view can find its
        // card.
        viewHolder.itemView.setTag(key);
    }

}
