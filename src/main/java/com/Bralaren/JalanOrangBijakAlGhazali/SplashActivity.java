/*
 * Runs the launch screen: onCreate checks the package name and connectivity, then either fetches a
 * remote JSON ad config with Volley or uses the AdConfig values already held, and finally calls
 * showAds. The fetched values are written into static AdConfig fields that showAds and AdManager
 * read afterwards, so on the online path showAds is called only from the response listener, after
 * the fetch. The success, parse-error, request-error and fallback ad paths all end in
 * startHomeAfterDelay, which opens HomeActivity after two seconds and finishes this screen.
 */
package com.Bralaren.JalanOrangBijakAlGhazali;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.aliendroid.alienads.AlienOpenAds;
import com.aliendroid.alienads.m_2;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AdConfig;
import app.ads.AdManager;

public class SplashActivity extends AppCompatActivity {
    /**
     * Shown when AdManager.packageName differs from the expected literal; Close only finishes this
     * activity, so nothing here opens HomeActivity.
     */
    private void showWrongPackageDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.baseline_warning_24);
        builder.setTitle(getString(R.string.wrong_pn));
        builder.setMessage(getString(R.string.wrong_pn_description));
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * All three checks must pass: false when there is no active network (null), or when one exists
     * but is not connected or not available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * Volley runs the GET in the background and calls the listeners on the main thread, so
     * onCreate returns before any AdConfig value changes.
     */
    private void loadAdConfig() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, AdManager.guideUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Expects a top-level object with an "Ads" array; a missing key here
                            // or any missing field below throws JSONException, which skips the ads
                            // and goes to the delayed home start.
                            JSONArray jsonArray = obj.getJSONArray("Ads");
                            // Every entry overwrites the same static fields, so with three entries
                            // the third one's values win; with an empty array no field changes and
                            // the earlier AdConfig values are kept.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = jsonArray.getJSONObject(i);
                                AdConfig.appStatus = jo.getString("status_app");
                                AdConfig.storeLink = jo.getString("link_redirect");
                                AdConfig.adNetwork = jo.getString("select_main_ads");
                                AdConfig.backupNetwork = jo.getString("select_backup_ads");
                                AdConfig.mainBannerId = jo.getString("main_ads_banner");
                                AdConfig.interstitialAdUnitId = jo.getString("main_ads_intertitial");
                                AdConfig.mainNativeId = jo.getString("main_ads_natives");
                                AdConfig.backupBannerId =jo.getString("backup_ads_banner");
                                AdConfig.backupInterstitialId = jo.getString("backup_ads_intertitial");
                                AdConfig.backupNativeId =jo.getString("backup_ads_natives");
                                AdConfig.admobOpenAdId = jo.getString("open_ads_admob");
                                AdConfig.alienOpenAdId = jo.getString("open_ads_alien");
                                AdConfig.maxOpenAdId = jo.getString("open_ads_max");
                                AdConfig.wortiseOpenAdId = jo.getString("open_ads_wortise");
                                AdConfig.initializeSdk = jo.getString("initialize_sdk");
                                AdConfig.initializeSdkBackup = jo.getString("initialize_sdk_backup_ads");
                                // Read with getInt, so a value that cannot be read as a number
                                // also throws JSONException and ends in the catch below.
                                AdConfig.interstitialInterval = jo.getInt("interval_intertitial");
                                AdConfig.keywordOne = jo.getString("high_paying_keyword_1");
                                AdConfig.keywordTwo = jo.getString("high_paying_keyword_2");
                                AdConfig.keywordThree = jo.getString("high_paying_keyword_3");
                                AdConfig.keywordFour = jo.getString("high_paying_keyword_4");
                                AdConfig.keywordFive = jo.getString("high_paying_keyword_5");
                            }

                            // This runs once, after all entries are read, so showAds sees the
                            // fetched network name.
                            AdManager.loadInterstitialAd(SplashActivity.this);
                            showAds();
                        } catch (JSONException e) {
                            // A malformed response still moves on to HomeActivity after the
                            // two-second delay instead of leaving the splash screen up.
                            startHomeAfterDelay();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures take the same path to HomeActivity; the toast
                        // shows the Volley error text.
                        startHomeAfterDelay();
                        Toast.makeText(SplashActivity.this, "Error"+error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        // A new queue is built on each call and used for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(stringRequest);
    }

    /**
     * Both buttons lead to HomeActivity and this activity finishes either way; Close finishes
     * before starting it, Reload starts it before finishing.
     */
    private void showNoInternetDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.baseline_network_check_24);
        builder.setTitle("Bad Connection");
        builder.setMessage("No internet access, please activate the internet to use the app!");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent back = new Intent(getBaseContext(), HomeActivity.class);
                startActivity(back);
            }
        });

        builder.setNegativeButton("Reload", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent resume = new Intent(getBaseContext(), HomeActivity.class);
                startActivity(resume);
                finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Chooses a path by the exact, case-sensitive string in AdConfig.adNetwork: "ADMOB" and
     * "APPLOVIN-M" start the home timer only from the listener's a() callback, "WORTISE" starts it
     * right after m_2.a, and any other value starts it at once. adNetwork must be non-null before
     * this runs, since equals is called on it.
     */
    private void showAds() {
        AlienOpenAds.b_2 adListener;
        if (AdConfig.adNetwork.equals("ADMOB")) {
            // Uses admobOpenAdId with the network name; the APPLOVIN-M branch below is identical
            // except that it passes maxOpenAdId.
            AlienOpenAds.h(AdConfig.admobOpenAdId, true, AdConfig.adNetwork);
            adListener = new AlienOpenAds.b_2() {
                @Override
                public void a() {
                    startHomeAfterDelay();
                }
            };
            AlienOpenAds.a_2.h(this, adListener);
        } else if (AdConfig.adNetwork.equals("APPLOVIN-M")) {
            AlienOpenAds.h(AdConfig.maxOpenAdId, true, AdConfig.adNetwork);
            adListener = new AlienOpenAds.b_2() {
                @Override
                public void a() {
                    startHomeAfterDelay();
                }
            };
            AlienOpenAds.a_2.h(this, adListener);
        } else if (AdConfig.adNetwork.equals("WORTISE")) {
            m_2.a(this, AdConfig.wortiseOpenAdId);
            startHomeAfterDelay();
        } else {
            startHomeAfterDelay();
        }
    }

    /**
     * The 2000 ms timer with 1000 ms ticks does nothing on tick; each call starts its own timer.
     */
    public void startHomeAfterDelay(){
        // Start your app main activity
        new CountDownTimer(2000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // this code will be executed after 2 seconds
                Intent i = new Intent(getBaseContext(), HomeActivity.class);
                // Finishing after starting HomeActivity removes the splash from the back stack, so
                // back does not return here.
                startActivity(i);
                finish();
            }

        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Called before the checks below, which read AdConfig.onlineConfig, AdConfig.checkPackage
        // and AdManager.packageName.
        AdManager.setupGuide(this);

        // Either fetch the remote ad config first, or go straight to the ads with the current config
        if(AdConfig.onlineConfig.equals("1")){
            // On a mismatch only the dialog is shown: no fetch, no interstitial load and no open
            // ad.
            if("com.Bralaren.JalanOrangBijakAlGhazali".equals(AdManager.packageName)) {
                if (isNetworkAvailable()) {
                    // showAds is not called here; it runs from the response listener once the
                    // config has been parsed.
                    loadAdConfig();
                } else {
                    showNoInternetDialog();
                }
            }else{
                showWrongPackageDialog();
            }
        }else{
            // With checkPackage "1" the same checks run, but they only show dialogs; execution
            // continues to the ad calls below whatever their result.
            if(AdConfig.checkPackage.equals("1")){
                if("com.Bralaren.JalanOrangBijakAlGhazali".equals(AdManager.packageName)) {
                    if (!isNetworkAvailable()) {
                        showNoInternetDialog();
                    }
                }else{
                    showWrongPackageDialog();
                }
            }
            // Uses the AdConfig values already in memory, since no fetch happens on this path.
            AdManager.loadInterstitialAd(this);
            showAds();
        }
    }
}
