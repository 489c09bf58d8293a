/*
 * Hosts the Cocos2d-x game view and bridges it to Android services: preferences, Google Play
 * Billing, Flurry analytics, the ad helper, store and share intents, and a score upload. The
 * static entry points act through sGameActivity, which is set in onStart and cleared in onStop.
 * They post their work to the UI thread, and results go back through the declared native callbacks
 * such as onStoreLoaded and itemPurchased. onCreate must run first, because it opens the
 * preferences that every key lookup uses and builds the ad helper. Ads are shown from
 * showFullScreenAd and from finish only while the stored ad-removal flag isn't true.
 */
package com.quarirex.runcowrun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

@SuppressLint("NewApi")
public class GameActivity extends Cocos2dxActivity 
{	
    private static final String TAG = "RunCowRun";
    
    static final int RC_REQUEST = 10001;
    
    // In app purchase
	boolean mStoreReady = false;
	/**
	 * SKU of the purchase in progress, kept for the purchase listener's error report.
	 */
	String mPendingSku = "";
	// The ad removal that "boughtAdRemoval" records, the one in-app product
	static final String SKU_AD_REMOVAL = "adremoval";
	/**
	 * Built once by loadStoreInternal; later calls reuse it and only reconnect.
	 */
	BillingClient mBillingClient;
	// The store's items by SKU, as the last loadStore got them
	Map<String,SkuDetails> mStoreItems = new HashMap<String,SkuDetails>();
    
    // Ads mediation helper class
    private AdMediationHelper mMediation;
    
    public static final String PREFS_NAME = "GamePrefs";
		
	// Static members
	static SharedPreferences sGameSettings;
	/**
	 * The started activity; every static bridge call does nothing while it is null.
	 */
	static GameActivity sGameActivity = null;
    
    // Random number generator
    Random mRandom = new Random();
    
    private String mStatusText = "";
	
	private int mScore = 0;

	/**
	 * Loads the native library when the class is first used, before any native method below can be
	 * called.
	 */
	static
	{
        System.loadLibrary("game");
	}	

    /**
     * True only when the stored "boughtAdRemoval" value equals "true" in any letter case. A
     * missing key, the empty string returned before preferences open, or any other text gives
     * false.
     */
    public static boolean isBoughtAdRemoval()
    {    
    	boolean ret = false;
    	String val = getValueForKey("boughtAdRemoval");
        try 
        {
        	Log.d(TAG, "boughtAdRemoval Val is = "+val); 	
    		ret = (val == null) ? false : val.equalsIgnoreCase("true"); 	
    		Log.d(TAG, "boughtAdRemoval = "+ret);    		
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
		return ret;    
    }
	
	//-----------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
                
        // Must come before the getValueForKey calls below, which return an empty string while the
        // preferences are unset.
        sGameSettings = getApplicationContext().getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);

        int igamesPlayed = 0;
        try 
        {
        	String gamesPlayed = getValueForKey("gamesPlayed");
        	getValueForKey("itemsBought");
        	getValueForKey("highScore");
        	getResources().getConfiguration().locale.getISO3Country(); 

    		// A first run has no stored count and counts as 0. A non-numeric value throws in
    		// parseInt, is caught below and also leaves 0; a stored "7" gives 7.
    		if (gamesPlayed==null)
    			gamesPlayed="0";
    		
            igamesPlayed = Integer.parseInt(gamesPlayed);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
    	// The helper puts this count and folder name into its ad-config request. Its onCreate
    	// seeds ratios and starts the ad SDKs before onResume needs them.
    	mMediation = new AdMediationHelper(this,igamesPlayed,"flappycreature");
    	mMediation.onCreate();
	}

	//---------------------------------------------------------------
    void loadStoreInternal()
    {
    	// The client and its purchase listener are built once, but every call starts a new
    	// connection and a new product query.
    	if (mBillingClient == null)
    	{
    		mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
					// Only a paid purchase counts; a cancelled, failed or pending one is an error.
					if (result.getResponseCode() == BillingResponseCode.OK && purchases != null && !purchases.isEmpty()
							&& purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED)
					{
						// Only the first purchase in the list is examined, and its first SKU is
						// reported.
						itemPurchased(purchases.get(0).getSkus().get(0));
					}
					else
					{
						// A failed or cancelled result may carry no purchase, so the SKU
						// remembered by purchaseItemInternal names the failed item.
						itemPurchasedError(mPendingSku);
					}
				}
			}).build();
    	}
    	mBillingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				// A failed setup leaves mStoreReady false, so purchases are refused until a later
				// load succeeds.
				if (result.getResponseCode() != BillingResponseCode.OK)
				{
					onStoreError();
					return;
				}
				mStoreReady = true;
				// Queries only the ad-removal product, as an in-app item.
				SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(SKU_AD_REMOVAL))
						.setType(BillingClient.SkuType.INAPP).build();
				mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
						if (result.getResponseCode() != BillingResponseCode.OK || skuDetailsList == null)
						{
							onStoreError();
							return;
						}
						// Each returned item is cached for purchaseItemInternal and sent to native
						// code. onStoreLoaded follows after all of them, even when the list is
						// empty.
						for (SkuDetails details : skuDetailsList)
						{
							mStoreItems.put(details.getSku(), details);
							updateStoreItem(details.getSku(), details.getTitle(), details.getDescription(), details.getPrice());
						}
						onStoreLoaded();
					}
				});
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A dropped connection blocks purchases until loadStore connects again.
				mStoreReady = false;
			}
		});
    }

	//---------------------------------------------------------------
	void purchaseItemInternal(String sku)
	{
		SkuDetails details = mStoreItems.get(sku);
		// Reports an error at once, without opening the store, until the store is connected and
		// this SKU's details have been loaded.
		if (!mStoreReady || details == null)
		{
			itemPurchasedError(sku);
			return;
		}
		// Stored before the flow launches so the listener can name this SKU if it fails.
		mPendingSku = sku;
		// The answer comes to the PurchasesUpdatedListener set in loadStoreInternal.
		mBillingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(details).build());
	}

	//---------------------------------------------------------------
    @Override
    public void init() 
    {

        // Builds a full-screen frame around the GL view that Cocos2dxActivity renders into; the
        // renderer is attached after the view is added and before the frame becomes the content
        // view.
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(framelayout_params);

        mGLSurfaceView = onCreateView();
        mGLSurfaceView.setKeepScreenOn(true);
        
         // Cocos2dxGLSurfaceView
        framelayout.addView(mGLSurfaceView);

        mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        
        setContentView(framelayout);
    }
    
	//-----------------------------------------------------------
    @Override
    protected void onResume()
    {
        super.onResume();
        // Low-profile mode dims the system bars; the flag needs API level 14 or higher.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
        	getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }     
        
        // Lets the helper keep a StartApp ad loaded for the next back-press ad.
        mMediation.onResume();
    }

	//-----------------------------------------------------------
    @Override
    protected void onPause()
    {
        super.onPause();
    }

	//-----------------------------------------------------------
	@Override
    protected void onStart() {
        super.onStart();
        
        // From here until onStop, the static bridge methods can reach this activity.
        sGameActivity = this;
        
        // Flurry agent start session
        try {
	    	// Starts a Flurry session, which onStop ends.
	    	FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }                	
    }
 
	//-----------------------------------------------------------
    @Override
    protected void onStop() 
    {
        super.onStop();
        // Cleared so that posts queued after this see null and skip their work.
        sGameActivity = null;

        try 
        {
	        // Flurry session end
	        FlurryAgent.onEndSession(this);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }        
    }    
    
    @Override
    public void finish() {
        super.finish();
        try 
        {
        	 // Only a finish flagged as user-initiated shows an ad. The flag is cleared first, so
        	 // each such finish shows at most one.
        	 if (Cocos2dxActivity.sFinishCalledByUser)
        	 {
        		 Cocos2dxActivity.sFinishCalledByUser = false;
        		 
        		 // if user didn't buy ad removal then display ad
        		 if (!GameActivity.isBoughtAdRemoval())
        		 {
             		 mMediation.onBackPressed();
        		 }
        	 }
        }        	
        catch (Exception e) 
        {
            e.printStackTrace();
        }        		
    }    

	//-----------------------------------------------------------
    @Override
    public void onDestroy() 
    {
    	super.onDestroy();
    }
    
    //-----------------------------------------------------------
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }
    
    //---------------------------------------------------------------
    private boolean isSubsetOf(Collection<String> subset,
            Collection<String> superset) {
        // Returns false at the first element missing from superset; an empty subset gives true.
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
    
	//---------------------------------------------------------------
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	//---------------------------------------------------------------
    String mFriendIdForRequest = "";
    String mMessageForRequest = "";
    
	//-----------------------------------------------------------
    public static String getValueForKey(String key)
    {
        // Returns null when the key is absent, and an empty string when onCreate hasn't yet opened
        // the preferences.
        return sGameSettings != null ? sGameSettings.getString(key, null) : "";            		
    }
    
	//-----------------------------------------------------------
    public static void setValueForKey(String key, String val)
    {
		// Before onCreate the write is silently dropped; commit writes to storage before
		// returning.
		if (sGameSettings != null)
		{
		    SharedPreferences.Editor editor = sGameSettings.edit();
		    editor.putString(key,val);
		    editor.commit();
		}                				
    }

	//-----------------------------------------------------------
    public static void logEvent(final String eventName)
    {
    	// With no started activity the event is dropped rather than queued.
    	if (null != sGameActivity)
        {
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Log event to Flurry ---------
					FlurryAgent.logEvent(eventName);
														
				}
            });
        }
    }    
    
	//-----------------------------------------------------------
    public static void logEventStart(final String eventName)
    {
    	if (null != sGameActivity)
        {
    		// Starts a timed Flurry event that logEventEnd closes when given the same name.
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Log event to Flurry ---------
					FlurryAgent.logEvent(eventName, true);
														
				}
            });
        }
    }   
    
	//-----------------------------------------------------------
    public static void logEventEnd(final String eventName)
    {
    	if (null != sGameActivity)
        {
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Log event to Flurry ---------
		            FlurryAgent.endTimedEvent(eventName);
														
				}
            });
        }
    }    
        
	//-----------------------------------------------------------
    public static void showFullScreenAd()
    {
    	if (null != sGameActivity)
        {
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	            		try
	            		{
		            		// Both checks run again on the UI thread: onStop may clear the
		            		// activity after the post, and ad removal is read at show time.
		            		if (sGameActivity!=null && !isBoughtAdRemoval())
		            		{
		            			sGameActivity.mMediation.displayAds();	            		
		            		}
	            		}
	            		catch (Exception e)
	            		{
	            			e.printStackTrace();
	            		}
				}
            });
        }
    }        

    //**********************************************************************************
    //*************************** Native methods ***************************************
    public static native void onStoreLoaded(); 
    /**
     * Implemented in the native library loaded in the static block; the billing code calls them
     * with store and purchase results.
     */
    public static native void onStoreError(); 
    public static native void updateStoreItem(String sku, String title, String description, String price); 
    public static native void itemPurchased(String sku); 
    public static native void itemPurchasedError(String sku); 
    public static native void consumeStoreItem(String sku); 
    public static native void facebookGetFriendsCompleted(String accessToken, String userProfileIDs); 
    public static native void facebookGetFriendsError(); 
    
	//-----------------------------------------------------------
    public static void loadStore()
    {
    	if (null != sGameActivity)
        {
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again because the activity may have stopped between posting and
					// running.
					if (sGameActivity != null)
						sGameActivity.loadStoreInternal();
            	}
            });
        }
    }        

	//-----------------------------------------------------------
    public static void purchaseItem(final String sku)
    {
    	if (null != sGameActivity)
        {
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sGameActivity != null)
						sGameActivity.purchaseItemInternal(sku);
            	}
            });
        }
    }            

	//---------------------------------------------------------------
    public static void installNoograNuts()
    {
    	if (null != sGameActivity)
        {
    		GameActivity.sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	    			try
	    			{
		    			// Opens a Play Store listing through a market: URI. Nothing opens if no installed
		    			// app handles that scheme, or if onStop cleared sGameActivity after this was posted.
		    			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.noogranuts"));
		    			if (sGameActivity != null)
		    	    		sGameActivity.startActivity(goToMarket);
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();
	    			}
            	}
            });
        }
	}
    
	//---------------------------------------------------------------
	public static void installNoograNutsSeasons()
	{
		if (null != sGameActivity)
		{
			GameActivity.sGameActivity.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					try
					{
						// Works like installNoograNuts, but opens a different store listing.
						Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.noogranutsseasons"));
						if (sGameActivity != null)
							sGameActivity.startActivity(goToMarket);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	}	
    
	//---------------------------------------------------------------
    public static void installCasinoSpin()
    {
    	if (null != sGameActivity)
        {
    		GameActivity.sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	        		try
	        		{
		        		// Open the Play Store page of 'Casino Spin'
		        		final String storeLink = "market://details?id=com.example.casinospin";
		    			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(storeLink));
		    			if (sGameActivity != null)
		    	    		sGameActivity.startActivity(goToMarket);
	        		}
	        		catch (Exception e)
	        		{
	        			e.printStackTrace();
	        		}
            	}
            });
        }
	}    
	//---------------------------------------------------------------
    public static void installGomimi()
    {
    	if (null != sGameActivity)
        {
    		GameActivity.sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	        		try
	        		{
		        		// Open the Play Store page of 'Gomimi'
		        		final String storeLink = "market://details?id=com.example.gomimi";
		    			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(storeLink));
		    			if (sGameActivity != null)
		    	    		sGameActivity.startActivity(goToMarket);
	        		}
	        		catch (Exception e)
	        		{
	        			e.printStackTrace();
	        		}
            	}
            });
        }
	}    
	
	//---------------------------------------------------------------
    public static void watchYoutubeTrailer()
    {
    	if (null != sGameActivity)
        {
    		GameActivity.sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	        		// Open the trailer on YouTube
					String url = "http://www.youtube.com/watch?v=0W_o28DwsaQ";
					// Opens the trailer in whichever app handles the web link.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					if (sGameActivity != null)
						sGameActivity.startActivity(i);
	        		
            	}
            });
        }		
	}
	
	//---------------------------------------------------------------
    public static void showRateApp()
    {
    	if (null != sGameActivity)
        {
    		GameActivity.sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
	    			try
	    			{
		    			// Opens this game's own store page so the user can rate it.
		    			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.runcowrun"));
		    			if (sGameActivity != null)
		    	    		sGameActivity.startActivity(goToMarket);
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();
	    			}
            	}
            });
        }
	}
	

    public static void facebookShareText(final String textToShare) 
    {
    	if (null != sGameActivity)
        {
    		GameActivity.sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
                    try
                    {
                        // Shares the store link of the app; textToShare is not used

                        // Create intent to show chooser
                        Intent intent = new Intent(Intent.ACTION_SEND);

                        // Set the MIME type
                        intent.setType("text/plain");

                        // The fixed store link and subject go to whichever app the user picks in
                        // the chooser.
                        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.blueowl.flyingcreature");
                        intent.putExtra(Intent.EXTRA_SUBJECT,"Check out this cool game 'Flying Creature'");

                        // Create chooser
                        Intent chooser = Intent.createChooser(intent, "Share This App");

                        // Launch share menu
                        sGameActivity.startActivity(chooser);
                    }                    
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }        			
            	}
            });
        }
    }

	//---------------------------------------------------------------
    public static void postScore(final int score, final String userId, final String firstName, final String lastName)
    {
    	// Posts the score to the leaderboard in the background. Nothing happens if no activity is
    	// started.
    	if (null != sGameActivity)
        {
    		sGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sGameActivity == null)
						return;
					// ScoreParam and the task are inner classes, so both are created through the
					// activity instance.
					ScoreParam scoreParam = sGameActivity.new ScoreParam();
					scoreParam.score = score;
					scoreParam.userId = userId;
					scoreParam.firstName = firstName;
					scoreParam.lastName = lastName;
					// The upload runs off the UI thread, and the task is started from the UI
					// thread as AsyncTask expects.
					sGameActivity.new PostScoreLeaderboardTask().execute(scoreParam);
            	}
            });
        }
    }

    //**********************************************************************************        
	//-----------------------------------------------------------
   class PostScoreLeaderboardTask extends AsyncTask<ScoreParam, Integer, String> 
   {
       /**
        * Sends the four fields as a URL-encoded form POST and returns the reply body, or null if
        * the request or read failed.
        */
       protected String doInBackground(ScoreParam... params) 
       {
       	ScoreParam scoreParam = params[0];

       	HttpClient httpClient = new DefaultHttpClient();
       	HttpPost httpPost = new HttpPost("http://www.games.example/runcowrun/game_send_score.php");        
	            String s = null;
	            try {
	                // Add your data
	                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
	                nameValuePairs.add(new BasicNameValuePair("faceBookId", scoreParam.userId));
	                // The score travels as decimal text.
	                nameValuePairs.add(new BasicNameValuePair("score", Integer.toString(scoreParam.score)));
	                nameValuePairs.add(new BasicNameValuePair("firstName", scoreParam.firstName));
	                nameValuePairs.add(new BasicNameValuePair("lastName", scoreParam.lastName));
	                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
	                // Execute HTTP Post Request
	                HttpResponse response = httpClient.execute(httpPost);  
	                s = EntityUtils.toString(response.getEntity());
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }	            
	            // Reached whether or not the request succeeded, so the client's connections are
	            // always closed.
	            httpClient.getConnectionManager().shutdown();
	        return s;
       }
   }

   /**
    * Carries one upload's fields from postScore into the background task.
    */
   class ScoreParam
   {
   	public int score;
   	public String userId;
   	public String firstName;
   	public String lastName;  
   }
}
