/*
 * Encodes the text passed in the launching intent as a barcode of the requested format, shows it,
 * records it in history, and lets the user save it as a PNG and then share it. onCreate reads the
 * extras, encodes with ZXing and keeps the result in the bitmap field. If encoding fails, it shows
 * a toast and finishes. Saving goes through requestPermission, which either calls saveQrCode
 * directly or waits for onRequestPermissionsResult. A successful save rewires the same button to
 * share the written file.
 */
package com.core.activities.generator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.core.qrcode.R;
import com.core.utils.GeneralHandler;
import com.core.utils.HistoryEntity;
import com.core.utils.HistoryViewModel;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import core.ads.callback.OnAdStateEvent;
import core.ads.objects.AdActivity;
import core.ads.objects.MyAd;
import core.ads.objects.TeamAdZone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

public class GeneratorResultActivity extends AdActivity {

    ImageView codeImage;
    Button btnSave;
    private String text2Code;
    private int formatInt;
    private BarcodeFormat format;
    /**
     * Shared by all instances; the pattern gives year.month.day followed by 24-hour time, and
     * addToDatabase stores that string as the history timestamp.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    MultiFormatWriter multiFormatWriter;
    /**
     * Set only after a successful encode in onCreate; saveQrCode compresses this bitmap, so saving
     * relies on onCreate having got that far.
     */
    Bitmap bitmap;
    /**
     * Request code that links requestPermissions in requestPermission to the check in
     * onRequestPermissionsResult.
     */
    final int REQ_EXTERNAL_STORAGE_PERMISSION = 97;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GeneralHandler generalHandler = new GeneralHandler(this);
        generalHandler.loadTheme();
        getSupportActionBar().hide();
        setContentView(R.layout.activity_generator_result);
        // Hands the ad container view to the ad manager under a zone id; the state callback is
        // left empty, so ad outcomes do not change this screen.
        getAdApp().getAdManager(this).loadAndShowAdToView("QRCodeGeneratorResult_Native(Banner)_7/12/20", findViewById(R.id.ll_adx), new TeamAdZone(this), new OnAdStateEvent() {
            @Override
            public void onEventAdState(MyAd myAd) {

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        codeImage = findViewById(R.id.resultImage);
        btnSave = findViewById(R.id.btnSave);


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        text2Code = intent.getStringExtra("CODE");
        // Bundle.getInt returns 0 when the FORMAT key is missing, and idToBarcodeFormat then maps
        // that id.
        formatInt = bundle.getInt("FORMAT");
        format = generalHandler.idToBarcodeFormat(formatInt);


        multiFormatWriter = new MultiFormatWriter();

        // Hints: UTF-8 so non-ASCII text survives, a one-module quiet zone, and error correction
        // level L, the lowest QR level, which leaves the most room for data.
        Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hintMap.put(EncodeHintType.MARGIN, 1);
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        try {

            // Requests a 1000 by 1000 matrix, and the writer scales the symbol to fit; text too
            // long for the chosen format throws WriterException.
            BitMatrix bitMatrix = multiFormatWriter.encode(text2Code, format, 1000, 1000, hintMap);
            //show qr bitmap
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

            // The history row is inserted as soon as encoding succeeds, before the bitmap is built
            // or shown.
            addToDatabase(text2Code, format.name());
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
            codeImage.setImageBitmap(bitmap);

        } catch (WriterException wEx) { //when data is too big
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.toast_error_data_to_big), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception e) {
            // Any other failure, for example a format MultiFormatWriter does not support (it
            // throws IllegalArgumentException), is logged and also closes the screen.
            Log.d("ERROR:", e.toString());
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.error_generate), Toast.LENGTH_SHORT).show();
            finish();
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving always passes through the permission check first.
                requestPermission();
            }
        });
        findViewById(R.id.imvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a history entry from the format name, the encoded text and the current time, then
     * inserts it through HistoryViewModel. The provider is scoped to this activity, so repeated
     * calls get the same view model instance.
     */
    public void addToDatabase(String newCode, String format) {
        String ts = dateFormat.format(new Timestamp(System.currentTimeMillis()));
        HistoryEntity historyEntity = new HistoryEntity(format, newCode, ts);

        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        ViewModelProvider provider = new ViewModelProvider(this, factory);
        HistoryViewModel historyViewModel = provider.get(HistoryViewModel.class);

        historyViewModel.insert(historyEntity);
    }


    private void saveQrCode() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);

        Random rand = new Random();
        // Two random numbers in 0..49 end the file name; for example day 5, MONTH 2, h 17 and w 42
        // give "QR Code/5.3.<year> 17-42.png".
        int h = rand.nextInt(50);
        int w = rand.nextInt(50);

        final String fname = "QR Code" + File.separator + day + "." + month + "." + year + " " + h + "-" + w + ".png";

        // The file goes in the app's external cache directory, and mkdirs creates the QR Code
        // subfolder when it is absent.
        final File file = new File(getExternalCacheDir().getAbsolutePath() + File.separator + fname);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            // compress returns false if it cannot write; if the stream cannot be opened, written
            // stays false.
            written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                // A file that could not be opened, written or closed is not offered for sharing.
                if (!written)
                    throw new IOException("Could not write " + file);
                Toast.makeText(this, getResources().getText(R.string.toast_save), Toast.LENGTH_LONG).show();
                // After a successful save the button becomes Share and its listener is replaced,
                // so later taps share this same file instead of saving again.
                btnSave.setText("Share");
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The authority is the package name plus .provider and must match a
                        // FileProvider declared with that authority whose paths cover the cache
                        // directory; otherwise getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(GeneratorResultActivity.this, GeneratorResultActivity.this.getPackageName() + ".provider", file);

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        // Lets the receiving app read the content URI without holding storage
                        // permission itself.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The MIME type comes from the provider, which for FileProvider is derived
                        // from the .png extension.
                        share.setDataAndType(uri, getContentResolver().getType(uri));
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getText(R.string.toast_save_failed), Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onRequestPermissionsResult(int permReqCode, @NonNull String[] perms, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permReqCode, perms, grantResults);
        // Only the first result is checked because exactly one permission is requested. Any other
        // outcome, including a different request code, shows the permission toast.
        if (permReqCode == REQ_EXTERNAL_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveQrCode();
        } else
            Toast.makeText(this, getResources().getText(R.string.toast_permission_needed), Toast.LENGTH_LONG).show();
    }

    private void requestPermission() {
        // If WRITE_EXTERNAL_STORAGE is already granted, the save runs at once; otherwise the
        // answer arrives later in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //permission granted, we can save the code
            saveQrCode();
        } else {
            //permission not granted, let's ask user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_EXTERNAL_STORAGE_PERMISSION);
        }
    }

    /**
     * Every menu item, not only Up, closes the activity and reports the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Respond to the action bar's Up/Home button
        finish();
        return true;

    }
}
