/*
 * Binds one row of the card list to a stored CardItem and runs text recognition when the row is
 * tapped. bind reads the card from DataBase by key. It shows the loading overlay and elapsed time,
 * loads the image with Glide and tints the time label from a Palette of that bitmap. A tap on an
 * idle, unprocessed card shows an interstitial ad and sends the image through OcrUtils. On success
 * the text and language are stored and DetailsActivity opens. A tap on a processed card opens
 * DetailsActivity at once. Every processing-state change is written back to DataBase.
 */
package com.tortevex.textscanner.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.microsoft.projectoxford.vision.VisionServiceRestClient;
import com.tortevex.textscanner.R;
import com.tortevex.textscanner.activities.DetailsActivity;
import com.tortevex.textscanner.ads.AdsFactory;
import com.tortevex.textscanner.db.CardItem;
import com.tortevex.textscanner.db.DataBase;
import com.tortevex.textscanner.util.AnimUtils;
import com.tortevex.textscanner.util.OcrUtils;
import com.tortevex.textscanner.util.Utils;

/**
 * The CardViewHolder class and whatever is Inside this class are linked to the item layout R.layout.card_item_layout
 * This class will be used when instantiating the objects to show the content related to
 * a scanned card.
 */
public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private final Context context;
    private final VisionServiceRestClient client;
    private final CardView cardView;
    private final ImageView imageView;
    private final LinearLayout loadingView;
    private final TextView timeTextView;
    /**
     * Card read by the latest bind; the palette callback and processCard read this field, so it
     * changes whenever the holder is rebound to another row.
     */
    public CardItem card = null;
    /**
     * Set only by bind, so a click expects bind to have run first.
     */
    private ClickListener clickListener;
    /**
     * The time label is reset to these colors on each bind, so a recycled holder does not keep the
     * previous image's swatch; the background default is also where the swatch animation starts.
     */
    private int mDefaultTextColor;
    private int mDefaultBackgroundColor;

    /**
     * Constructor
     *
     * @param itemView panel to show the set of views and the positon of each element
     * @param context  source context
     * @param client   client used for the text recognition
     */
    protected CardViewHolder(View itemView, Context context, VisionServiceRestClient client) {
        super(itemView);
        this.context = context;
        this.client = client;
        cardView = itemView.findViewById(R.id.card_view);
        imageView = itemView.findViewById(R.id.image_view);
        timeTextView = itemView.findViewById(R.id.time_text_view);
        loadingView = itemView.findViewById(R.id.loading_layout);
        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this);

        mDefaultTextColor = context.getResources().getColor(R.color.dark_primary_text_color);
        mDefaultBackgroundColor = context.getResources().getColor(R.color.primary_text_color);
    }

    protected void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        clickListener.onClick(v, getPosition(), false);
    }

    @Override
    public boolean onLongClick(View v) {
        // Long clicks reach the same listener flagged as long; the listener set in bind ignores
        // them, but returning true still consumes the event.
        clickListener.onClick(v, getPosition(), true);
        return true;
    }

    /**
     * Loads the card with the given key and shows its image, time and processing state
     *
     * @param key key of the card item
     */
    protected void bind(String key) {
        // The key must name a stored card, since the result is dereferenced right away.
        card = DataBase.getInstance().getCard(key);
        // This shows or hides the overlay for the card's saved flag, and it also writes the card
        // back to DataBase on every bind.
        setProcessingState(card, card.isProcessing());
        timeTextView.setTextColor(mDefaultTextColor);
        timeTextView.setBackgroundColor(mDefaultBackgroundColor);
        timeTextView.setText(Utils.getElapsedTime(context, card.getTime()));
        Glide.with(context).load(card.getImageUri()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView) {

                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation anim) {
                        super.onResourceReady(bitmap, anim);
                        // A null or recycled bitmap builds no palette and leaves the default label
                        // colors.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {

                                @SuppressWarnings("ResourceType")
                                @Override
                                public void onGenerated(Palette palette) {
                                    // The palette is generated asynchronously, so the holder may
                                    // show another card by now; comparing the bound key with the
                                    // current card's key drops the stale result.
                                    if (palette != null && key.equals(card.getKey())) {
                                        // Swatches are tried in the order vibrant, dark vibrant,
                                        // light vibrant, muted. For example, an image with no
                                        // vibrant swatch but a dark vibrant one uses the dark one.
                                        // If all four are null, the label keeps its defaults.
                                        Palette.Swatch s = palette.getVibrantSwatch();
                                        if (s == null) {
                                            s = palette.getDarkVibrantSwatch();
                                        }
                                        if (s == null) {
                                            s = palette.getLightVibrantSwatch();
                                        }
                                        if (s == null) {
                                            s = palette.getMutedSwatch();
                                        }
                                        if (s != null) {
                                            timeTextView.setTextColor(s.getTitleTextColor());
                                            // The text takes the swatch's title color for contrast
                                            // while the background fades from the default to the
                                            // swatch color.
                                            AnimUtils.animateViewColor(timeTextView, mDefaultBackgroundColor,
                                                    s.getRgb());
                                        }
                                    }
                                }
                            });
                        }
                    }
                });

        // perform processing of the card on click
        this.setClickListener(new ClickListener() {
            @Override
            public void onClick(View v, int pos, boolean isLongClick) {
                // Long clicks do nothing, and a card that is already processing ignores taps, so
                // one tap cannot start a second recognition.
                if (!isLongClick) {
                    if (card.isProcessed()) {
                        openDetailsActivity(card);
                    } else if (!card.isProcessing()) {
                        showInterstitial();
                        processCard();
                    }
                }
            }
        });
    }

    private void processCard() {
        // The holder may be bound to another card before the result arrives, so the result goes
        // to the card that was tapped.
        final CardItem card = this.card;
        // Marking the card as processing first shows the overlay and persists the flag. Further
        // taps on this card are then ignored until a callback or the offline branch clears it.
        setProcessingState(card, true);
        if (Utils.hasInternetConnection(context)) {
            OcrUtils.detect(client, context, card.getImageUri(), new OcrUtils.OcrCallback() {
                @Override
                public void onSuccess(String result, String language) {
                    Toast.makeText(context, context.getString(R.string.successfully_analysed),
                            Toast.LENGTH_LONG).show();
                    Log.d("Result analysis: ", result);

                    // The text, language and processed flag are set before setProcessingState, so
                    // its save to DataBase stores the result together with the cleared flag.
                    card.setText(result);
                    card.setLanguage(language);
                    card.setIsProcessed();
                    setProcessingState(card, false);
                    openDetailsActivity(card);
                }

                @Override
                public void onError(String result) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    Log.d("Error", result);
                    // The card stays unprocessed, so a later tap retries recognition.
                    setProcessingState(card, false);
                }
            });
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
            // No request is sent here, and the flag is cleared at once so the card can be tapped
            // again.
            setProcessingState(card, false);
        }
    }

    /**
     * Sets the card's flag, toggles this holder's overlay and saves the card, replacing the stored
     * copy under the same key.
     */
    private void setProcessingState(CardItem card, boolean isProcessing) {
        if (isProcessing) {
            card.setProcessing(true);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            card.setProcessing(false);
            loadingView.setVisibility(View.INVISIBLE);
        }
        DataBase.getInstance().addCard(card);
    }

    private void showInterstitial() {
        AdsFactory.getInstance().showInterstitial();
    }

    /**
     * Opens the card details screen
     */
    private void openDetailsActivity(CardItem card) {
        Intent intent = new Intent(context, DetailsActivity.class);
        // The card travels as a Parcelable extra named "card", in the field order of
        // CardItem.writeToParcel.
        intent.putExtra("card", card);
        context.startActivity(intent);
    }

    protected interface ClickListener {
        void onClick(View v, int pos, boolean isLongClick);
    }

}
