/*
 * Drives the wallpapers tab of MainActivity under Robolectric: opening a wallpaper from a
 * category, then saving, setting, sharing and following its author and licence links.
 * openRedCircle walks the pager, Explore, the "Shapes" category and that category's wallpaper row.
 * Pictures are fetched asynchronously, so the tests poll the looper in short steps until a
 * drawable, a file or a started intent appears. Each picture handed out is mapped back from its
 * FileProvider URI to a file under the app's files dir, decoded, and recognised by its centre
 * pixel. setUp clears FileProvider's static cache before each app is built.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.helper.json.wallpapers_parsers.GetWallpapersJsonsTask;
import com.landetor.wallpapers.models.WallpaperRecyclerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.InputStream;

/** A wallpaper's use screen and its actions through MainActivity, the pictures served by the stand-in content server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpapersJobsTest.WallpaperManagerOnThisHost.class)
public class WallpapersJobsTest {

    /** Robolectric's own WallpaperManager shadow names an SDK 36 class and can't load on SDK 35: the real one runs. */
    @Implements(WallpaperManager.class)
    public static class WallpaperManagerOnThisHost { }

    private AppRun app;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static map: forget the previous test's data dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it has to be made accessible, and get(null) reads
        // it without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The app starts only after the cache is cleared, so the provider's roots are built
        // against this test's files dir.
        app = new AppRun().pastLoader();
        activity = app.activity;
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
    }

    private static RecyclerView.ViewHolder bind(RecyclerView recyclerView, int i) {
        // Builds and binds a holder for row i directly through the adapter, without relying on
        // which rows the RecyclerView has laid out. The holder is never attached to the
        // RecyclerView.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** Wallpapers tab, Explore, the category "Shapes", then the wallpaper in row 1 of it (row 0 is a native place). */
    private void openRedCircle() throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        activity.findViewById(R.id.footerViewWallpapers).findViewById(R.id.footer_explore_btn).performClick();
        // 500 ms lets the categories list fill before it is bound.
        AppRun.run(500);
        RecyclerView categories = activity.findViewById(R.id.wallpaper_categories_recycler);
        RecyclerView.ViewHolder shapes = bind(categories, 0);
        // Row 0 must be Shapes and row 1 Colours; the later steps depend on that order.
        assertEquals("Shapes", ((TextView) shapes.itemView.findViewById(R.id.wallpaper_category_name)).getText().toString());
        assertEquals("Colours", ((TextView) bind(categories, 1).itemView.findViewById(R.id.wallpaper_category_name)).getText().toString());
        shapes.itemView.performClick();
        AppRun.run(500);
        bind((RecyclerView) activity.findViewById(R.id.wallpapers_recycler), 1).itemView.performClick();
        AppRun.run(500);
    }

    private void tap(int id) throws Exception {
        AppRun.run(1100); // past the interstitial's 1 s debounce
        activity.findViewById(id).performClick();
    }

    private Intent waitForStartedActivity() throws Exception {
        // Polls up to 100 times, 200 ms each, which is 20 s of looper time. It returns the first
        // started intent, or null if none started. The failed-fetch case relies on that null.
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            AppRun.run(200);
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** The served red circle's middle (through JPEG). */
    private static boolean isRedCircle(Bitmap bitmap) {
        // Samples only the centre pixel.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Loose bounds allow for JPEG drift: red above 0xb0 (176), and green and blue below 0x60
        // (96).
        return Color.red(pixel) > 0xb0 && Color.green(pixel) < 0x60 && Color.blue(pixel) < 0x60;
    }

    private static Bitmap decode(InputStream in) throws Exception {
        // The stream is closed even if decoding throws. decodeStream returns null for data it
        // cannot decode, and isRedCircle would then fail on the null bitmap.
        try { return BitmapFactory.decodeStream(in); } finally { in.close(); }
    }

    /** The JPEG behind a FileProvider URI the app handed out (its root "temp_image_folder" is that folder of the app's files). */
    private Bitmap imageAt(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("com.messagetones.freesounds.fileProvider", uri.getAuthority());
        // The URI path starts with the root name, so appending it to getFilesDir() gives the file
        // the provider serves.
        return decode(new FileInputStream(new File(activity.getFilesDir(), uri.getPath())));
    }

    @Test
    public void wallpaperFromACategoryOpensItsUseScreenWithTheServedPicture() throws Exception {
        openRedCircle();
        assertEquals("Red circle", activity.lastUsedWallpaperItem.getImageName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.use_wallpaper_view).getVisibility());
        ImageView image = activity.findViewById(R.id.use_wallpaper_image);
        // Waits up to 100 × 100 ms for the fetched picture to replace whatever drawable the
        // ImageView held before.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++)
            AppRun.run(100);
        assertTrue(isRedCircle(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void saveAsksForStorageFirstThenWritesAJpegUnderDcimAndOffersItToMediaStore() throws Exception {
        openRedCircle();
        // Public DCIM folder the saved picture is expected in.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Free Wallpapers");
        tap(R.id.save_wallpaper_btn);
        AppRun.run(1000);
        // Without the storage permission, the first tap requests WRITE_EXTERNAL_STORAGE with code
        // 2000.
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // list() returns null while the folder does not exist, so nothing has been written yet.
        assertNull(folder.list());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(R.id.save_wallpaper_btn);
        // The save runs asynchronously, so this polls up to 20 s of looper time until the folder
        // holds a file.
        for (int i = 0; i < 100 && (folder.list() == null || folder.list().length == 0); i++)
            AppRun.run(200);
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpg"));
        assertTrue(isRedCircle(decode(new FileInputStream(saved))));
        // The shadow resolver records each insert. The first one offers the saved file to the
        // images collection through "_data".
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved.getAbsolutePath(), insert.getContentValues().getAsString("_data"));
        // Android 11+ (and Robolectric's MediaStore) refuse a "_data" insert: the app then shows R.string.problem_saving_image
    }

    @Test
    public void setAsWallpaperHandsTheFetchedPictureOnThroughTheFileProviderOrSaysItCouldNotGetIt() throws Exception {
        openRedCircle();
        tap(R.id.set_as_wallpaper_btn);
        // no crop-and-set activity here: the attach-data chooser
        Intent chooser = waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertTrue(isRedCircle(imageAt(attach.getData())));

        // Waits out the debounce before calling the handler directly.
        AppRun.run(1100);
        // This wallpaper's picture cannot be fetched, so nothing may start and the app shows the
        // problem_getting_data toast.
        activity.SetAsWallpaperClicked(new WallpaperRecyclerModel("w9", 1, "Gone", null,
                "https://archive.org/download/wallpapers_201903/images/missing.png", null, null));
        assertNull(waitForStartedActivity());
        assertEquals(activity.getString(R.string.problem_getting_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsActionSendWithTheFileProviderUri() throws Exception {
        openRedCircle();
        tap(R.id.share_wallpaper_btn);
        Intent started = waitForStartedActivity();
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("image/jpg", started.getType());
        // The shared stream must be a FileProvider URI whose file decodes to the red circle.
        assertTrue(isRedCircle(imageAt((Uri) started.getParcelableExtra(Intent.EXTRA_STREAM))));
    }

    @Test
    public void authorAndLicenceOpenTheirLinks() throws Exception {
        openRedCircle();
        // tap waits out the debounce before each click, so the licence click after the author
        // click is not swallowed.
        tap(R.id.wallpaper_author_btn);
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, author.getAction());
        assertEquals("http://developer.example/authors/shapes", author.getDataString());
        tap(R.id.wallpaper_licence_btn);
        assertEquals("http://developer.example/licence", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
