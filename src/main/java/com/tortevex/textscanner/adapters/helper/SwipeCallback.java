/*
 * Adapts RecyclerView's ItemTouchHelper to SwipeListener. The movement flags allow only horizontal
 * swipes, onMove refuses every drag, and a finished swipe passes the row's adapter position to the
 * listener, which MainActivity uses to delete the card.
 */
package com.tortevex.textscanner.adapters.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Reports rows swiped left or right to a {@link SwipeListener}. Rows cannot be dragged.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    private final SwipeListener listener;

    public SwipeCallback(SwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position can be RecyclerView.NO_POSITION (-1) if the row's data changed before the
        // swipe ended, and it is passed on unchanged.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
