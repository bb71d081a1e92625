package com.tortevex.textscanner.adapters.helper;

/**
 * Called with the adapter position of the row dismissed by a swipe.
 */
public interface SwipeListener {

    /**
     * Method which is going to be called when a row is dismissed
     *
     * @param position position of the row
     */
    void onItemDismiss(int position);

}
