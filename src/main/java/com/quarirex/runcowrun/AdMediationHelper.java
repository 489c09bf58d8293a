/*
 * Chooses which ad network shows an interstitial or offer wall, weighting each choice by ratios
 * held in a static map. onCreate seeds every ratio at 0.5 and starts a background HTTP fetch that
 * may replace them from a JSON reply. It then starts the AppBrain, MobileCore and AppLovin SDKs.
 * displayAds rolls a random float against the AppLovin ratio, and onBackPressed rolls against the
 * AppBrain ratio to pick AppBrain or a StartApp ad. onResume keeps one StartApp ad loaded, and
 * this object receives its load events, so a failure steers the back-press path to AppBrain.
 */
package com.quarirex.runcowrun;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.appbrain.AppBrain;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.ironsource.mobilcore.MobileCore;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdMediationHelper implements AdEventListener {
	public static final String TAG  = "Photaf";

    // Interstitial unit id
	static final String MY_INTERSTITIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";      

	/**
	 * Games-played count and server folder name; both are used only in the ad-config request URL
	 * that LoadAdsInfoTask builds.
	 */
	private int mGamesPlayed;
	private String mWebDirName;
    
    /**
     * A Handler made with no looper argument binds to the thread that builds the helper, so
     * displayAds runs its work on that thread; the activity builds the helper in onCreate, on the
     * UI thread.
     */
    private Handler mHandler = new Handler();
    
    // Keys of the ad network ratios
    static final String ADS_MOBILE_CORE = "MobileCore";   
    static final String ADS_APPLOVIN = "Applovin";   
    static final String ADS_APPBRAIN = "AppBrain";   
    
    /**
     * Static and concurrent because the background fetch writes it while UI-thread code reads it.
     * Each value is compared with nextFloat, which lies in [0, 1), so 0 never picks that network
     * and 1 or more always does.
     */
    private static Map<String,Float> sAdsRatio = new ConcurrentHashMap<String,Float>();
    
    /**
     * Per-instance guard, so seeding and fetching happen once per helper; a new helper still
     * resets the shared map to 0.5 and fetches again.
     */
    private boolean mInitialized;
    
    private AppLovinSdk mApplovinSDK;
    
    /**
     * Built in onCreate and handed to AppLovin by displayAds; a received ad renders in
     * interstitialView, and a failure falls back to the MobileCore offer wall.
     */
    private AppLovinAdLoadListener mLoadCallback;
    
    // Activity used to show the ads
    private Activity mActivity;
    
    private AppLovinInterstitialAdDialog interstitialView;
    
    /**
     * Held from onResume, which creates and loads it, until onBackPressed shows it once and drops
     * it.
     */
    private StartAppAd startAppAd = null;
    /**
     * Set by the StartApp failure callback; while true, onBackPressed shows AppBrain in place of
     * StartApp.
     */
    private boolean mFailedToReceiveStartAppAd = false; 
    /**
     * True on API level 8 or lower, where every MobileCore call in this class is skipped.
     */
    boolean mIsOldAndroid = false;   
	//-----------------------------------------------------------
    public AdMediationHelper(Activity activity, int gamesPlayed, String webDirName)
    {
	    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
		    	mIsOldAndroid = true; 	
	    }
	    
    	mActivity = activity;
    	mGamesPlayed = gamesPlayed;
    	mWebDirName = webDirName;
    }
    
    public Random mRandom = new Random();
    
    
	//-----------------------------------------------------------
    public void onBackPressed()
    {
    	try
    	{
            Float appBrainRatio = sAdsRatio.get(ADS_APPBRAIN);
            
            // Pick AppBrain or StartApp by the configured AppBrain ratio
            float r = mRandom.nextFloat();
            // Example: with the default AppBrain ratio of 0.5, r = 0.31 shows AppBrain and r =
            // 0.74 goes to the StartApp branch.
            if (r < appBrainRatio)
            {                    	
            	AppBrain.getAds().showInterstitial(mActivity);
            }
            else 
            {
        	    // StartApp is used only if onResume has loaded an ad and no load failure was
        	    // reported; otherwise AppBrain fills the slot.
        	    if (startAppAd!=null && !mFailedToReceiveStartAppAd)
        	    {
        	    	startAppAd.onBackPressed();
        	    	// Dropping the shown ad lets the next onResume create and load a fresh one.
        	    	startAppAd = null;
        	    }
        	    else
        	    {        	    	
                	AppBrain.getAds().showInterstitial(mActivity);
        	    }
            }    			
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}        	
    }
    
    //**************************************
    // StartApp methods
	//-----------------------------------------------------------
	public void onResume() 
	{
    	try
    	{
    	    // A new ad is made only when none is held, so repeated resumes don't replace an ad
    	    // still waiting to be shown.
    	    if (startAppAd==null)
    	    {
    	    	startAppAd = new StartAppAd(mActivity);
    	    	startAppAd.onResume();
    	    	// The helper hears of a failed load, which makes onBackPressed use AppBrain instead.
    	    	startAppAd.loadAd(this);
    	    }
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}        		
	}

	//-----------------------------------------------------------
	public void onStart() 
	{
	}
    
    
	//-----------------------------------------------------------
    public void onCreate()
    {
    	// Defaults go in before the fetch starts, so displayAds and onBackPressed have ratios to
    	// read while the request runs or if it fails.
    	if (!mInitialized)
    	{
    		mInitialized = true;
    		
    		// initialize data
    		sAdsRatio.put(ADS_APPLOVIN,0.5f);
    		sAdsRatio.put(ADS_MOBILE_CORE,0.5f);
    		sAdsRatio.put(ADS_APPBRAIN,0.5f);
    		loadAdsRatioAsynch();
    	}
        
    	try
    	{
	        // AppBrain init
	        AppBrain.init(mActivity); 
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	try
    	{
    		if (!mIsOldAndroid)
    		{
		        // MobileCore init
		        MobileCore.init(mActivity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION , MobileCore.AD_UNITS.ALL_UNITS);
    		}
	        
    	}    	
	    catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	try
    	{
	        // Applovin init
	        AppLovinSdk.initializeSdk( mActivity );
	        mApplovinSDK = AppLovinSdk.getInstance(mActivity);

	    	    // The listener must exist before displayAds asks AppLovin for an ad; adReceived
	    	    // draws through interstitialView, which is created just below.
	    	    mLoadCallback = new AppLovinAdLoadListener() 
	    	    {
	    	        @Override
	    	        public void adReceived(AppLovinAd ad) 
	    	        {
	            	    Log.d(TAG, "Received ad");	            	    
	            	    interstitialView.showAndRender(ad);
	    	        }
	
	    	        // When an AppLovin load fails, the MobileCore offer wall is shown instead,
	    	        // except on old Android.
	    	        @Override
	    	        public void failedToReceiveAd(int errorCode) 
	    	        {
	    	            Log.e(TAG, "Failed to receive ad with error code " + errorCode);	            	    
	    	            
	    	            if (mRandom.nextFloat() < 0.75f)
	    	            {
	    	            	 if (!mIsOldAndroid)
	 	    	              MobileCore.showOfferWall( mActivity, null );
	    	            }
	    	            else
	    	            {
	    	            	 if (!mIsOldAndroid)
	 	    	              MobileCore.showOfferWall( mActivity, null );
	    	            }
	    	        }
	    	    };

    	    interstitialView = AppLovinInterstitialAd.create(mApplovinSDK, mActivity);
            
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}        	
        
    }
    
	//-----------------------------------------------------------
    public void displayAds() 
    {
    	// The body runs later on the handler's thread rather than inside the caller's stack.
    	mHandler.post(new Runnable() 
    	{
			@Override
			public void run() 
			{
		    	try
		    	{
		    		// Each ratio falls back to 0.5 if its key is missing from the map.
		    		float[] ratio = {0.5f,0.5f};
		    		if (sAdsRatio.containsKey(ADS_APPLOVIN))
		    		{
		    			ratio[0] = sAdsRatio.get(ADS_APPLOVIN);
		    		}
		    		
		    		if (sAdsRatio.containsKey(ADS_MOBILE_CORE))
		    		{
		    			ratio[1] = sAdsRatio.get(ADS_MOBILE_CORE);
		    		}
		    		
		            float r = mRandom.nextFloat();
		            // Example: with an AppLovin ratio of 0.8, r = 0.65 requests a new AppLovin
		            // interstitial. r = 0.9 shows the MobileCore offer wall if it is ready, or
		            // else AppLovin's own interstitial.
		            if (r < ratio[0])
		            {
		            	mApplovinSDK.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, mLoadCallback );
		            }	
		            else 
		            {
			            if (!mIsOldAndroid && MobileCore.isOfferwallReady() )
			            {
			            	MobileCore.showOfferWall( mActivity, null );
			            }
			            else
			            {
			            	AppLovinInterstitialAd.show(mActivity);
			            }
		            }	
		    	}
		    	catch (Exception e)
		    	{
		    		e.printStackTrace();
		    	}        	
			}
    	});

    }      
    
    // Loads the ad network ratios from the server in the background
 	private void loadAdsRatioAsynch() 
 	{
     	new LoadAdsInfoTask().execute();
 	}
 	
 	// Task for fetching the ad network ratios
 	class LoadAdsInfoTask extends AsyncTask<Object, Integer, Object> 
 	{
 		String locale;
 		LoadAdsInfoTask()
 		{
 			try
 			{
	 	    	locale = mActivity.getResources().getConfiguration().locale.getISO3Country(); 	 
	 	    	// A null country becomes an empty locale parameter.
	 	    	if (locale==null)
	 	    	{
	 	    		locale = "";
	 	    	}
 			}
 	    	catch (Exception e)
    		{
    			e.printStackTrace();
    		}        	 			
 		}
 		
     	protected Object doInBackground(Object... params) 
     	{		
        	try
        	{
        		String requestURL = "http://www.games.example/"+mWebDirName+"/ad_config.php?locale="+locale+"&gamesPlayed="+mGamesPlayed;
		        // A 5 s connect timeout and a 15 s read timeout limit how long a stalled server
		        // can block the task.
		        int timeoutConnection = 5000;
		        int timeoutSocket = 15000; 
		        
		        HttpParams httpParameters = new BasicHttpParams();
		        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection); 
		        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
         		HttpClient client = new DefaultHttpClient(httpParameters);
	            HttpGet request = new HttpGet(requestURL);
	     		
	     	    HttpResponse response = client.execute(request);
	     	    HttpEntity resEntity = response.getEntity();
	
	     	    if (resEntity != null) 
	     	    {    
	     	        String responseText = EntityUtils.toString(resEntity);
	     	        Log.v(TAG,"RESPONSE: "+responseText);
	     	        
		        	try
		        	{
			    	    // All three keys are read before any is stored, so text that isn't JSON,
			    	    // or a reply missing a key, throws here and leaves every ratio unchanged.
			    	    // Values are stored as sent, with no range check; a reply such as
			    	    // {"Applovin":0.3,"MobileCore":0.7,"AppBrain":0.2} replaces all three.
			    	    JSONObject jobject = new JSONObject(responseText);
			    	    Float applovinRatio = (float) jobject.getDouble(ADS_APPLOVIN);			    	    
			    	    Float mobileCoreRatio = (float) jobject.getDouble(ADS_MOBILE_CORE);
			    	    Float appBrainRatio = (float) jobject.getDouble(ADS_APPBRAIN);
			    	    sAdsRatio.put(ADS_APPLOVIN,applovinRatio);
			    	    sAdsRatio.put(ADS_MOBILE_CORE,mobileCoreRatio);
			    	    sAdsRatio.put(ADS_APPBRAIN,appBrainRatio);
 	     	        }
		        	catch (Exception e1)
		        	{
		        		e1.printStackTrace();
		        	}	
	     	        	     	    
	     	        // Releases the response body so its connection can be freed before the manager
	     	        // shuts down.
	     	        resEntity.consumeContent();
	     	    }	     	    
	     	    
	     	    client.getConnectionManager().shutdown();	        		 
        	}
        	catch (Exception e) 
        	{
        		e.printStackTrace();
        	}		
     		
     		return null;
     	}

 	}    
    //-------------------------------------
    // StartApp ad events
	public void onFailedToReceiveAd(Ad arg0) 
	{
    	try
    	{
    		Log.d(TAG, "StartApp: onFailedToReceiveAd");
    		// From this point, onBackPressed picks AppBrain instead of the StartApp ad.
    		mFailedToReceiveStartAppAd = true;
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}        	  		
	}

	//-----------------------------------------------------------
	public void onReceiveAd(Ad arg0) 
	{
		Log.d(TAG, "StartApp: onReceiveAd");
	}
}
