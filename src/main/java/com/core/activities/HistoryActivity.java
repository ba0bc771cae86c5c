/*
 * Shows the stored history in a list. onCreate gets the activity's HistoryViewModel, takes one
 * snapshot of its rows through getAll, and hands that list to an ArrayAdapter whose getView fills
 * each row's three text views from a HistoryEntity. Rows inserted after onCreate appear only when
 * the screen is built again.
 */
package com.core.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.core.qrcode.R;
import com.core.utils.HistoryEntity;
import com.core.utils.HistoryViewModel;

/**
 * Lists the history, newest first, each row with its format, text and date.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // HistoryViewModel's constructor takes the Application, so the Android factory is needed
        // to build it; the provider keeps one instance for this activity across configuration
        // changes.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
        HistoryViewModel historyViewModel = new ViewModelProvider(this, factory).get(HistoryViewModel.class);
        ListView lvHistory = findViewById(R.id.lvHistory);
        lvHistory.setAdapter(new ArrayAdapter<HistoryEntity>(this, R.layout.item_history, historyViewModel.getAll()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A recycled row already holds the three text views, so it is reused and only its
                // texts are replaced.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_history, parent, false);
                HistoryEntity entity = getItem(position);
                ((TextView) row.findViewById(R.id.tvFormat)).setText(entity.getFormat());
                ((TextView) row.findViewById(R.id.tvCode)).setText(entity.getCode());
                ((TextView) row.findViewById(R.id.tvDate)).setText(entity.getDate());
                return row;
            }
        });
    }
}
