/*
 * The home screen wires three buttons and Back. Generate sends the typed text and the chosen
 * format's position to GeneratorResultActivity. History opens HomeToHistory, Remove ads opens
 * IAPInstance, and Back opens AdExit instead of closing the screen.
 */
package com.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.core.activities.generator.GeneratorResultActivity;
import com.core.ads.AdExit;
import com.core.ads.HomeToHistory;
import com.core.ads.IAPInstance;
import com.core.qrcode.R;

/**
 * The home screen: text and a format to make a code of, history, remove ads; Back opens the exit
 * screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EditText etText = findViewById(R.id.etText);
        Spinner spFormat = findViewById(R.id.spFormat);
        // etText and spFormat are read inside the click, so the values sent are the ones showing
        // when Generate is pressed, not those at onCreate.
        findViewById(R.id.btnGenerate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, GeneratorResultActivity.class);
                // The text is sent exactly as typed, even when it is empty; nothing on this screen
                // checks it.
                intent.putExtra("CODE", etText.getText().toString());
                // The format's id is its position in R.array.formats, which GeneralHandler reads.
                intent.putExtra("FORMAT", spFormat.getSelectedItemPosition());
                startActivity(intent);
            }
        });
        findViewById(R.id.btnHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, HomeToHistory.class));
            }
        });
        findViewById(R.id.btnRemoveAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IAPInstance.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this screen; it stays in the task under
        // AdExit.
        startActivity(new Intent(this, AdExit.class));
    }
}
