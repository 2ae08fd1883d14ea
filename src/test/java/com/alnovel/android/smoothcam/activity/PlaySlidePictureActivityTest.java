/*
 * Follows a photo from the library into PlaySlidePictureActivity and on to the next page. Library
 * seeds two photos of known colours and a video, opens MainActivity, switches to its second tab
 * and taps an item. The intent MainActivity started for a result is then used to build the viewer.
 * colourShown reduces the picture on the current page to one pixel to tell red from blue. setUp
 * and tearDown bracket each test with Library's own setUp and tearDown, and tearDown destroys the
 * viewer before the main screen.
 */
package com.alnovel.android.smoothcam.activity;

import static com.alnovel.android.smoothcam.fragment.media.Library.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.Library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A photo tapped in the library opens in the viewer, which pages on to the next (older) one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaySlidePictureActivityTest {
    private ActivityController<MainActivity> main;
    private ActivityController<PlaySlidePictureActivity> viewer;

    @Before
    public void setUp() {
        Library.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        viewer.pause().stop().destroy();
        main.pause().stop().destroy();
        Library.tearDown();
    }

    @Test
    public void aTappedPhotoOpensAndPagesToTheNext() throws Exception {
        Library.photo("20240105_101010_abcdef1.jpg", Color.RED);
        Library.photo("20240106_101010_abcdef2.jpg", Color.BLUE);
        Library.video("20240106_111010_abcdef3.mp4");
        main = Library.main();
        Library.click(main.get(), R.id.id_indicator_two);
        // Position 2 on the first page is the item the test expects to be the blue photo, since
        // the first wait below looks for blue.
        Library.tap(page(main.get(), 0), 2);
        Intent open = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(PlaySlidePictureActivity.class.getName(), open.getComponent().getClassName());

        // The viewer is built from the intent MainActivity tried to start, so it gets exactly the
        // extras a real tap would pass.
        viewer = Robolectric.buildActivity(PlaySlidePictureActivity.class, open).setup();
        Library.waitFor("blue", () -> colourShown(viewer.get()));
        ViewPager pager = viewer.get().findViewById(R.id.vp_preview);
        // Paging forward by one is expected to reach the older, red photo.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Library.waitFor("red", () -> colourShown(viewer.get()));
    }

    /** The main colour of the picture on the page shown (the one page resumed; Glide adds a fragment with no view). */
    private static String colourShown(FragmentActivity viewer) {
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            Drawable picture = page.isResumed() && page.getView() != null ? ((ImageView) page.getView().findViewById(R.id.iv_preview)).getDrawable() : null;
            if (picture != null) {
                // Drawing the whole drawable into 1x1 bounds scales the picture down to a single
                // pixel. For a solid red photo that pixel has red 255 and blue 0, so the
                // comparison below answers "red".
                Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                picture.setBounds(0, 0, 1, 1);
                picture.draw(new Canvas(pixel));
                return Color.red(pixel.getPixel(0, 0)) > Color.blue(pixel.getPixel(0, 0)) ? "red" : "blue";
            }
        }
        // This is null until a resumed page has a drawable, and null matches neither expected
        // colour.
        return null;
    }
}
