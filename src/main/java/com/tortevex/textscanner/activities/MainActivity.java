/*
 * Main screen of the scanner. On create it sets up the database and interstitial ads, fills a
 * CardsAdapter with every stored card key, and wires swipe-to-delete and the camera button. A new
 * photo goes from takePhoto, which keeps its file Uri in photoUri, to onActivityResult, which
 * stores a CardItem and puts its key at the top of the list. A swipe reaches onItemDismiss through
 * SwipeCallback and removes the card from both the database and the adapter, which are updated
 * separately and must stay in the same order.
 */
package com.tortevex.textscanner.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;

import com.microsoft.projectoxford.vision.VisionServiceRestClient;
import com.tortevex.textscanner.R;
import com.tortevex.textscanner.adapters.CardsAdapter;
import com.tortevex.textscanner.adapters.helper.SwipeCallback;
import com.tortevex.textscanner.adapters.helper.SwipeListener;
import com.tortevex.textscanner.ads.AdsFactory;
import com.tortevex.textscanner.db.CardItem;
import com.tortevex.textscanner.db.DataBase;

import java.io.File;

import io.inject.InjectResource;
import io.inject.InjectView;
import io.inject.Injector;

/**
 * Lists the scanned cards, takes new photos and deletes swiped cards.
 */
public class MainActivity extends Activity implements SwipeListener {

    /**
     * Matched in onActivityResult so that only the camera's result creates a card.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    @InjectView(R.id.recycler_view)
    private RecyclerView recyclerView;
    @InjectView(R.id.take_photo_button)
    private Button takePhotoButton;
    @InjectResource(R.string.subscription_key)
    private String subscriptionKey;

    private CardsAdapter adapter;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Injection must come before the adapter is built, because building the vision client
        // reads subscriptionKey.
        Injector.inject(this);
        // The database is initialised before any DataBase.getInstance call in this class.
        DataBase.initDB(this);
        AdsFactory.initInterstitial(this);

        adapter = new CardsAdapter(this, new VisionServiceRestClient(subscriptionKey));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.addAll(DataBase.getInstance().getAllKeys());
        new ItemTouchHelper(new SwipeCallback(this)).attachToRecyclerView(recyclerView);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    /**
     * Starts the camera, which writes the photo to a new file in the app's storage
     */
    private void takePhoto() {
        // The millisecond timestamp gives each capture its own file, named like
        // photo_<millis>.jpg.
        File photo = new File(getExternalFilesDir(null), "photo_" + System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // The result intent is not read. The card points at the file Uri that takePhoto saved
            // before starting the camera.
            CardItem card = new CardItem(photoUri, System.currentTimeMillis());
            DataBase.getInstance().addCard(card);
            // Index 0 puts the newest card first, and the scroll brings it into view.
            adapter.addItem(0, card.getKey());
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The key is read before remove, while the position still refers to the swiped row.
        DataBase.getInstance().deleteCard(adapter.getItem(position));
        adapter.remove(position);
    }
}
