/*
 * Asks for a store rating in two steps. A first dialog offers Rate or Later; Rate opens a
 * non-cancelable confirmation whose Yes stores the "rate" flag as true and opens the app's store
 * page. showCenter() shows the first dialog unless the cache holds true for "action" or "rate", in
 * which case it calls onDone on the optional OnMyEvent. show() only finishes the activity, and
 * isRate() reads the flag; none of the dialog paths finish it.
 */
package team.v2.obj;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import plugin.code.R;

import team.v2.inter.OnMyEvent;

public class DialogRateMyAppNew {
    Activity mContext;
    OnMyEvent onMyEvent;

    public DialogRateMyAppNew(Activity activity, OnMyEvent onMyEvent) {
        mContext = activity;
        this.onMyEvent = onMyEvent;
    }

    public DialogRateMyAppNew(Activity activity) {
        mContext = activity;
    }

    /**
     * Finishes the activity without prompting.
     */
    public void show() {
        mContext.finish();
    }
    /**
     * True once a Yes in the confirmation has stored the flag.
     */
    public static boolean isRate(Context context){
       return MyCache.getBooleanValueByName(context, "rate", false);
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
        View v = View.inflate(mContext, R.layout.dialog_rate_app_new, null);
        TextView btnRate = v.findViewById(R.id.btnRate);
        TextView btnNoThanks = v.findViewById(R.id.btnLater);
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // onRate fires as soon as Rate is tapped, before the confirmation is answered, so
                // it does not mean the store was opened.
                showConfimRate();
                dialog.dismiss();
                if (onMyEvent != null) onMyEvent.onRate();
            }
        });
        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Storing false, like leaving the flag unset, makes showCenter prompt again next
                // time.
                MyCache.putBooleanValueByName(mContext, "rate", false);
                dialog.dismiss();
                if (onMyEvent != null) onMyEvent.onLater();
            }
        });

        // Runs on every dismissal, Rate and Later included; with no listener nothing happens and
        // the activity stays open.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onMyEvent != null) {
                    onMyEvent.onLater();
                }
            }
        });

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Rebuilt on each showConfimRate call.
     */
    AlertDialog.Builder builder;
    public void showConfimRate() {
        builder = new AlertDialog.Builder(mContext);
        View viewDialog = View.inflate(mContext, R.layout.dialog_confim_rate_app, null);
        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();
        // A transparent window lets only the inflated layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewDialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStoreToRate();
                dialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No leaves "rate" untouched, so the prompt returns on the next showCenter.
                dialog.dismiss();
            }
        });
        // Back press and outside taps do not close it; only Yes or No do.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Stores the flag before launching, so it is set whichever store link ends up opening.
     */
    private void openStoreToRate() {
        Toast.makeText(mContext, mContext.getString(R.string.sms_thank_you_rate), Toast.LENGTH_SHORT).show();
        MyCache.putBooleanValueByName(mContext, "rate", true);
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Without a store app to handle the market: link, ActivityNotFoundException falls back
            // to the store's web page.
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + mContext.getPackageName())));

        }
    }
}
