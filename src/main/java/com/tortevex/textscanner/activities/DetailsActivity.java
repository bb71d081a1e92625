/*
 * Displays one scanned card. onCreate inflates the layout, lets Injector fill the two annotated
 * TextViews from it, then copies the card's text and language into them.
 */
package com.tortevex.textscanner.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tortevex.textscanner.R;
import com.tortevex.textscanner.db.CardItem;

import io.inject.InjectView;
import io.inject.Injector;

/**
 * Shows the recognised text and language of the card passed as the Parcelable extra "card".
 */
public class DetailsActivity extends Activity {

    @InjectView(R.id.text_view)
    private TextView textView;
    @InjectView(R.id.language_text_view)
    private TextView languageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Injector looks the views up with findViewById, so it must run after setContentView or
        // both fields stay null.
        Injector.inject(this);
        // The launching intent must carry a CardItem under the "card" key.
        CardItem card = getIntent().getParcelableExtra("card");
        textView.setText(card.getText());
        languageTextView.setText(card.getLanguage());
    }
}
