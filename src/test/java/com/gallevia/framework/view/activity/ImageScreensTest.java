/*
 * Robolectric tests of the image picker, viewer, crop, delete and album activities over three 8x8
 * PNG files in the cache directory, listed by a ContentProvider registered under the media
 * authority. Screens are started with intents and driven by clicks on their views; each started
 * intent or result is copied through a Parcel before it reaches the next screen, and the extras
 * each screen returns are then checked.
 */
package com.gallevia.framework.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallevia.framework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The image picker, viewer, crop, delete and album screens over pictures the device's MediaStore lists. */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /** Three pictures: two in the album "Camera", one in "Screenshots". */
    private final String[] paths = new String[3];

    /** The device's media provider: every picture under content://media, no thumbnails; no cursor while rows is null. */
    public static class Media extends ContentProvider {
        /**
         * Rows the provider returns as id, bucket id, file path and bucket name; setUp fills it
         * for each test and a test sets it to null to get a null cursor.
         */
        static Object[][] rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            if (rows == null) return null;
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_id", "_data", "bucket_display_name"});
            // Queries whose path mentions thumbnails get an empty cursor, so no thumbnail rows
            // exist.
            if (!uri.getPath().contains("thumbnails")) for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Media.rows = new Object[3][];
        // Pictures 0 and 1 share bucket 1 and picture 2 has bucket 2, matching the album names.
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            // Each file is a real decodable PNG so screens that load or crop it have image data.
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
            Media.rows[i] = new Object[]{"" + i, i < 2 ? "1" : "2", paths[i], i < 2 ? "Camera" : "Screenshots"};
        }
        Robolectric.setupContentProvider(Media.class, "media");
        // Storage is reported mounted for the screens under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The extra idle runs work posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the system hands over between screens: a copy, as if the intent crossed processes. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to position 0 before reading the copy back out of the same parcel.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Taps the picker's tile n (0 is the camera), or its check mark. */
    private static void tap(ImageAllActivity picker, int n, boolean check) {
        // findViewHolderForAdapterPosition returns only laid-out holders, so tile n must be on
        // screen.
        RecyclerView.ViewHolder holder = ((RecyclerView) picker.findViewById(R.id.rv)).findViewHolderForAdapterPosition(n);
        (check ? holder.itemView.findViewById(R.id.check) : holder.itemView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object result(Activity activity, String key) {
        return shadowOf(activity).getResultIntent().getExtras().get(key);
    }

    @Test
    public void multiPickReturnsTheChosenPathsUpToTheLimit() {
        ImageAllActivity picker = start(ImageAllActivity.class, new Intent().putExtra("can_add_image_size", 2));
        // Checks pictures 1 to 3 with a limit of 2, so the third check is refused and only paths 0
        // and 1 come back.
        for (int n = 1; n <= 3; n++) tap(picker, n, true);
        picker.launchForward(null);
        assertEquals(List.of(paths[0], paths[1]), result(picker, "image_list"));
    }

    @Test
    public void singlePickReturnsThePathAndClipModeReturnsTheCrop() {
        ImageAllActivity single = start(ImageAllActivity.class, new Intent().putExtra("select_multi", false).putExtra("can_add_image_size", 1));
        // In single mode, tapping tile 2, the second picture, returns its path at once.
        tap(single, 2, false);
        assertEquals(paths[1], result(single, "key_intent_url"));

        ImageAllActivity clip = start(ImageAllActivity.class, new Intent().putExtra("select_multi", false)
                .putExtra("can_add_image_size", 1).putExtra("select_clip", true));
        tap(clip, 1, false);
        // In clip mode the tap starts the crop screen for a result instead of returning.
        IntentForResult crop = shadowOf(clip).getNextStartedActivityForResult();
        ImageClipActivity clipper = start(ImageClipActivity.class, delivered(crop.intent));
        clipper.findViewById(R.id.tv_confirm).performClick();
        Intent cropped = shadowOf(clipper).getResultIntent();
        // The crop writes a non-empty file, whose path comes back under the same key.
        assertTrue(new File(cropped.getStringExtra("key_intent_url")).length() > 0);
        // Feeds the crop result back to the picker, which passes the path on as its own result.
        shadowOf(clip).receiveResult(crop.intent, Activity.RESULT_OK, delivered(cropped));
        assertEquals(cropped.getStringExtra("key_intent_url"), result(clip, "key_intent_url"));
    }

    @Test
    public void viewerShowsPictureNOfM() {
        ImageViewActivity viewer = start(ImageViewActivity.class, new Intent().putExtra("key_intent_urls", paths).putExtra("key_intent_position", 1));
        // Position 1 of three shows as 2/3, counting from one.
        assertEquals("2/3", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void selectionMadeInTheViewerComesBackToThePicker() {
        ImageAllActivity picker = start(ImageAllActivity.class, new Intent());
        // Checks tile 1, paths[0], then opens tile 2, paths[1], in the viewer.
        tap(picker, 1, true);
        tap(picker, 2, false);
        IntentForResult view = shadowOf(picker).getNextStartedActivityForResult();
        ImageViewActivity viewer = start(ImageViewActivity.class, delivered(view.intent));
        // Toggles the picture on screen: paths[1] is added, then after paging to item 0, paths[0]
        // is removed.
        viewer.findViewById(R.id.num).performClick();
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(0);
        viewer.findViewById(R.id.num).performClick();
        viewer.actionClose(null);
        // The viewer's result replaces the picker's selection, so only paths[1] is returned.
        shadowOf(picker).receiveResult(view.intent, Activity.RESULT_OK, delivered(shadowOf(viewer).getResultIntent()));
        picker.launchForward(null);
        assertEquals(List.of(paths[1]), result(picker, "image_list"));
    }

    @Test
    public void deleteRemovesTheCurrentPictureAndReturnsTheRest() {
        // Opens on position 1 of the three paths.
        ActivityController<ImageDeleteActivity> screen = Robolectric.buildActivity(ImageDeleteActivity.class, new Intent()
                .putExtra("key_intent_action", 1).putExtra("key_intent_urls", paths).putExtra("key_intent_position", 1)).setup();
        ImageDeleteActivity delete = screen.get();
        assertEquals("2/3", ((TextView) delete.findViewById(R.id.indicator)).getText().toString());
        // launchForward deletes the current picture, paths[1].
        delete.launchForward(null);
        delete = screen.recreate().get(); // a rotation keeps the deletion and the picture shown
        // After recreate the count drops to two, and position 1 now shows paths[2] as 2/2.
        assertEquals("2/2", ((TextView) delete.findViewById(R.id.indicator)).getText().toString());
        delete.launchBack(null);
        // launchBack returns the remaining paths in order.
        assertEquals(List.of(paths[0], paths[2]), result(delete, "image_list"));
    }

    @Test
    public void albumListAndGridShowTheDeviceFoldersAndPictures() {
        ImageBucketActivity albums = start(ImageBucketActivity.class, new Intent().putExtra("can_add_image_size", 3));
        ListView list = albums.findViewById(R.id.listview);
        // Two buckets become two rows in either order, so the Camera row is located by name.
        assertEquals(2, list.getChildCount());
        int camera = "Camera".equals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString()) ? 0 : 1;
        // Camera holds pictures 0 and 1.
        assertEquals("2", ((TextView) list.getChildAt(camera).findViewById(R.id.count)).getText().toString());
        // Clicking the row starts the grid screen for that bucket, whose intent is copied and
        // launched.
        list.performItemClick(list.getChildAt(camera), camera, camera);
        ImageChooseActivity grid = start(ImageChooseActivity.class, delivered(shadowOf(albums).getNextStartedActivity()));
        // The grid shows only Camera's two pictures.
        assertEquals(2, ((GridView) grid.findViewById(R.id.gridview)).getChildCount());
    }

    @Test
    public void albumListOpensEmptyWhenTheMediaProviderGivesNoCursor() {
        // Null rows make query return no cursor; the album list still opens, with no rows.
        Media.rows = null;
        ImageBucketActivity albums = start(ImageBucketActivity.class, new Intent());
        assertEquals(0, ((ListView) albums.findViewById(R.id.listview)).getChildCount());
    }
}
