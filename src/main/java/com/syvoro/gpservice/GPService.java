/*
 * Puts Google Play billing (AIDL version 3), Play Games achievements and leaderboards, device and
 * locale queries, and the DetectTools, DetectRoot and DetectEmulator checks behind one shared
 * instance. InitGPService must run first: it stores the activity and the ActozAuth instance, then
 * starts the billing bind, whose callback sets mService later. InitGoogleApi then takes the Games
 * client from ActozAuth, and every Games call does nothing while that client is null. For billing,
 * SettingPurchaseID collects product IDs, then onProduct or GGetSkuDetails fetches their details
 * into m_ItemValue. The price and currency getters search that array.
 */
package com.syvoro.gpservice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import co.seworks.appsecure.DetectEmulator;
import co.seworks.appsecure.DetectRoot;
import co.seworks.appsecure.DetectTools;

import com.actoz.auth.ActozAuth;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GPService 
{
	public static final int EDITBOX_SHOW = 0;
	public static final int EDITBOX_HIDE = 1;
	/**
	 * REQUEST_LEADERBOARD is the request code for both leaderboard screens, so onActivityResult
	 * sees 105 for either one.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 104;
	public static final int REQUEST_LEADERBOARD  = 105;
	  
	private ActozAuth       mActozAuth = null;
	private GoogleApiClient mGoogleApiClient = null;	
	private IInAppBillingService mService;	
	public static GPService mInstance = null;  
	  
	/**
	 * Fixed capacity of 1000 product IDs; only the first m_nPurchaseIDCnt slots are filled and
	 * read.
	 */
	private String[] m_pPurchaseIDs = new String[1000];
	private int m_nPurchaseIDCnt    = 0;
	private Activity m_PurchaseActivity = null;     // 활동 객체
	/**
	 * m_bLog starts false and nothing in this class sets it true, so Log_i, Log_e and Log_w print
	 * nothing; AppSecure calls Log directly instead.
	 */
	private boolean  m_bLog          = false;
	
	private String TAG = "GPService";
	  
	public void Log_i(String pTag, String pText) 
	{
		if(m_bLog == true) 
		{
			Log.i(pTag, pText);
		}
	}
	  
	public void Log_e(String pTag, String pText) 
	{
		if(m_bLog == true) 
		{
			Log.e(pTag, pText);
		}
	}

	public void Log_w(String pTag, String pText) 
	{
		if(m_bLog == true) 
		{
			Log.w(pTag, pText);
		}
	}
	
	/**
	 * Creates the shared instance on first use; synchronized so that two threads calling at once
	 * get the same object.
	 */
	public static synchronized GPService getInstance()  
	{
        if(null == mInstance) 
        { 
        	mInstance = new GPService(); 
        } 
      
        return mInstance;  
    }

	public void InitGPService(Activity activity) 
	{
		mActozAuth = ActozAuth.getInstance();

		Log_e("GPService", "InitGPService : " +activity.toString() );
		
		m_PurchaseActivity = activity;
		// 서비스 연결을 요청한다.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		Log_i("GPService", "Intent intent = new Intent(com.android.vending.billing.InAppBillingService.BIND);");
		
		// setPackage makes the intent explicit; from Android 5.0 on, bindService rejects implicit
		// service intents and throws.
		intent.setPackage("com.android.vending");
		Log_i("GPService", "intent.setPackage(com.android.vending);");
		
		// BIND_AUTO_CREATE starts the billing service if needed. mService stays null until
		// onServiceConnected runs later on the main thread, so billing calls made straight after
		// this return early.
		m_PurchaseActivity.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
		Log_i("GPService", "bindService - return true");
    }
	  
	public void InitGoogleApi() 
	{
		mGoogleApiClient = null;
	    
		// If InitGPService has not run, mActozAuth is null and this call throws. The catch then
		// leaves mGoogleApiClient null, so every Games method below does nothing.
		try {
			mGoogleApiClient = mActozAuth.getGoogleApiClient();
		} 
		catch (Exception e) 
		{
		}
	}
	  
	public boolean IsGoogleLoginCheck() 
	{
		// A client that exists but is not connected counts as signed out.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) 
		{
		    Log_i("GPService", "signed in. Show the sign out button and explanation.");
		    return true;
		}
		else 
		{
			Log_i("GPService", "not signed in. Show the sign in button and explanation.");
		    return false;
		}
	}
	  	
	//INFO::업적
	public void ShowAchievements(Activity activity) 
	{
		if (mGoogleApiClient != null) 
		{
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 1);
		}
	}

	public void UnllockAchievements(String achievementsID) 
	{
		if (mGoogleApiClient != null) 
		{
			Games.Achievements.unlock(mGoogleApiClient, achievementsID);
		}
	}
	  	  
	public void IncrementAchievements(String achievementsID, int nCount) 
	{
		if (mGoogleApiClient != null) {
			// A negative count is clamped, e.g. -3 becomes 0. setSteps sets the step total to at
			// least nCount rather than adding to it, so callers pass the running total.
			if (nCount < 0)
				nCount = 0;

			Log_i("GPService", String.format("IncrementAchievements(%s, %d)", achievementsID, nCount));

			Games.Achievements.setSteps(
					mGoogleApiClient, 
					achievementsID, 
					nCount);
		}
	}

	//INFO::리더보드
	public void UpdateLeaderboards(String leaderboardID, int score) 
	{
		if (mGoogleApiClient != null) 
		{
			Games.Leaderboards.submitScore(mGoogleApiClient, leaderboardID, score);
		}
	}
	  	  
	public void ShowLeaderboards(Activity activity, String leaderboardID) 
	{
		if (mGoogleApiClient != null) 
		{
			activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboardID), REQUEST_LEADERBOARD);
		}
	}
	  	  
	public void ShowAllLeaderboards(Activity activity) 
	{
		if (mGoogleApiClient != null) 
		{
			activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
		}
	}
	
	/**
	 * INFO::인증
	 */
	public void GetBundleAAAA(Activity activity) 
	{

	}
	
	public String GetBundleVersion(Activity activity)
	{
		String strVersionName = "";
		PackageInfo pInfo;
		
		try
		{
			// Looks up this app's own package with flags 0; any failure returns the empty string.
			pInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
		}
		catch(Exception e) 
		{
			Log_i(TAG, "GetBundleVersion Err: "+e.getMessage());
			return strVersionName;
		}
		
		//version 값을 불러옵니다.
		Log_i(TAG, "GetBundleVersion VersionName: "+pInfo.versionName);
		return pInfo.versionName;
	}
	
	public int GetVersionCode(Activity activity)
	{
		// -1 marks a failed package lookup, since Android version codes are positive.
		int nVersionCode = -1;
		PackageInfo pInfo;
		
		try
		{
			pInfo = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0);
		}
		catch(Exception e) 
		{
			return nVersionCode;
		}
		
		nVersionCode = pInfo.versionCode;		
		return nVersionCode;
	}
	
	public int GetAndroidVersion()
	{
		return Build.VERSION.SDK_INT;
	}
	
	public String GetCounturyISO(Activity activity)
	{
		String pCountry = "";
		
		try
		{
			TelephonyManager teleMgr = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			// The country comes from the SIM card, not from the locale; any exception yields "".
			pCountry = teleMgr.getSimCountryIso();
		}catch(Exception e){
			Log_e("GPService", "GetCounturyISO Exception : "+e.toString());
			pCountry = "";
		}
		
		return pCountry;
	}
	
	public String GetLocaleCountry(Activity activity)
	{
		String Country = "";
		
		try
		{
			// Reads the configuration locale, so en_US gives "US" here and "en" in
			// GetLocaleLanguage.
			Locale syslocale = activity.getResources().getConfiguration().locale;
			Country = syslocale.getCountry();
		}
		catch(Exception e){
			Log_e("GPService", "GetCountryLocale Exception : "+e.toString());
			Country = "";
		}
		
		return Country;
	}
	
	public String GetLocationCountryCode(Activity activity)
	{
		LocationManager  locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

		
        // Only the cached network fix is used and no new fix is requested. A null location or an
        // empty geocoder result throws inside the try, so the method returns "".
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        String Country = "";
        
		Geocoder gcd = new Geocoder(activity);
		List<Address> addresses;
        
        try 
        {
        	addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        	Country = addresses.get(0).getCountryCode();
        } catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        return Country;
	}
	
	public String GetLocaleLanguage(Activity activity)
	{
		String Language = "";
		
		try
		{
			Locale syslocale = activity.getResources().getConfiguration().locale;
			Language = syslocale.getLanguage();
		}
		catch(Exception e){
			Log_e("GPService", "GetLocaleLanguage Exception : "+e.toString());
			Language = "";
		}
		
		return Language;
	}
	
	public String DetectoTools(Activity activity)
	{
		DetectTools memhack = new DetectTools(activity);
	    
		final String result = memhack.CheckAll();

		// Exact match only: "Send Error" becomes "Networks Error", other non-empty text passes
		// through, and "" becomes "None". AppSecure instead drops any result that merely contains
		// "Send Error".
		if (result.equals("Send Error")) 
		{
			return "Networks Error";
		} 
		else if (result.length() > 0) 
		{
			return result;
		} 
		else 
		{
			return "None";
		}
	}
	
	public boolean GetRooting(Activity activity)
	{
		DetectRoot root = new DetectRoot(activity);
		
		return root.isRooting();
	}
	
	public boolean GetEmulator()
	{
		DetectEmulator de = new DetectEmulator();
		
		return de.isEmulator();
	}
	
	public String GetSecurePackageName()
	{
		// Stays empty until AppSecure receives a package install and stores a non-empty result;
		// the value is static and shared across the process.
		return AppSecure.m_SecurePackageName;
	}
	
	//페이스북 연동
	public void FacebookInit(Activity activity)
	{
		
	}
	  
	public void FacebookKeyHash(Activity activity, String packageName) 
	{
		// Print out the key hash of each signature
	    try 
	    {
	        PackageInfo info = activity.getApplicationContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
	        // Logs one line per signing certificate: the SHA-1 digest of its bytes, Base64
	        // encoded. It goes through Log_e, so it appears only when m_bLog is on; lookup
	        // failures are ignored.
	        for (Signature signature : info.signatures) 
	        {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update ( signature.toByteArray() );
	            Log_e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } 
	    catch (PackageManager.NameNotFoundException e)
	    {
	    }
		catch (NoSuchAlgorithmException e)
		{
		}
	}
	  
	//INFO::인앱결제
	private ServiceConnection mServiceConn = new ServiceConnection() 
	{
		// Clearing mService makes IsPurchaseGet, onProduct, GGetPurchases and GGetSkuDetails stop
		// until onServiceConnected sets it again.
		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
			mService = null;
			Log_w("GPService", "ServiceConnection() - mService = null!");
		}
	    
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// asInterface wraps the binder in the billing API proxy; this is the only place
			// mService gets a value.
			mService = IInAppBillingService.Stub.asInterface(service);
			
			if( mService == null )
			{
				Log_i("GPService", "onServiceConnected() - mService = null!");
			}
			
			Log_i("GPService", "ServiceConnection() - mService = ok!");
		}
	};
	  
	public boolean IsPurchaseGet()
	{
	  boolean bRet = false;		
	  
	  // Returns true only when InitGPService has run and the binding is currently connected.
	  if( m_PurchaseActivity != null )
	  {
		  if( mService == null )
		  {
			  Log_i("GPService", "mService == null");
		  }
		  else
		  {
			  bRet = true;
		  }
	  }
	  
	  return bRet;
	}
	  
	public void onProduct() 
	{
		if( m_PurchaseActivity != null )
		{
		    Log_i("GPService", "onProduct()_S");      
						
		    if( mService == null ) 
		    {
		    	Log_i("GPService", "mService == null");
		    }
		    else
		    {
			    // InApp(Managed product) 이용권 지원체크
			    try 
			    {
			    	// Version 3 and type "inapp" select managed products. The returned code is
			    	// ignored; only a RemoteException stops the flow before GGetSkuDetails.
			    	mService.isBillingSupported(3, m_PurchaseActivity.getPackageName(), "inapp");
			    }
			    catch (RemoteException e) 
			    {
			    	e.printStackTrace();
			    	Log_w("GPService", "isBillingSupported() - fail!");
			        return;
			    }
		    
		    	GGetSkuDetails();
		    }	    
		}
	}
	 
	public void SettingPurchaseID(String pID)
	{
		// Once all 1000 slots are used, further IDs are dropped; a duplicate ID is stored again.
		if( m_pPurchaseIDs.length > m_nPurchaseIDCnt )
		{
			Log_i("GPService", "SettingPurchaseID() Idx: "+m_nPurchaseIDCnt+", ID:"+pID);			
		    m_pPurchaseIDs[m_nPurchaseIDCnt] = pID;
		    
		    ++m_nPurchaseIDCnt;
		}
	}
	  
	public void GGetPurchases()
	{
		if( mService == null )
		{
		        return;
		}

		Bundle ownedItems;
		
		// 구입한 목록 조회
		try 
		{
		    // A null continuation token asks for the first page. m_PurchaseActivity is set
		    // whenever mService is, because the bind starts from InitGPService. The results are
		    // only logged, not kept.
		    ownedItems = mService.getPurchases(3, m_PurchaseActivity.getPackageName(), "inapp", null);
		    Log_i("GPService", "getPurchases() - success return Bundle");
		} 
		catch (RemoteException e) 
		{
		     e.printStackTrace();
		     Log_w("GPService", "getPurchases() - fail!");
		     return;
		}
		    
		int response = ownedItems.getInt("RESPONSE_CODE");
		Log_i("GPService", "getPurchases() - \"RESPONSE_CODE\" return " + String.valueOf(response));
		    
		// 0 is the billing API's OK code; any other code skips reading the lists.
		if (response == 0) 
		{
			Log_i("GPService", "getPurchases() - INAPP_PURCHASE_ITEM_LIST");
		        
			ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						
			Log_i("GPService", "getPurchases() - INAPP_PURCHASE_DATA_LIST");
			
			ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			
			Log_i("GPService", "getPurchases() - INAPP_DATA_SIGNATURE");
			
			ArrayList<String>  signatureList    = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
			
			Log_i("GPService", "getPurchases() - INAPP_CONTINUATION_TOKEN");
			
			String             continuationToken  = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
			
			Log_i("GPService", "getPurchases() - \"INAPP_PURCHASE_ITEM_LIST\" return " + ownedSkus.toString());
			Log_i("GPService", "getPurchases() - \"INAPP_PURCHASE_DATA_LIST\" return " + purchaseDataList.toString());
			Log_i("GPService", "getPurchases() - \"INAPP_DATA_SIGNATURE\" return " + (signatureList != null ? signatureList.toString() : "null"));
			Log_i("GPService", "getPurchases() - \"INAPP_CONTINUATION_TOKEN\" return " + (continuationToken == null ? "null" : continuationToken));		            
		}
	}
	
	public void GGetSkuDetails()
	{
		if (mService == null) 
		{
		     return;
		}
	
		ArrayList<String> skuList = new ArrayList<String>();
	
		// With no registered IDs, nothing is queried and m_ItemValue keeps its previous contents.
		if( m_nPurchaseIDCnt > 0 )
		{
		    for( int i=0; i<m_nPurchaseIDCnt; ++i )
		    {
		    	Log_i("GPService", "skuList["+i+"].add: "+m_nPurchaseIDCnt+", ID:"+m_pPurchaseIDs[i]);
		        skuList.add(m_pPurchaseIDs[i]);
		    }

			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			
			Log_i(TAG, "m_PurchaseActivity.getPackageName() : "+m_PurchaseActivity.getPackageName());
			
			Bundle skuDetails;
			int response;
			try 
			{
			    // Example: after SettingPurchaseID("gem_10") and SettingPurchaseID("gem_50"),
			    // ITEM_ID_LIST holds both IDs, and two DETAILS_LIST entries produce an m_ItemValue
			    // of length 2.
			    skuDetails = mService.getSkuDetails(3, m_PurchaseActivity.getPackageName(), "inapp", querySkus);
			    Log_i(TAG, "getSkuDetails() - success return Bundle");
			} 
			catch (RemoteException e) 
			{
			     e.printStackTrace();
			     Log_w(TAG, "getSkuDetails() - fail!");
			     return;
			}
			
			response = skuDetails.getInt("RESPONSE_CODE");
			Log_i(TAG, "getSkuDetails() - \"RESPONSE_CODE\"0 return " + skuDetails);
			Log_i(TAG, "getSkuDetails() - \"RESPONSE_CODE\"1 return " + String.valueOf(response));
			    
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

			
			// A missing or empty list also leaves m_ItemValue unchanged; RESPONSE_CODE is logged
			// but not checked.
			if (responseList == null || responseList.size() == 0)
			{
			    Log_e(TAG, "getSkuDetails() - \"DETAILS_LIST\" return 0");
			} 
			else 
			{
			    Log_i(TAG, "getSkuDetails() - \"DETAILS_LIST\" return " + responseList.toString());
			    
			    // The array is replaced as a whole and sized to the response, so lookups see only
			    // the latest query.
			    m_ItemValue = new ItemValue[responseList.size()];
			    String sku;
			    String title;
				String price;
				String currency;
			    int i = 0;
			    
			    for (String thisResponse : responseList)
			    {
			    	try 
			        {
			    		JSONObject object = new JSONObject(thisResponse);
			    		
			    		sku   = object.getString("productId");
			    		title = object.getString("title");
			    		price = object.getString("price");
			    		currency = object.getString("price_currency_code");
			    		
			    		Log_i(TAG, "getSkuDetails() - \"DETAILS_LIST\":\"productId\" return " + sku);
			    		Log_i(TAG, "getSkuDetails() - \"DETAILS_LIST\":\"title\" return " + title);
			    		Log_i(TAG, "getSkuDetails() - \"DETAILS_LIST\":\"price\" return " + price);
			    		Log_i(TAG, "getSkuDetails() - \"DETAILS_LIST\":\"currency\" return " + currency);
			    		
			    		m_ItemValue[i] = new ItemValue();
			    			    		
			    		m_ItemValue[i].pID = sku;
			    		m_ItemValue[i].pTitle = title;
			    		m_ItemValue[i].pPrice = price;
			    		m_ItemValue[i].pCurrency = currency;
			    		// i advances only after a full parse, so parsed items sit at the front in
			    		// response order.
			    		++i;
			    	} 
			    	catch (JSONException e) 
			    	{
			    		e.printStackTrace();
			    	}
			    }
			 }
		  }
		}  //GGetSkuDetails

	public String GGetPuchasePrice(String pID)
	{
		// Searches by productId in array order; the first match wins. "" means no details have
		// been loaded yet or no ID matched.
		if( m_ItemValue == null )
		{
			return "";
		}
		
		if( m_ItemValue.length > 0 )
		{
		    for( int i=0; i<m_ItemValue.length; ++i )
		    {
		    	if( m_ItemValue[i].pID.equals(pID) )
		    	{
		    		return m_ItemValue[i].pPrice;
		    	}
		    }
		 }
		  
		return "";
	}
	  
	/**
	 * Same lookup as GGetPuchasePrice, but it returns the ISO currency code.
	 */
	public String GGetPurchaseCurrency(String pID)
	{
		if( m_ItemValue == null )
		{
			return "";
		}
		
		if( m_ItemValue.length > 0 )
		{
		    for( int i=0; i<m_ItemValue.length; ++i )
		    {
		    	if( m_ItemValue[i].pID.equals(pID) )
		    	{
		    		return m_ItemValue[i].pCurrency;
		    	}
		    }
		 }
		  
		 return "";
	}
	
	/**
	 * Unbinds once InitGPService has bound, whether or not the service is connected. Exceptions
	 * from unbindService are logged and swallowed.
	 */
	public void onDestroyPuchase() 
	{
		try
		{
			if (m_PurchaseActivity != null)
			{
				m_PurchaseActivity.unbindService(mServiceConn);
			}
		}
		catch(Exception e)
		{
			Log_e("GPService", "onDestroyPuchase() Err:"+e.getMessage());
		}
	}
	
	public GPService()
    {
		
    }
	  
	/**
	 * Holds one product's parsed details. As a non-static inner class, each instance keeps a
	 * reference to its GPService.
	 */
	public class ItemValue
	{
		public String pID;
		public String pTitle;
		public String pPrice;
		public String pCurrency;
	}
	  
    public ItemValue[] m_ItemValue;
}
