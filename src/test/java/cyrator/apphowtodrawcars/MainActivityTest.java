/*
 * Robolectric tests drive MainActivity through its UI. Each test builds a fresh activity, taps a
 * row to show the dialog fragment tagged "slideshow", and checks the toolbar title, the page
 * counters, the buttons, the pager rotation, the saved favorites and the rate intent. The helpers
 * idle the main looper after each action, because the fragment transaction and the page callbacks
 * run as posted messages. The expected titles, texts and counts come from the bundled cars.json:
 * three cars, with "Pickup truck" at row 1.
 */
package cyrator.apphowtodrawcars;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics gives decoded bitmaps real pixels, so center can read their colors.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MARKET = "market://details?id=cyrator.apphowtodrawcars";
    private static final String STORE = "https://play.google.com/store/apps/details?id=cyrator.apphowtodrawcars";
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        // setup runs create, start and resume, so onResume has already filled the list.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Fragment slideshow() {
        return controller.get().getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    /**
     * show commits the fragment asynchronously, so the looper must idle before findFragmentByTag
     * can find it.
     */
    private View open(int row) {
        ((ListView) controller.get().findViewById(R.id.list)).performItemClick(null, row, row);
        shadowOf(getMainLooper()).idle();
        return slideshow().getView();
    }

    /**
     * Passing false skips the smooth scroll, so the page is current at once; idling then delivers
     * the page-change callbacks.
     */
    private void page(View v, int page) {
        ((ViewPager) v.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        shadowOf(getMainLooper()).idle();
    }

    private void close(View v) {
        // Clicks every ImageButton child of the toolbar; navigationClosesTheSlideshow expects the
        // slideshow gone afterwards.
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private int center(ImageView image) {
        // Throws a ClassCastException if the image is not a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void listsTheCarsOfTheDataFile() {
        ListView list = controller.get().findViewById(R.id.list);
        // Three cars, in asset order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Pickup truck", list.getAdapter().getItem(1).toString());
    }

    @Test
    public void opensTheTappedCarOnItsFirstStep() throws InterruptedException {
        // With requests paused, the first color check sees the image view before the load
        // completes.
        Glide.with(controller.get()).pauseRequests();
        View v = open(0);
        assertEquals("Body", ((Toolbar) v.findViewById(R.id.toolbar)).getTitle());
        assertEquals("1", text(v, R.id.left_page));
        assertEquals("4", text(v, R.id.right_page));
        assertEquals(View.GONE, v.findViewById(R.id.buttonRate).getVisibility());
        ImageView image = v.findViewById(R.id.image_preview);
        assertEquals(Color.rgb(158, 158, 158), center(image));
        Glide.with(controller.get()).resumeRequests();
        // Polls at most 50 times with 100 ms sleeps, about 5 seconds in all, idling the looper
        // each time so the result posted to the main thread is delivered.
        for (int i = 0; i < 50 && center(image) != Color.rgb(229, 57, 53); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Color.rgb(229, 57, 53), center(image));
        // The image's parent frame must have a positive width and be square.
        View frame = (View) image.getParent();
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), frame.getHeight());
    }

    @Test
    public void pagingMovesTheCounterAndTurnsThePages() {
        View v = open(0);
        // Index 3 is the fourth and last step, so the right counter is hidden and the rate button
        // is shown.
        page(v, 3);
        assertEquals("4", text(v, R.id.left_page));
        assertEquals(View.GONE, v.findViewById(R.id.right_page).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.buttonRate).getVisibility());
        page(v, 1);
        assertEquals("2", text(v, R.id.left_page));
        assertEquals(View.VISIBLE, v.findViewById(R.id.right_page).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.buttonRate).getVisibility());
        ViewPager pager = v.findViewById(R.id.viewpager);
        // Dragging half a width leaves two pages partly visible. A page whose left edge lies half
        // a width left of the scroll position has position -0.5, so it needs rotation -45 and its
        // pivot at its right edge. The page after it has position 0.5, rotation 45 and pivot 0.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            float position = (page.getLeft() - pager.getScrollX()) / (float) pager.getWidth();
            assertEquals(90 * position, page.getRotationY(), 0.01);
            assertEquals(position < 0 ? page.getWidth() : 0, page.getPivotX(), 0.01);
        }
    }

    @Test
    public void textButtonShowsTheCurrentStepsText() {
        View v = open(0);
        page(v, 1);
        v.findViewById(R.id.buttonText).performClick();
        assertEquals("Add two circles under the body.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        close(v);
        // On row 2 as opened, the text button is INVISIBLE, not GONE, so it still takes its space.
        assertEquals(View.INVISIBLE, open(2).findViewById(R.id.buttonText).getVisibility());
    }

    @Test
    public void favoriteIsSavedAndReadBack() {
        open(1).findViewById(R.id.button_favorite).performClick();
        controller.pause();
        // A second activity in the same test shares the preferences, so a favorite at row 1 must
        // come from the saved list and not from the asset.
        ListView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.list);
        assertTrue(((HowToDrawCars) list.getAdapter().getItem(1)).isFavorite());
    }

    @Test
    public void favoritesListOpensTheTappedFavorite() {
        View v = open(2);
        v.findViewById(R.id.button_favorite).performClick();
        close(v);
        ((CheckBox) controller.get().findViewById(R.id.favorites)).setChecked(true);
        ListView list = controller.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        // Row 0 of the favorites list must open car 2, not car 0.
        v = open(0);
        assertEquals("Outline", ((Toolbar) v.findViewById(R.id.toolbar)).getTitle());
        // Unchecked and recreated, the slideshow stays on the same car and step.
        page(v, 1);
        v.findViewById(R.id.button_favorite).performClick();
        // recreate runs the full lifecycle and the fragment manager restores the dialog, so the
        // assertions look the fragment up again instead of using v.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals("Windows", ((Toolbar) slideshow().getView().findViewById(R.id.toolbar)).getTitle());
        assertEquals("3", text(slideshow().getView(), R.id.right_page));
    }

    @Test
    public void reopenedCarShowsTheLastViewedStep() {
        View v = open(0);
        page(v, 2);
        close(v);
        v = open(0);
        // Closing keeps the step, so reopening car 0 lands on index 2.
        assertEquals("3", text(v, R.id.left_page));
        assertEquals("Windows", ((Toolbar) v.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheStorePage() {
        View v = open(1);
        page(v, 1);
        v.findViewById(R.id.buttonRate).performClick();
        // Robolectric starts intents without resolving them by default, so the first tap starts
        // the market URI.
        assertEquals(Uri.parse(MARKET), shadowOf(controller.get()).getNextStartedActivity().getData());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        // Now only the web URL resolves and resolution is checked, so the second tap must fall
        // back to that URL.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        v.findViewById(R.id.buttonRate).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void navigationClosesTheSlideshow() {
        close(open(0));
        // The dismissed slideshow is removed from the fragment manager.
        assertNull(slideshow());
    }
}
