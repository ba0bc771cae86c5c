/*
 * Runs the QR generator path in Robolectric. generate() fills MainActivity's text field and format
 * spinner and clicks Generate to capture the intent. result() builds GeneratorResultActivity from
 * that intent and idles the main looper, and history() opens HistoryActivity and lays out its
 * list. Tests chain these helpers to check result images, history rows, encoding failures and the
 * save button, which writes a PNG under the external cache dir and then offers a share.
 */
package com.core;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.core.activities.HistoryActivity;
import com.core.activities.MainActivity;
import com.core.activities.generator.GeneratorResultActivity;
import com.core.qrcode.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The QR app as a user runs it: make a code, its result, history, save and share.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeGeneratorTest {
    /**
     * JUnit makes a new test instance for each test, so this field holds the current test's
     * Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** AndroidViewModelFactory keeps its first Application; each test has a new one. */
    @Before
    public void forgetTheLastTestsApplication() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Nulling the private static field makes the next factory lookup build a fresh one on the
        // current Application; if sInstance is renamed in the lifecycle library, getDeclaredField
        // throws.
        instance.set(null, null);
    }

    /** Types the text on MainActivity, picks the format and presses Generate. */
    private Intent generate(String text, String format) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etText)).setText(text);
        Spinner spinner = main.findViewById(R.id.spFormat);
        // The spinner is driven by index, the position of the name in R.array.formats, so the name
        // must match an entry of that array exactly.
        spinner.setSelection(Arrays.asList(app.getResources().getStringArray(R.array.formats)).indexOf(format));
        main.findViewById(R.id.btnGenerate).performClick();
        // Gives the intent the Generate click started, or null if the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private GeneratorResultActivity result(String text, String format) {
        GeneratorResultActivity activity = Robolectric.buildActivity(GeneratorResultActivity.class, generate(text, format)).setup().get();
        // Idling runs what the activity queued on the main looper while starting, so callers see
        // its settled image, toast or finish.
        idleMainLooper();
        return activity;
    }

    private ListView history() {
        ListView list = Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.lvHistory);
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the list first measures to the
        // size it wants before the fixed 1000 by 2000 layout.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String rowText(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row for the position, whichever
        // rows the ListView has drawn.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void codesOfTwoFormatsShowTheirImagesAndBothRowsListNewestFirst() {
        Intent intent = generate("hello", "QR_CODE");
        assertEquals(GeneratorResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hello", intent.getStringExtra("CODE"));

        GeneratorResultActivity qr = result("hello", "QR_CODE");
        assertFalse(qr.isFinishing());
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.resultImage)).getDrawable()).getBitmap());
        LinearLayout ads = qr.findViewById(R.id.ll_adx);
        assertEquals(1, ads.getChildCount());

        GeneratorResultActivity code128 = result("12345", "CODE_128");
        assertFalse(code128.isFinishing());
        assertNotNull(((ImageView) code128.findViewById(R.id.resultImage)).getDrawable());

        ListView list = history();
        // Rows come newest first: the CODE_128 code, made second, sits at position 0.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("CODE_128", rowText(list, 0, R.id.tvFormat));
        assertEquals("12345", rowText(list, 0, R.id.tvCode));
        assertEquals("QR_CODE", rowText(list, 1, R.id.tvFormat));
        assertTrue(rowText(list, 1, R.id.tvDate).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void everyFormatThePickerOffersGivesItsImageAndItsRow() {
        Spinner spinner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.spFormat);
        // The i-th text is paired with the i-th format the spinner lists and must be valid for it,
        // so reordering R.array.formats means reordering these texts too.
        String[] texts = {"hello", "123", "ABC", "ABC", "abc", "hello", "1234567", "123456789012", "1234", "12345678901", "0123456"};
        assertEquals(texts.length, spinner.getAdapter().getCount());
        for (int i = 0; i < texts.length; i++) {
            String format = spinner.getAdapter().getItem(i).toString();
            GeneratorResultActivity activity = result(texts[i], format);
            assertFalse(format, activity.isFinishing());
            assertNotNull(format, ((ImageView) activity.findViewById(R.id.resultImage)).getDrawable());
        }
        assertEquals(texts.length, history().getAdapter().getCount());
    }

    @Test
    public void textThatCannotBeEncodedGivesItsToastClosesAndWritesNoRow() {
        // 8000 characters exceed the 2953 bytes the largest QR code can hold, so encoding fails
        // with the data-too-big toast.
        char[] tooLong = new char[8000];
        Arrays.fill(tooLong, 'x');
        assertTrue(result(new String(tooLong), "QR_CODE").isFinishing());
        assertEquals(app.getString(R.string.toast_error_data_to_big), ShadowToast.getTextOfLatestToast());

        // EAN-13 encodes digits only, so letters give the generic generation error instead.
        assertTrue(result("not digits", "EAN_13").isFinishing());
        assertEquals(app.getString(R.string.error_generate), ShadowToast.getTextOfLatestToast());

        assertEquals(0, history().getAdapter().getCount());
    }

    @Test
    public void saveWithPermissionWritesThePngThenSharesItThroughTheFileProvider() {
        // Granting the permission first lets the save click write at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GeneratorResultActivity activity = result("share me", "QR_CODE");
        Button btnSave = activity.findViewById(R.id.btnSave);
        btnSave.performClick();

        File[] saved = new File(activity.getExternalCacheDir(), "QR Code").listFiles();
        assertEquals(1, saved.length);
        // The name carries only day, month, year, hour and minute, so two saves in the same minute
        // would share a name.
        assertTrue(saved[0].getName().matches("\\d{1,2}\\.\\d{1,2}\\.\\d{4} \\d{1,2}-\\d{1,2}\\.png"));
        assertTrue(saved[0].length() > 0);
        assertEquals(app.getString(R.string.toast_save), ShadowToast.getTextOfLatestToast());

        // After a successful save the same button shares the saved file instead of saving again.
        btnSave.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.core.qrcode.provider", uri.getAuthority());
        assertEquals(uri, share.getData());
        assertEquals("image/png", share.getType());
        // The content URI comes from the FileProvider authority checked above, and this read-grant
        // flag lets the receiving app open it.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void saveThatCannotWriteTheFileSaysSoAndOffersNoShare() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GeneratorResultActivity activity = result("no folder", "QR_CODE");
        // A plain file named QR Code now takes the folder's path, so the folder cannot be made and
        // saving fails; createNewFile returns true only if nothing was there before.
        assertTrue(new File(activity.getExternalCacheDir(), "QR Code").createNewFile());
        Button btnSave = activity.findViewById(R.id.btnSave);
        btnSave.performClick();

        assertEquals(app.getString(R.string.toast_save_failed), ShadowToast.getTextOfLatestToast());
        // After a failed save the button keeps its save label, and a second click starts no share
        // intent.
        assertEquals(app.getString(R.string.btn_save), btnSave.getText().toString());
        btnSave.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveAsksForPermissionAndADenialGivesItsToast() {
        GeneratorResultActivity activity = result("denied", "QR_CODE");
        activity.findViewById(R.id.btnSave).performClick();
        // Without a grant the click only requests WRITE_EXTERNAL_STORAGE, and the request code is
        // read back so the answers below match that request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.toast_permission_needed), ShadowToast.getTextOfLatestToast());
        assertNull(new File(activity.getExternalCacheDir(), "QR Code").listFiles());

        // A later grant answering the same request code saves the file without another click.
        activity.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, new File(activity.getExternalCacheDir(), "QR Code").listFiles().length);
    }
}
