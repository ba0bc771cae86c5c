/*
 * Asks the user to rate the app in the store through a custom dialog. show() and showCenter() both
 * skip the dialog when the cache holds true for "action" or "rate"; show() then finishes the
 * activity, while showCenter() calls onDone on the optional OnMyEvent. Tapping Rate stores "rate"
 * as true, opens the store page and finishes the activity. Tapping Later or dismissing stores
 * nothing true, so the dialog can appear again.
 */
package team.v2.obj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import plugin.code.R;

import team.v2.inter.OnMyEvent;

public class DialogRateMyApp {
    Activity mContext;
    /**
     * Optional; the one-argument constructor leaves it null, and then a dismissal finishes the
     * activity.
     */
    OnMyEvent onMyEvent;

    public DialogRateMyApp(Activity activity, OnMyEvent onMyEvent) {
        mContext = activity;
        this.onMyEvent = onMyEvent;
    }

    public DialogRateMyApp(Activity activity) {
        mContext = activity;
    }

    public void show() {
        boolean action = MyCache.getBooleanValueByName(mContext, "action", false);
        if (!action) {
            boolean rate = MyCache.getBooleanValueByName(mContext, "rate", false);
            if (!rate) {
                showDialog();
            } else
                mContext.finish();
        } else {
            mContext.finish();
        }

    }

    public void showCenter() {
        boolean action = MyCache.getBooleanValueByName(mContext, "action", false);
        if (!action) {
            boolean rate = MyCache.getBooleanValueByName(mContext, "rate", false);
            if (!rate) {
                showDialog();
            } else {
                if (onMyEvent != null) onMyEvent.onDone();
            }

        } else {
            if (onMyEvent != null) onMyEvent.onDone();
        }

    }

    private void showDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Comes before setContentView, since a window's features can only be requested before
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(mContext, R.layout.team_dialog_rate_app, null);
        TextView btnRate = v.findViewById(R.id.btnRate);
        TextView btnNoThanks = v.findViewById(R.id.btnLater);
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(mContext, mContext.getString(R.string.sms_thank_you_rate), Toast.LENGTH_SHORT).show();
                MyCache.putBooleanValueByName(mContext, "rate", true);
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // A market: link needs a store app; without one, ActivityNotFoundException
                    // sends the user to the store's web page instead.
                    mContext.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + mContext.getPackageName())));

                }
                // Finishes the activity even when a listener is set, unlike Later, which leaves it
                // open.
                mContext.finish();
                dialog.dismiss();
                if (onMyEvent != null) onMyEvent.onRate();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Storing false keeps the dialog eligible on later calls.
                MyCache.putBooleanValueByName(mContext, "rate", false);
                dialog.dismiss();
                if (onMyEvent != null) onMyEvent.onLater();
            }
        });

        // Runs on every dismissal, including those made by the two buttons, so onLater also
        // follows Rate and Later; with no listener the activity is finished here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onMyEvent != null) {
                    onMyEvent.onLater();
                } else
                    mContext.finish();
            }
        });
        RatingBar ratingBar = v.findViewById(R.id.mRatingBar);
        // The bar is preset to 5 of 5 stars in whole steps; the rating is not read here.
        ratingBar.setRating(5);
        ratingBar.setStepSize(1);
        ratingBar.setMax(5);
        ratingBar.setRating(5);
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.show();
    }
}
