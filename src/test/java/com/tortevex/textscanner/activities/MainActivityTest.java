/*
 * Robolectric tests of MainActivity that drive the real list, camera intent, OCR path and ad
 * logging. Each test starts from an empty Paper store, saves cards through DataBase, then launch
 * builds the activity and waits until there is a laid-out row for each adapter item. The helpers
 * read the shown keys, the view at a position and the next activity started. Assertions check both
 * the adapter and the database, because the activity updates them separately.
 */
package com.tortevex.textscanner.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tortevex.textscanner.R;
import com.tortevex.textscanner.TestFiles;
import com.tortevex.textscanner.adapters.CardViewHolder;
import com.tortevex.textscanner.adapters.CardsAdapter;
import com.tortevex.textscanner.db.CardItem;
import com.tortevex.textscanner.db.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBase db = DataBase.getInstance();
    private MainActivity activity;
    private RecyclerView list;
    private CardsAdapter adapter;

    /**
     * Destroying Paper's default book before each test means only the cards that test stores
     * exist.
     */
    @Before
    public void emptyDataBase() {
        Paper.init(app);
        Paper.book().destroy();
    }

    private CardItem storeCard(Uri photo, long time) {
        CardItem card = new CardItem(photo, time);
        db.addCard(card);
        return card;
    }

    /**
     * setup takes the activity through create, start and resume. The wait pumps the main looper
     * until each item has a child view, so row() can find view holders.
     */
    private void launch() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        adapter = (CardsAdapter) list.getAdapter();
        TestFiles.waitUntil(() -> list.getChildCount() == adapter.getItemCount());
    }

    private ArrayList<String> shownKeys() {
        ArrayList<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            keys.add(adapter.getItem(i));
        }
        return keys;
    }

    /**
     * Works only for positions whose row is laid out; otherwise findViewHolderForAdapterPosition
     * returns null.
     */
    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * peek leaves the intent queued, so repeated calls, as in waitUntil, keep returning the same
     * intent.
     */
    private Intent startedActivity() {
        return shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void startListsStoredCardsAndClearsLeftoverProcessing() throws Exception {
        Uri photo = TestFiles.photo(app, "text.png");
        storeCard(photo, 1000);
        // A card stored with processing set stands for work that was cut short, and launching must
        // reset the flag in the store.
        CardItem stuck = new CardItem(photo, 2000);
        stuck.setProcessing(true);
        db.addCard(stuck);

        launch();

        assertEquals(2, list.getChildCount());
        // The list shows the keys in exactly the database's order.
        assertEquals(db.getAllKeys(), shownKeys());
        assertFalse(db.getCard(stuck.getKey()).isProcessing());
    }

    @Test
    public void injectsViewsAndSubscriptionKey() throws Exception {
        launch();
        // The field is private, so it is read by reflection; this checks that Injector filled the
        // InjectResource field with the string resource.
        Field key = MainActivity.class.getDeclaredField("subscriptionKey");
        key.setAccessible(true);
        assertEquals(activity.getString(R.string.subscription_key), key.get(activity));
    }

    @Test
    public void cameraResultAddsCardAtTopAndCancelAddsNone() throws Exception {
        storeCard(TestFiles.photo(app, "text.png"), 1000);
        launch();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.take_photo_button).performClick();
        // receiveResult later delivers to onActivityResult with the request code of this captured
        // intent.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // takePhoto builds the output with Uri.fromFile, so its scheme is file.
        assertEquals("file", output.getScheme());
        shadow.receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals(2, adapter.getItemCount());
        // The new card is at position 0 and points at the camera's output file.
        assertEquals(output, db.getCard(adapter.getItem(0)).getImageUri());

        activity.findViewById(R.id.take_photo_button).performClick();
        // A cancelled capture changes neither the list nor the store, so both counts stay at 2.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, db.getAllKeys().size());
    }

    @Test
    public void rowShowsElapsedTimePhotoColorsAndProcessing() throws Exception {
        // Stored 5 * 60 * 1000 = 300000 ms in the past. Elapsed time is shown at minute
        // resolution, which gives "5 minutes ago".
        CardItem card = storeCard(TestFiles.solidPhoto(app, "red.png", 0xFFFF0000), System.currentTimeMillis() - 5 * 60 * 1000);
        launch();

        TextView time = row(0).findViewById(R.id.time_text_view);
        assertEquals("5 minutes ago", time.getText().toString());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.loading_layout).getVisibility());
        // The label fades to the photo's red, as Palette quantises it.
        TestFiles.waitUntil(() -> ((ColorDrawable) time.getBackground()).getColor() == 0xFFF80000);

        // Writing the card again with processing set and notifying the adapter rebinds row 0 as
        // busy.
        card.setProcessing(true);
        db.addCard(card);
        adapter.notifyItemChanged(0);
        TestFiles.waitUntil(() -> row(0).findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE);
        // While a card is processing, neither a tap nor a long press may start an activity or
        // clear the flag.
        row(0).performClick();
        row(0).performLongClick();
        assertNull(startedActivity());
        assertTrue(db.getCard(card.getKey()).isProcessing());
    }

    @Test
    public void tapScansCardWithServiceAndOpensDetails() throws Exception {
        CardItem card = storeCard(TestFiles.photo(app, "text.png"), 1000);
        CardItem other = storeCard(TestFiles.solidPhoto(app, "blank.png", 0xFFFFFFFF), 2000);
        launch();
        // The position is looked up because the list order comes from the store.
        int position = shownKeys().indexOf(card.getKey());

        row(position).performClick();
        assertEquals(View.VISIBLE, row(position).findViewById(R.id.loading_layout).getVisibility());
        // The row is recycled for the other card before the result arrives.
        adapter.bindViewHolder((CardViewHolder) list.findViewHolderForAdapterPosition(position), 1 - position);
        // Recognition finishes through the main looper, which waitUntil pumps until the details
        // intent appears.
        TestFiles.waitUntil(() -> startedActivity() != null);

        CardItem shown = startedActivity().getParcelableExtra("card");
        assertEquals("HELLO WORLD \n\n", shown.getText());
        assertEquals(app.getString(R.string.successfully_analysed), ShadowToast.getTextOfLatestToast());
        CardItem stored = db.getCard(card.getKey());
        assertTrue(stored.isProcessed());
        assertFalse(stored.isProcessing());
        assertEquals("en", stored.getLanguage());
        // Only the tapped card is marked processed, even though its holder was rebound to the
        // other card.
        assertFalse(db.getCard(other.getKey()).isProcessed());
        // The ad stub logs one "showing" line for each interstitial shown, so exactly one ad
        // follows a successful scan.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("showing")).count());
    }

    @Test
    public void tapWithoutConnectionLeavesCardIdle() throws Exception {
        CardItem card = storeCard(TestFiles.photo(app, "text.png"), 1000);
        launch();
        // With no active network, Utils.hasInternetConnection returns false when the row is
        // tapped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        row(0).performClick();

        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(db.getCard(card.getKey()).isProcessing());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.loading_layout).getVisibility());
        assertNull(startedActivity());
    }

    @Test
    public void tapOnProcessedCardOpensDetailsWithItsText() throws Exception {
        CardItem card = new CardItem(TestFiles.photo(app, "text.png"), 1000);
        card.setText("HELLO WORLD");
        card.setLanguage("en");
        card.setIsProcessed();
        db.addCard(card);
        launch();

        row(0).performClick();

        // The extra crosses to the details screen as a parcel, as on a phone.
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a parcel and reading it back makes CardItem go through its
        // Parcelable code, which an in-memory extra would skip.
        startedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity details = Robolectric.buildActivity(DetailsActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        assertEquals("HELLO WORLD", ((TextView) details.findViewById(R.id.text_view)).getText().toString());
        assertEquals("en", ((TextView) details.findViewById(R.id.language_text_view)).getText().toString());
        assertEquals(card.getKey(), ((CardItem) details.getIntent().getParcelableExtra("card")).getKey());
    }

    @Test
    public void swipeDeletesCard() throws Exception {
        CardItem kept = storeCard(TestFiles.photo(app, "text.png"), 1000);
        // Reuses the file already copied for kept. A second TestFiles.photo with the same name
        // would fail, because Files.copy does not overwrite.
        CardItem swiped = storeCard(Uri.fromFile(new File(app.getFilesDir(), "text.png")), 2000);
        launch();
        int position = shownKeys().indexOf(swiped.getKey());
        View row = row(position);
        // The touch is at the vertical middle of the row.
        float y = row.getTop() + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves go every 20 px from x = 10, timed x ms after the down event; for a width of 320
        // they run 10, 30, … 310. The up event lands at the full width, so ItemTouchHelper counts
        // the drag as a swipe right.
        for (int x = 10; x <= list.getWidth(); x += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 400, MotionEvent.ACTION_UP, list.getWidth(), y, 0));

        // onSwiped comes after the swipe animation, so the test waits for the adapter to shrink.
        TestFiles.waitUntil(() -> adapter.getItemCount() == 1);
        assertEquals(kept.getKey(), adapter.getItem(0));
        assertNull(db.getCard(swiped.getKey()));
    }
}
