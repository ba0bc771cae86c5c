/*
 * Loads a per-screen ad configuration and runs interstitial, rewarded, banner and native ads
 * through the network classes, learning each result from an app-local broadcast named after the
 * screen. loadAdx fills the static TeamAdxLoaded list from cached JSON, or from the first table
 * cell of the page whose Base64-encoded address getSheetAdx supplies. getAdxByScreen picks a
 * screen's enabled entries in index order. The show paths register a receiver with listenAdx,
 * start the entry at one position, and on an Error broadcast move on to the next position through
 * showAdx. loadInterstitial and loadReward park the loaded ad in facebookAdx or admobAdx, where
 * the show methods look for it, so a load has to finish before the matching show call.
 */
package team.v2.remote;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import plugin.code.R;

import team.v2.adx.AdmobAdx;
import team.v2.adx.CrossAdx;
import team.v2.adx.FacebookAdx;
import team.v2.obj.Adx;
import team.v2.obj.MyCache;
import team.v2.obj.MyConnection;
import team.v2.obj.TeamPrinter;

public abstract class TeamAdxManager {
    /**
     * MyCache key for the raw config JSON. loadAdx reads it before going to the network, and the
     * background refresh overwrites it.
     */
    private static final String ADX_JSON = "adx_json";
    /**
     * Screen name of the dialog or page flow currently open, shared by all instances because it is
     * static. showAdxNext2 and showAdxBack return at once when asked for the same name again.
     */
    static String AdxLoading;
    /**
     * Parsed config shared by every manager. While it is null, loadAdx fetches it; once it is set,
     * it is never replaced, so a refreshed cache is only parsed when this field is null again.
     */
    public static ArrayList<Adx> TeamAdxLoaded = null;
    public static final boolean IS_TEST_ADS = false;
    /**
     * Network names compared with Adx.getNetwork() in the switch statements below.
     */
    public static final String CROSS = "cross";
    public static final String FACEBOOK = "facebook";
    public static final String ADMOB = "admob";

    /**
     * Format names compared with Adx.getFormat() in show. Only s_banner, full, banner and native
     * have a case there; any other format reaches the unsupported-format Error broadcast.
     */
    public static final String TYPE_S_NATIVE = "s_native";
    public static final String TYPE_S_FULL = "s_full";
    public static final String TYPE_S_BANNER = "s_banner";

    public static final String TYPE_REWARD = "reward";
    public static final String TYPE_NATIVE = "native";
    public static final String TYPE_FULL = "full";
    public static final String TYPE_BANNER = "banner";
    /**
     * Dialog built by showAdxNext2. Its dismiss listener releases the receiver, clears AdxLoading
     * and calls the close callback.
     */
    Dialog dialogAdx;
    /**
     * Receiver most recently passed to listenAdx; each call overwrites it.
     */
    public BroadcastReceiver mBroadcastReceiver;
    /**
     * Receiver of the latest loadReward call, kept in a field so the 20-second timer can
     * unregister it.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Every receiver is registered and unregistered on this context, so both calls hit the same
     * registration table.
     */
    protected Context context;
    /**
     * Facebook interstitial loaded by loadInterstitial. showInterstitial(OnShowInterLoaded) shows
     * it and then sets this back to null.
     */
    private FacebookAdx facebookAdx = null;
    /**
     * Set when a rewarded ad reports Loaded, so a later timer finish does not also report failure.
     */
    private boolean isRewardLoaded;
    /**
     * Holds the AdMob interstitial or rewarded ad from loadInterstitial or loadReward. showReward
     * only shows it when its rewarded video reports loaded.
     */
    private AdmobAdx admobAdx = null;


    public Context getContext() {
        return context;
    }

    public TeamAdxManager(Context mContext) {
        this.context = mContext;
    }

    /**
     * Calls onLoadAdx with true once TeamAdxLoaded is available, otherwise with false. When
     * offline, doInBackground returns without touching the list, so the result is false. A failed
     * fetch or parse is swallowed and gives the same result. When the list is already set, the
     * callback runs at once on the caller's thread.
     */
    public void loadAdx(final OnLoadAdx onLoadAdx) {
        if (TeamAdxLoaded == null) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    if (!MyConnection.isOnline(context)) {
                        return null;
                    }
                    try {
                        // A non-empty cached string is parsed without any network call; the
                        // network copy is fetched only after the callback, for later use.
                        String adx_json = MyCache.getStringValueByName(context, ADX_JSON);
                        if (!adx_json.equals("")) {
                            TeamAdxLoaded = new Gson().fromJson(adx_json, new TypeToken<ArrayList<Adx>>() {
                            }.getType());
                        } else {
                            // The subclass supplies the address in Base64, so it is decoded to
                            // text before Jsoup connects.
                            String url = decode(getSheetAdx());
                            TeamPrinter.e("url", url, getSheetAdx());
                            Connection conn = Jsoup.connect(url);
                            Document docs = conn.get();
                            // Only the text of the first td cell becomes the JSON. A page without
                            // cells throws here, the catch leaves the list null, and onPostExecute
                            // reports false.
                            Elements elements = docs.select("tr").select("td");
                            adx_json = elements.get(0).text();
                            MyCache.putStringValueByName(context, ADX_JSON, adx_json);
                            TeamAdxLoaded = new Gson().fromJson(adx_json, new TypeToken<ArrayList<Adx>>() {
                            }.getType());

                        }
                    } catch (Exception e) {

                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    // Reports true only when parsing produced a list.
                    if (TeamAdxLoaded != null && onLoadAdx != null) {
                        onLoadAdx.onLoader(true);

                        // Refresh the cached config in the background for the next launch
                        new Thread() {


                            // Writes only the cache and never TeamAdxLoaded, so the running
                            // process keeps the list it already parsed.
                            @Override
                            public void run() {
                                try {
                                    String url = decode(getSheetAdx());
                                    TeamPrinter.e("url", url, getSheetAdx());
                                    Connection conn = Jsoup.connect(url);
                                    Document docs = conn.get();
                                    Elements elements = docs.select("tr").select("td");
                                    String adx_json = elements.get(0).text();
                                    MyCache.putStringValueByName(context, ADX_JSON, adx_json);
                                } catch (Exception e) {

                                }
                            }
                        }.start();
                        // Returning here keeps the false callback below from firing as well.
                        return;
                    }
                    onLoadAdx.onLoader(false);
                }
            }.execute();


        } else {
            // The list is already parsed, so the call answers at once without a background step.
            if (onLoadAdx != null) {
                onLoadAdx.onLoader(true);

            }
        }
    }

    /**
     * Keeps entries whose screen equals the argument exactly and whose enable flag is true, then
     * sorts them ascending by getIndex. Positions in this list are the index arguments used
     * everywhere else. Example: entries with index 3 and 1 (enabled) and 2 (disabled) give [1, 3],
     * so position 1 is the entry with index 3. A null TeamAdxLoaded throws in the loop, and the
     * catch returns the empty list.
     */
    public static ArrayList<Adx> getAdxByScreen(final String screen) {
        ArrayList<Adx> adxByName = new ArrayList<>();
        try {
            for (Adx adx : TeamAdxLoaded) {
                if (adx.getScreen().equals(screen)) {
                    if (adx.getEnable()) {
                        adxByName.add(adx);
                    }
                }
            }
            // Collections.sort is stable, so entries with equal getIndex values keep their config
            // order.
            Collections.sort(adxByName, new Comparator<Adx>() {
                @Override
                public int compare(Adx o1, Adx o2) {
                    return o1.getIndex().compareTo(o2.getIndex());
                }
            });
        } catch (Exception e) {

        }
        return adxByName;

    }


    /**
     * Uses the platform default charset and Base64.DEFAULT, which wraps long output with line
     * breaks that decode accepts.
     */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    /**
     * Turns the getSheetAdx value back into the address text used by Jsoup.
     */
    public static String decode(String s) {
        return new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
    }

    /**
     * Loads the entry at one position of a screen's list and reports once. It reports true on the
     * first Loaded broadcast, or false when the config is missing or the position runs past the
     * list. Any other broadcast state clears both holders and recurses with index + 1. Example: a
     * screen with three entries tries positions 0, 1 and 2, then reports false at 3.
     */
    public void loadInterstitial(final Context mContext, final String screen, final int index, final OnInterState onInterState) {
        loadAdx(new OnLoadAdx() {
            @Override
            public void onLoader(boolean isLoaded) {
                if (!isLoaded) {
                    onInterState.onInterState(false);
                    return;
                }
                ArrayList<Adx> listAdxByScreen = getAdxByScreen(screen);
                if (index > listAdxByScreen.size() - 1) {
                    onInterState.onInterState(false);
                    return;
                }
                // The receiver is registered before the load starts, so a result broadcast sent
                // quickly by the network class is not missed.
                listenAdx(screen, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Adx adx = (Adx) intent.getSerializableExtra(screen);
                        if (adx.getAdxState() == Adx.AdxState.Loaded) {
                            onInterState.onInterState(true);
                            unlistenAction(this);
                            // Keeps only the holder of the network that delivered the ad, so
                            // showInterstitial(OnShowInterLoaded) shows that one.
                            switch (adx.getAdxNet()) {

                                case facebook:
                                    admobAdx = null;
                                    break;
                                case admob:
                                    facebookAdx = null;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Unregisters first, because the recursive call registers a fresh
                            // receiver on the same screen action.
                            unlistenAction(this);
                            facebookAdx = null;
                            admobAdx = null;
                            loadInterstitial(mContext, screen, index + 1, onInterState);
                        }
                    }

                });

                Adx adx = listAdxByScreen.get(index);
                if (adx == null)
                    return;
                if (!adx.getEnable())
                    return;
                // Only FACEBOOK and ADMOB entries start a load here; for any other network value
                // this call sends nothing.
                switch (adx.getNetwork()) {
                    case FACEBOOK:
                        facebookAdx = new FacebookAdx();
                        facebookAdx.loadInterstitial(mContext, adx);
                        break;
                    case ADMOB:
                        admobAdx = new AdmobAdx();
                        admobAdx.loadInterstitial(mContext, adx);
                        break;


                }
            }
        });
    }

    /**
     * Loads a rewarded ad through AdmobAdx for the entry at one position, whatever network the
     * entry names. Loaded reports true. An Error whose isNext is set retries at index + 1, and an
     * Error marked isLast reports false. If no Loaded arrives within 20 seconds, a timer reports
     * false.
     */
    public void loadReward(final Context context, final String screen, final int index, OnRewardState onRewardState) {
        // Reset on each call, including retries, so a success from an earlier attempt does not
        // mute this attempt's timeout.
        isRewardLoaded = false;

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Adx adx = (Adx) intent.getSerializableExtra(screen);
                if (adx.getAdxState() == Adx.AdxState.Loaded) {
                    unlistenAction(this);
                    onRewardState.onState(true);
                    isRewardLoaded = true;
                } else if (adx.getAdxState() == Adx.AdxState.Error) {
                    // isNext was set from the entry's position before loading. Example: with three
                    // entries, position 1 has next true and position 2 has next false.
                    if (adx.isNext()) {
                        unlistenAction(this);
                        loadReward(context, screen, index + 1, onRewardState);
                    }
                    // isLast is checked separately from isNext, so an Error can both trigger a
                    // retry and report false.
                    if (adx.isLast())
                        onRewardState.onState(false);
                }

            }
        };

        // Each call, retries included, starts its own 20-second timer, and every timer reads the
        // same isRewardLoaded flag.
        new CountDownTimer(TimeUnit.SECONDS.toMillis(20), 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (isRewardLoaded)
                    return;

                onRewardState.onState(false);
                // Unregisters whichever receiver the field holds at that moment, which is the one
                // from the latest call.
                unlistenAction(broadcastReceiver);
            }
        }.start();

        // Registered before loadAdx, so the result broadcast sent during loading is received.
        listenAdx(screen, broadcastReceiver);

        loadAdx(new OnLoadAdx() {
            @Override
            public void onLoader(boolean isLoad) {
                try {
                    ArrayList<Adx> listAdxByScreen = getAdxByScreen(screen);

                    Adx adx = listAdxByScreen.get(index);
                    // Marks whether another entry follows this position, for the Error handling in
                    // the receiver above.
                    if (listAdxByScreen.size() - 1 > index)
                        adx.setNext(true);
                    else adx.setNext(false);
                    if (adx == null)
                        return;
                    if (!adx.getEnable())
                        return;
                    admobAdx = new AdmobAdx();
                    admobAdx.loadReward(context, adx);

                } catch (Exception e) {
                    Adx adx = new Adx(screen);
                    adx.setEvent(Adx.AdxFormat.Reward, Adx.AdxState.Error, Adx.AdxNet.admob, adx.isNext());
                    sendAdxAction(context, adx);
                }
            }


        });

    }

    /**
     * Shows the rewarded ad only when admobAdx holds one that reports loaded. Every broadcast
     * state is passed to the caller until Dismiss or Error. Otherwise the caller gets a new Adx
     * for the screen with its state set to Error, and nothing is shown.
     */
    public void showReward(final String screen, final OnAdxState onAdxState) {

        if (admobAdx != null && admobAdx.getRewardedVideoAd().isLoaded()) {
            listenAdx(screen, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Adx adx = (Adx) intent.getSerializableExtra(screen);
                    onAdxState.onAdxState(adx);
                    // The ad ends with Dismiss, or with Error when it fails to show.
                    if (adx.getAdxState() == Adx.AdxState.Dismiss || adx.getAdxState() == Adx.AdxState.Error)
                        unlistenAction(this);
                }
            });
            admobAdx.showReward();
        } else {
            Adx adx = new Adx(screen);
            adx.setAdxState(Adx.AdxState.Error);
            onAdxState.onAdxState(adx);
        }
    }

    /**
     * Reduces the rewarded outcome to a boolean: true on Done, false on Error or Dismiss. The
     * receiver leaves on whichever of these comes first, so a Dismiss that follows Done is not
     * seen. Other states leave the receiver in place.
     */
    public void showReward(final OnShowRewardLoaded onShowRewardLoaded, final String screen) {

        if (admobAdx != null && admobAdx.getRewardedVideoAd().isLoaded()) {
            listenAdx(screen, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Adx adx = (Adx) intent.getSerializableExtra(screen);
                    switch (adx.getAdxState()) {
                        case Done:
                            unlistenAction(this);
                            onShowRewardLoaded.onShowRewardLoaded(true);
                            break;
                        case Error:
                            unlistenAction(this);
                            onShowRewardLoaded.onShowRewardLoaded(false);
                            break;
                        case Dismiss:
                            unlistenAction(this);
                            onShowRewardLoaded.onShowRewardLoaded(false);
                            break;
                    }
                }
            });
            admobAdx.showReward();
        } else {
            // No loaded rewarded ad, so the call fails without showing anything.
            onShowRewardLoaded.onShowRewardLoaded(false);
        }
    }


    public FacebookAdx getFacebookAdx() {
        return facebookAdx;
    }

    public AdmobAdx getAdmobAdx() {
        return admobAdx;
    }

    /**
     * Shows the loaded interstitial, checking Facebook first. It reports true as soon as the show
     * is requested, without waiting for the ad to appear. The holder is then cleared, so each
     * loaded ad is shown at most once; with neither holder set, it reports false.
     */
    public void showInterstitial(OnShowInterLoaded onShowInterLoaded) {
        if (facebookAdx != null) {
            facebookAdx.showInterstitialAdLoaded();
            if (onShowInterLoaded != null)
                onShowInterLoaded.onShowInterLoaded(true);
            facebookAdx = null;
        } else if (admobAdx != null) {
            admobAdx.showInterstitialAdLoaded();
            if (onShowInterLoaded != null)
                onShowInterLoaded.onShowInterLoaded(true);
            admobAdx = null;
        } else {
            if (onShowInterLoaded != null) {
                onShowInterLoaded.onShowInterLoaded(false);
            }
            return;
        }
    }

    /**
     * Used by show for the "full" format. The receiver unregisters on the first broadcast and, on
     * Error, restarts the chain at index + 1 through showAdx. A disabled entry also sends the
     * chain to the next position. CROSS entries show nothing here.
     */
    public void showInterstitial(final Context context, final int index, final Adx adx, final LinearLayout layoutAdx) {
        final String screen = adx.getScreen();
        try {
            listenAdx(screen, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unlistenAction(this);
                    Adx mAdx = (Adx) intent.getSerializableExtra(screen);
                    if (mAdx.getAdxState().equals(Adx.AdxState.Error)) {
                        showAdx(context, screen, index + 1, layoutAdx);
                    }
                }

            });
            if (adx != null && !adx.getEnable()) {
                showAdx(context, screen, index + 1, layoutAdx);
            }
            switch (adx.getNetwork()) {
                case FACEBOOK:
                    new FacebookAdx().showInterstitial(context, adx);
                    break;
                case ADMOB:
                    new AdmobAdx().showInterstitial(context, adx);
                    break;
                case CROSS:

                    break;
            }

        } catch (Exception e) {

        }
    }


    /**
     * Starting point of the display chain for one screen position, and the target of every retry.
     * It builds an unstored CrossAdx whose sheet value comes from getCross, with a Handler that
     * only does the default handling. It then makes sure the config is loaded and calls show
     * whether loading succeeded or not. Without a config, show finds an empty list and broadcasts
     * Error.
     */
    public synchronized void showAdx(Context context, String screen, int index, final LinearLayout layoutAdx) {
        new CrossAdx(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        }) {
            @Override
            protected String getSheetCross() {
                return getCross();
            }
        };

        loadAdx(new OnLoadAdx() {
            @Override
            public void onLoader(boolean isLoad) {
                show(context, screen, index, layoutAdx);
            }
        });

    }

    /**
     * Sends one Firebase event with the fixed name my_event, carrying the given key and value as
     * its only parameter.
     */
    public static void logFireBase(Context context, String key, String value) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString(key, value);
        mFirebaseAnalytics.logEvent("my_event", params);
    }

    /**
     * Native counterpart of showInterstitial with the same Error-to-next-position receiver. CROSS
     * entries use CrossAdx's native view, and that view is also the fallback when anything here
     * throws.
     */
    public void showNative(final Context context, final int index, final Adx adx, final LinearLayout layoutAdx) {

        try {
            listenAdx(adx.getScreen(), new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unlistenAction(this);
                    Adx mAdx = (Adx) intent.getSerializableExtra(adx.getScreen());
                    if (mAdx.getAdxState().equals(Adx.AdxState.Error)) {
                        showAdx(context, adx.getScreen(), index + 1, layoutAdx);
                    }
                }

            });
            if (adx != null && !adx.getEnable()) {
                showAdx(context, adx.getScreen(), index + 1, layoutAdx);
            }
            // A null adx throws on getNetwork, and the catch falls back to the cross native view.
            switch (adx.getNetwork()) {
                case FACEBOOK:
                    new FacebookAdx().showNative(context, adx, layoutAdx);
                    break;
                case ADMOB:
                    new AdmobAdx().showNative(context, adx, layoutAdx);
                    break;
                case CROSS:
                    CrossAdx.showNativeCross(context, adx, layoutAdx);
                    break;
            }
        } catch (Exception e) {
            CrossAdx.showNativeCross(context, adx, layoutAdx);
        }


    }

    /**
     * Banner flow for the "banner" format. AdMob entries get an adaptive banner, while
     * showS_Banner uses AdMob's plain banner.
     */
    public void showBanner(final Context context, final int index, final Adx adx, final LinearLayout layoutAdx) {

        final String screen = adx.getScreen();
        try {
            listenAdx(screen, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unlistenAction(this);
                    Adx mAdx = (Adx) intent.getSerializableExtra(screen);
                    if (mAdx.getAdxState().equals(Adx.AdxState.Error)) {
                        showAdx(context, screen, index + 1, layoutAdx);
                    }
                }

            });
            if (adx != null && !adx.getEnable()) {
                showAdx(context, screen, index + 1, layoutAdx);
            }
            switch (adx.getNetwork()) {
                case FACEBOOK:
                    new FacebookAdx().showBanner(context, adx, layoutAdx);
                    break;
                case ADMOB:
                    new AdmobAdx().showAdaptiveBanner(context, adx, layoutAdx);
                    break;
                case CROSS:
                    CrossAdx.showBannerCross(context, adx, layoutAdx);
                    break;
            }
        } catch (Exception e) {
            CrossAdx.showBannerCross(context, adx, layoutAdx);
        }


    }


    /**
     * Chooses the entry to display for a screen position and hands it to the handler for its
     * format. When it cannot, it broadcasts an Error Adx on the screen so listeners move on or
     * close. Checks run in order: purchase flag, connectivity, empty list, package match, format.
     * A position past the list throws, and the catch broadcasts Error with next false.
     */
    private void show(Context context, String screen, int index, final LinearLayout layoutAdx) {

        Adx adx = new Adx(screen);

        // A true boolean cached under the id_product string resource hides the ad area and reports
        // Error before any network work.
        if (MyCache.getBooleanValueByName(context, context.getResources().getString(R.string.id_product))) {
            layoutAdx.setVisibility(View.GONE);
            adx.setEvent(Adx.AdxFormat.Error, Adx.AdxState.Error, Adx.AdxNet.Error, adx.isNext());
            sendAdxAction(context, adx);
            return;
        }


        try {

            if (!MyConnection.isOnline(context)) {
                adx.setEvent(Adx.AdxFormat.Error, Adx.AdxState.Error, Adx.AdxNet.Error, false);
                sendAdxAction(context, adx);
                return;
            }

            ArrayList<Adx> listAdxByScreen = getAdxByScreen(screen);
            if (listAdxByScreen.size() == 0) {
                adx.setEvent(Adx.AdxFormat.Error, Adx.AdxState.Error, Adx.AdxNet.Error, false);
                sendAdxAction(context, adx);
                return;
            }


            // Indexing the sorted list, so this is the position-th enabled entry for the screen.
            adx = listAdxByScreen.get(index);
            if (listAdxByScreen.size() - 1 > index)
                adx.setNext(true);
            else adx.setNext(false);

            // Each entry names a package; an entry for another package is reported as an Error
            // that keeps its real isNext, so listeners can try the next position.
            if (!adx.getPk().equals(context.getPackageName())) {
                adx.setEvent(Adx.AdxFormat.Error, Adx.AdxState.Error, Adx.AdxNet.Error, adx.isNext());
                sendAdxAction(context, adx);
                return;
            }


            // Each handled format returns, so only formats without a case reach the code after the
            // try.
            switch (adx.getFormat()) {

                case TYPE_S_BANNER:
                    showS_Banner(context, index, adx, layoutAdx);
                    return;
                case TYPE_FULL:

                    showInterstitial(context, index, adx, layoutAdx);

                    return;
                case TYPE_BANNER:

                    showBanner(context, index, adx, layoutAdx);

                    return;
                case TYPE_NATIVE:
                    showNative(context, index, adx, layoutAdx);
                    return;


            }
        } catch (Exception e) {
            adx.setEvent(Adx.AdxFormat.Error, Adx.AdxState.Error, Adx.AdxNet.Error, false);
            sendAdxAction(context, adx);
            return;
        }

        // Unsupported format
        adx.setEvent(Adx.AdxFormat.Error, Adx.AdxState.Error, Adx.AdxNet.Error, false);
        sendAdxAction(context, adx);
    }

    /**
     * Flow for the s_banner format, matching showBanner except that AdMob entries use the plain
     * banner. CROSS entries and any exception fall back to CrossAdx's banner view.
     */
    private void showS_Banner(final Context context, final int index, final Adx adx, final LinearLayout layoutAdx) {
        final String screen = adx.getScreen();
        try {
            listenAdx(screen, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    unlistenAction(this);
                    Adx mAdx = (Adx) intent.getSerializableExtra(screen);
                    if (mAdx.getAdxState().equals(Adx.AdxState.Error)) {
                        showAdx(context, screen, index + 1, layoutAdx);
                    }
                }

            });
            if (adx != null && !adx.getEnable()) {
                showAdx(context, screen, index + 1, layoutAdx);
            }
            switch (adx.getNetwork()) {
                case FACEBOOK:
                    new FacebookAdx().showBanner(context, adx, layoutAdx);
                    break;
                case ADMOB:
                    new AdmobAdx().showBanner(context, adx, layoutAdx);
                    break;
                case CROSS:
                    CrossAdx.showBannerCross(context, adx, layoutAdx);
                    break;
            }
        } catch (Exception e) {
            CrossAdx.showBannerCross(context, adx, layoutAdx);
        }


    }


    /**
     * Starts the activity named by to from the given context; the from argument takes no part.
     */
    public void start(Context context, Class from, Class to) {
        context.startActivity(new Intent(context, to));

    }

    /**
     * Opens a full-screen light dialog that shows a loading view while the display chain runs
     * inside frame_adx. A Loaded banner or native ad reveals layout_adx, and Dismiss or a final
     * Error closes the dialog. Each dismissal, whether from the close button or a broadcast,
     * releases the receiver, clears AdxLoading and calls onCloseAdx.
     */
    public void showAdxNext2(final Context context, final String adx_name, final int index, final String message, final OnCloseAdx onCloseAdx) {

        // Stops a second dialog for the same screen while one is already open.
        if (adx_name.equals(AdxLoading))
            return;

        AdxLoading = adx_name;

        dialogAdx = new Dialog(context, android.R.style.Theme_Light);
        dialogAdx.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialog = View.inflate(context, R.layout.dialog_adx_full, null);
        final TextView tvLoading = dialog.findViewById(R.id.tvLoading);
        TextView tvAdx = dialog.findViewById(R.id.tvAdx);
        final LinearLayout layoutLoadConfig = dialog.findViewById(R.id.layout_load_config);
        final LinearLayout frameAdx = dialog.findViewById(R.id.frame_adx);
        final TextView btnClose = dialog.findViewById(R.id.btn_close);
        final LinearLayout layoutAdx = dialog.findViewById(R.id.layout_adx);


        layoutLoadConfig.setVisibility(View.VISIBLE);
        layoutAdx.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAdx.dismiss();
            }
        });

        // A non-empty message replaces the loading text and makes tvAdx visible.
        if (!message.isEmpty()) {
            tvLoading.setText(message);
            tvAdx.setVisibility(View.VISIBLE);
        }


        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) throws NullPointerException {
                Adx adx = (Adx) intent.getSerializableExtra(adx_name);
                // An Error on the last candidate ends the flow: the dialog closes only when isLast
                // is also set, and the broadcast is otherwise ignored.
                if (!adx.isNext())
                    switch (adx.getAdxState()) {
                        case Error:
                            if (adx.isLast()) {
                                dialogAdx.dismiss();
                            }
                            return;
                        default:
                            break;
                    }

                // AdxNet.Error marks failures that show detected itself (purchase, offline, empty
                // list, package, format) and not a network result.
                switch (adx.getAdxNet()) {
                    case Error:
                        if (adx.isLast()) {
                            dialogAdx.dismiss();
                        }
                        return;
                    default:
                        switch (adx.getAdxState()) {

                            case Loaded:
                                switch (adx.getAdxFormat()) {
                                    case Banner:
                                        layoutLoadConfig.setVisibility(View.GONE);
                                        layoutAdx.setVisibility(View.VISIBLE);
                                        break;
                                    case Native:
                                        layoutLoadConfig.setVisibility(View.GONE);
                                        layoutAdx.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                                return;

                            case Error:
                                if (adx.isLast()) {
                                    dialogAdx.dismiss();
                                }
                                return;
                            case Dismiss:

                                dialogAdx.dismiss();
                                return;
                            default:
                                return;
                        }
                }

            }
        };
        listenAdx(adx_name, receiver);

        dialogAdx.setContentView(dialog);
        // Not cancelable, so only the close button or a broadcast can dismiss the dialog and run
        // the cleanup.
        dialogAdx.setCancelable(false);


        dialogAdx.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                unlistenAction(receiver);
                AdxLoading = null;
                onCloseAdx.onCloseAdx();
            }
        });
        dialogAdx.show();
        // The chain starts after the dialog and receiver are in place, so its first broadcast is
        // received.
        showAdx(context, adx_name, index, frameAdx);
    }


    public interface OnInterState {
        void onInterState(boolean isLoaded);
    }

    public interface OnShowInterLoaded {
        void onShowInterLoaded(boolean isLoaded);
    }

    public interface OnShowRewardLoaded {
        void onShowRewardLoaded(boolean isLoaded);
    }


    public interface OnRewardState {
        void onState(boolean isLoaded);
    }

    /**
     * Value handed to CrossAdx as its sheet source in showAdx.
     */
    protected abstract String getCross();

    /**
     * Must return the config page address Base64-encoded, because loadAdx decodes it before
     * fetching.
     */
    protected abstract String getSheetAdx();

    public interface OnLoadAdx {
        void onLoader(boolean isLoad);
    }


    /**
     * Same flow as showAdxNext2, but the layout becomes the activity's own content and closing
     * finishes the activity. Here onCloseAdx runs when the ad reports Show, not on close, and the
     * receiver lives until the layout leaves the window. The context must be an Activity, or the
     * cast throws.
     */
    public void showAdxBack(final Context context, final String adx_name, final int index, final String message, final OnCloseAdx onCloseAdx) {

        if (adx_name.equals(AdxLoading))
            return;

        AdxLoading = adx_name;


        final Activity activity = (Activity) context;

        View dialog = View.inflate(context, R.layout.dialog_adx_full, null);
        final TextView tvLoading = dialog.findViewById(R.id.tvLoading);
        TextView tvAdx = dialog.findViewById(R.id.tvAdx);
        final LinearLayout layoutLoadConfig = dialog.findViewById(R.id.layout_load_config);
        final LinearLayout frameAdx = dialog.findViewById(R.id.frame_adx);
        final TextView btnClose = dialog.findViewById(R.id.btn_close);
        final LinearLayout layoutAdx = dialog.findViewById(R.id.layout_adx);


        layoutLoadConfig.setVisibility(View.VISIBLE);
        layoutAdx.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        if (!message.isEmpty()) {
            tvLoading.setText(message);
            tvAdx.setVisibility(View.VISIBLE);
        }


        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Adx adx = (Adx) intent.getSerializableExtra(adx_name);
                // Cleared on the first broadcast of any kind, so the duplicate guard only covers
                // the wait for the first result.
                AdxLoading = null;

                if (!adx.isNext())
                    switch (adx.getAdxState()) {
                        case Error:
                            if (adx.isLast()) {
                                activity.finish();
                            }
                            return;
                        default:
                            break;
                    }

                switch (adx.getAdxNet()) {
                    case Error:
                        if (adx.isLast()) {
                            activity.finish();
                        }
                        return;
                    default:
                        switch (adx.getAdxState()) {

                            // The ad is on screen: the caller is told, and the page stays in
                            // place.
                            case Show:
                                onCloseAdx.onCloseAdx();
                                return;
                            case Loaded:
                                switch (adx.getAdxFormat()) {
                                    case Banner:
                                        layoutLoadConfig.setVisibility(View.GONE);
                                        layoutAdx.setVisibility(View.VISIBLE);
                                        break;
                                    case Native:
                                        layoutLoadConfig.setVisibility(View.GONE);
                                        layoutAdx.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                                return;

                            case Error:
                                if (adx.isLast()) {
                                    activity.finish();
                                }
                                return;
                            default:
                                return;
                        }
                }

            }
        };
        listenAdx(adx_name, receiver);
        // The page leaves the window when its activity is destroyed, however it finishes.
        dialog.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Unregistering on detach ties the receiver's life to the page view.
                unlistenAction(receiver);
            }
        });

        // Replaces the activity's whole content view with the ad layout.
        activity.setContentView(dialog);


        showAdx(context, adx_name, index, frameAdx);
    }

    public interface OnCloseAdx {
        void onCloseAdx();
    }

    public interface OnAdxState {
        void onAdxState(Adx adx);
    }

    /**
     * Counts each screen and state pair in MyCache under a key like home_Error, adding 1 per call.
     * It then broadcasts the Adx as a serializable extra. Both the action and the extra key are
     * the screen name, and the package is set to this app, so listenAdx receivers for that screen
     * get it.
     */
    public static void sendAdxAction(Context context, Adx adx) {
        String key = adx.getScreen() + "_" + adx.getAdxState().name();
        MyCache.putIntValueByName(context, key, MyCache.getIntValueByName(context, key) + 1);
        Intent intent = new Intent();
        intent.setAction(adx.getScreen());
        intent.putExtra(adx.getScreen(), adx);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }


    /**
     * Registers the receiver for broadcasts whose action equals the screen name. From API 33 it is
     * registered as not exported, a flag older versions lack. A failed registration is only
     * logged.
     */
    public void listenAdx(String screen, BroadcastReceiver receiver) {
        try {
            mBroadcastReceiver = receiver;
            IntentFilter intentFilter = new IntentFilter(screen);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mBroadcastReceiver, intentFilter);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * only logged. So the timer and a receiver may both unregister the same receiver.
     */
    public void unlistenAction(BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an event with only the given name through Facebook's AppEventsLogger.
     */
    public static void event(Context context, String name) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(name);
    }

}
