/*
 * Loads a list of cross-promotion entries and shows one at random as a native or banner image that
 * opens its link when tapped. The constructor runs only when online. On a background task it fills
 * the shared static CROSS_LOAD from the cached JSON if there is one. Otherwise it uses the first
 * table cell of the page at the decoded getSheetCross() address, and failing that, the list
 * bundled in assets. It then signals the handler and refreshes the cache on a separate thread.
 * showNativeCross and showBannerCross read CROSS_LOAD, so they show something only after a load
 * has put entries in it, and they report every outcome through TeamAdxManager.sendAdxAction.
 */
package team.v2.adx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Random;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import plugin.code.R;

import team.v2.obj.Adx;
import team.v2.obj.Cross;
import team.v2.obj.MyCache;
import team.v2.obj.MyConnection;
import team.v2.obj.MyFile;
import team.v2.remote.TeamAdxManager;

/**
 * Subclasses supply only the sheet address; all loading is started by the constructor, so creating
 * an instance starts a load.
 */
public abstract class CrossAdx {
    /**
     * Shared by every instance and both static show methods; null until a load reaches loadCross,
     * and reassigned to a fresh list at the start of each load.
     */
    public static ArrayList<Cross> CROSS_LOAD;
    /**
     * Cache key under which the raw JSON text taken from the sheet is stored.
     */
    private static final String CROSS_JSON = "cross_json";

    /**
     * Returns the value handed to TeamAdxManager.decode to get the page address to fetch.
     */
    protected abstract String getSheetCross();

    public CrossAdx(final Context context, final Handler handler) {
        // Offline, nothing loads and the handler is never notified, so CROSS_LOAD keeps whatever
        // an earlier load left in it, or stays null.
        if (!MyConnection.isOnline(context)) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A cached copy is preferred over the network, so a start normally reads the
                    // list saved by the previous start's background refresh.
                    String json = MyCache.getStringValueByName(context, CROSS_JSON);
                    if (!json.equals("")) {
                        try {
                            loadCross(json, context);
                        } catch (Exception e) {
                            // A cached list that does not parse falls back to assets too
                            loadCross(MyFile.loadJSONCrossFromAsset(context), context);
                        }
                    } else {
                        try {
                            // The JSON is the text of the first td found inside tr rows; a page
                            // with no such cell throws on get(0) and falls back to assets.
                            Connection connection = Jsoup.connect(TeamAdxManager.decode(getSheetCross()));
                            Document doc = connection.get();
                            Element cell = doc.select("tr").select("td").get(0);
                            json = cell.text();
                            // The text is cached before it is parsed, so text that fails to parse
                            // stays cached and takes the assets path again on later starts, until
                            // a refresh overwrites it.
                            MyCache.putStringValueByName(context, CROSS_JSON, json);
                            loadCross(json, context);
                        } catch (Exception e) {
                            // Fall back to the list bundled in assets
                            loadCross(MyFile.loadJSONCrossFromAsset(context), context);
                        }
                    }
                } catch (Exception e) {
                    // Reached only when the assets fallback also throws; CROSS_LOAD then keeps
                    // whatever the failed attempt left.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Message 1 is sent whatever the outcome of the background work, so its receiver
                // cannot tell from it whether CROSS_LOAD has entries.
                if (handler != null)
                    handler.sendEmptyMessage(1);
                // Refresh the cached list for the next start
                new Thread() {
                    @Override
                    public void run() {
                        // Only the cache changes here; CROSS_LOAD is not touched and any failure
                        // is ignored.
                        try {
                            Connection connection = Jsoup.connect(TeamAdxManager.decode(getSheetCross()));
                            Document doc = connection.get();
                            Element cell = doc.select("tr").select("td").get(0);
                            String json = cell.text();
                            MyCache.putStringValueByName(context, CROSS_JSON, json);
                        } catch (Exception e) {
                        }
                    }
                }.start();

            }
        }.execute();
    }

    /**
     * Parses json as a list of Cross and keeps only the other apps' entries, and only when the
     * running app's own package appears as an appId. For example, a list for apps A, B and C
     * loaded in app B gives [A, C], while the same list loaded in app D gives an empty list.
     */
    private void loadCross(String json, Context context) {
        Gson gson = new Gson();
        ArrayList<Cross> crossList = gson.fromJson(json, new TypeToken<ArrayList<Cross>>() {
        }.getType());
        // Assigned before the loops, so a reader on another thread can see it empty or partly
        // filled; a parse failure above leaves the previous list in place.
        CROSS_LOAD = new ArrayList<>();
        boolean isListed = false;
        for (Cross cross : crossList) {
            if (cross.getAppId().equals(context.getPackageName())) {
                isListed = true;
            }
        }
        if (isListed) {
            for (Cross cross : crossList) {
                if (!cross.getAppId().equals(context.getPackageName())) {
                    CROSS_LOAD.add(cross);
                }
            }
        }

    }

    /**
     * Picks a random entry, shows its native image in layout in place of any existing children,
     * and reports Loaded then Show; any exception, including a null or empty CROSS_LOAD, reports
     * Error instead.
     */
    public static void showNativeCross(final Context context, final Adx adx, LinearLayout layout) {
        try {
            // nextInt(0) throws on an empty list, which routes to the Error branch.
            final Cross cross = CROSS_LOAD.get(new Random().nextInt(CROSS_LOAD.size()));
            View root = View.inflate(context, R.layout.team_layout_cross_native, null);
            // Glide loads the image asynchronously, so the Loaded and Show events below are sent
            // before the image is on screen.
            Glide.with(context).load(cross.getNativeAd()).into((ImageView) root.findViewById(R.id.img_adx));
            root.findViewById(R.id.img_adx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The click is reported before the link opens; a failure to start the
                        // activity is swallowed, so the click stays counted.
                        adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.AdClick, Adx.AdxNet.cross, true);
                        TeamAdxManager.sendAdxAction(context, adx);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(cross.getUrl()));
                        context.startActivity(i);
                    } catch (Exception e) {

                    }
                }
            });
            // The cross native layout is shown without its close control.
            root.findViewById(R.id.close).setVisibility(View.GONE);
            layout.removeAllViewsInLayout();
            layout.addView(root);
            adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Loaded, Adx.AdxNet.cross, true);
            TeamAdxManager.sendAdxAction(context, adx);
            adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Show, Adx.AdxNet.cross, true);
            TeamAdxManager.sendAdxAction(context, adx);
        } catch (Exception e) {
            adx.setEvent(Adx.AdxFormat.Native, Adx.AdxState.Error, Adx.AdxNet.cross, true);
            TeamAdxManager.sendAdxAction(context, adx);
        }
    }

    /**
     * Unlike the native path, Loaded is reported before an entry is picked, so a failed pick sends
     * Loaded followed by Error.
     */
    public static void showBannerCross(final Context context, final Adx adx, LinearLayout layout) {
        try {
            adx.setEvent(Adx.AdxFormat.Banner,Adx.AdxState.Loaded, Adx.AdxNet.cross,true);
            TeamAdxManager.sendAdxAction(context, adx);
            final Cross cross = CROSS_LOAD.get(new Random().nextInt(CROSS_LOAD.size()));
            View root = View.inflate(context, R.layout.team_layout_cross_banner, null);
            Glide.with(context).load(cross.getBannerAd()).into((ImageView) root.findViewById(R.id.img_adx));
            root.findViewById(R.id.img_adx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        adx.setEvent(Adx.AdxFormat.Banner,Adx.AdxState.AdClick, Adx.AdxNet.cross,true);
                        TeamAdxManager.sendAdxAction(context, adx);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(cross.getUrl()));
                        context.startActivity(i);
                    } catch (Exception e) {

                    }
                }
            });
            layout.removeAllViewsInLayout();
            layout.addView(root);
            adx.setEvent(Adx.AdxFormat.Banner,Adx.AdxState.Show, Adx.AdxNet.cross,true);
            TeamAdxManager.sendAdxAction(context, adx);
        } catch (Exception e) {
            adx.setEvent(Adx.AdxFormat.Banner,Adx.AdxState.Error, Adx.AdxNet.cross,true);
            TeamAdxManager.sendAdxAction(context, adx);
        }
    }

}
