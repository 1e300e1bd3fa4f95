/*
 * Tests two bridge calls made from a web page that is opened from the home page's class item, in
 * Robolectric's native graphics mode so views and bitmaps get real sizes. The snapshot request
 * goes either to printing or to cropping, depending on its first argument. The save request stores
 * a downloaded picture in the media store. setUp starts the stub server and grants storage
 * permission before each test. Gallery, registered under MediaStore.AUTHORITY in the save test,
 * keeps inserted rows in a list and their bytes in cache files. That lets the test query the saved
 * row and read the picture back.
 */
package com.pelbelor.xxxx.aphone.snapshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.ConnectDeviceActivity;
import com.pelbelor.xxxx.aphone.common.activity.CropActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.RequestConfig;

/** A web page's snapshot (readyForSnapShot: crop or print) and its picture saved into the gallery (saveImageToLocal). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
        // Granted to the application before each test, so the save path does not stop at a storage
        // permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /** From home: the class page (a module item), a web page with the app's bridge. */
    private static CommonWebViewActivity openWebPage() throws Exception {
        // Taps the home item by its label, then opens the web page from the intent that tapText
        // returns.
        return AppFlow.open(CommonWebViewActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "班级主页"));
    }

    @Test
    public void aCroppedSnapshotShowsThePageAndAPrintWithoutPrinterAsksForOne() throws Exception {
        CommonWebViewActivity page = openWebPage();
        // With false as the first slash-separated argument, the snapshot goes to printing. No
        // printer is connected, so the page sends the user to ConnectDeviceActivity and shows a
        // toast.
        AppFlow.callBridge(page, "readyForSnapShot", "false/100/false/false");
        assertEquals(ConnectDeviceActivity.class.getName(), AppFlow.idle(1000).getComponent().getClassName());
        assertEquals("请先连接打印机", ShadowToast.getTextOfLatestToast());

        // true as the first argument sends the snapshot to CropActivity instead, with a 3000 ms
        // idle for the picture to be drawn.
        AppFlow.callBridge(page, "readyForSnapShot", "true/100/false/false");
        CropActivity crop = AppFlow.open(CropActivity.class, AppFlow.idle(3000));
        ImageView image = crop.findViewById(R.id.iv_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(page.getWindow().getDecorView().getWidth(), picture.getWidth()); // the page, as wide as the screen
        // The second argument, 100, becomes the picture's height scaled by the density: 100 pixels
        // at density 1.0, or 150 at 1.5.
        assertEquals(Math.round(100 * page.getResources().getDisplayMetrics().density), picture.getHeight());
    }

    @Test
    public void aPictureThePageSavesLandsInTheGallery() throws Exception {
        // Registering Gallery under MediaStore.AUTHORITY before the page opens routes the page's
        // media store calls to it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        CommonWebViewActivity page = openWebPage();
        AppFlow.callPage(page, "saveImageToLocal", RequestConfig.getBaseUrl() + "/app/home/ad.png");
        AppFlow.idle(3000);

        // A null projection still yields Gallery's three columns. Column 0 is the _ID used to
        // build the picture's URI.
        try (Cursor saved = page.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("image/jpeg", saved.getString(saved.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0));
            try (InputStream picture = page.getContentResolver().openInputStream(uri)) {
                // The stored bytes must equal the file the stub server serves, read from the
                // working directory, so the picture is saved unchanged.
                assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app/home/ad.png")), picture.readAllBytes());
            }
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存至："));
    }

    /** The device's media store (Robolectric has none): rows with their values, each with its file. */
    public static class Gallery extends ContentProvider {
        /**
         * The row at index i has the id i + 1, which is the id that insert hands back.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Copies the values, so later changes by the caller leave the row alone. The first
            // insert returns an id of 1.
            rows.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE});
            // A numeric last segment selects that one row, as for .../images/media/2.
            // EXTERNAL_CONTENT_URI ends in media, so a query on it lists every row.
            String one = uri.getLastPathSegment();
            for (int id = 1; id <= rows.size(); id++) {
                ContentValues row = rows.get(id - 1);
                if (one.matches("\\d+") && Integer.parseInt(one) != id) {
                    continue;
                }
                cursor.addRow(new Object[]{id, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                        row.getAsString(MediaStore.MediaColumns.MIME_TYPE)});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Each id maps to its own cache file, gallery-2 for id 2. Adding MODE_CREATE lets the
            // first write open a file that does not exist yet.
            File file = new File(getContext().getCacheDir(), "gallery-" + ContentUris.parseId(uri));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // update and delete change nothing and report zero rows affected.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
