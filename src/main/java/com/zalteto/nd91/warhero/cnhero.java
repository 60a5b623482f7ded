/*
 * Hosts the Cocos2d-x game: on creation it keeps the screen on, overlays an empty LinearLayout for
 * web pages, starts the asset reader, and then either shows a blocking exit dialog when
 * Checksum.check fails or starts NdCommplatform, whose completion shows the toolbar and calls
 * GameNative.nativeUpdateRes. The static actInstance lets native code reach the activity, which
 * offers getters for Config values, the IMEI, the version name and asset MD5 digests. The web view
 * methods share m_webView and updateUrlFlag, so displayWebView must run before updateURL and
 * removeWebView. Login and payment go through NdCommplatform and GamePayActivity, shown behind the
 * shared progressDialog, while the back key and foreground tracking hand exit and pause to the
 * platform.
 */
package com.zalteto.nd91.warhero;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.zalteto.game.cnhero.natives.GameNative;
import com.zalteto.lib.AssertFileReader;
import com.zalteto.nd91.warhero.utils.Constant;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;

public class cnhero extends Cocos2dxActivity
{

	
	/**
	 * Set in onCreate; both static getters return it as Object, so a caller that asks before
	 * onCreate gets null.
	 */
	public static cnhero actInstance;
	
	public static Object getInstance()
	{
		return actInstance;
	}
	
	public static Object getJavaActivity()
	{
		return actInstance;
	}
	
	boolean updateUrlFlag = true;

	private LinearLayout m_webLayout;
	WebView m_webView;
	ImageView bgImgView;
	Timer timer;
	
	static {
		// Loads the native game library from an absolute path in the app's files directory when
		// the class is first initialised, before any instance exists; if the file cannot be
		// loaded, class initialisation fails.
		System.load("/data/data/com.zalteto.nd91.warhero/files/libgame.so");
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first because addContentView below and the web view runnables reach the
		// activity through actInstance.
		actInstance = this;
		ctx = this;
	
		// set screen is always on
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// add layout for web view
		m_webLayout = new LinearLayout(this);
		// The layout fills the screen on top of the game view; web views added later are
		// positioned inside it by margins.
		actInstance.addContentView(m_webLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// the game reads its assets through the reader
		AssertFileReader.init(this);
		
		// verify the package before starting the game
		if (!Checksum.check(this)){
			
			 // On a failed check this dialog is the only path: the platform is never started, and
			 // the button finishes the activity and kills the process.
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage("版本不匹配");  
			    builder.setTitle("提示");  
			    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {  
			                      public void onClick(DialogInterface dialog, int which) {  
					                        dialog.dismiss();
					                        
					                        finish();
					                        int pid = android.os.Process.myPid();
					                        android.os.Process.killProcess(pid);  
			                        }  
			                    });  
			 
			    builder.create().show(); 
		}else{
		
		
		/****91平台*****/
		mOnInitCompleteListener = new OnInitCompleteListener() {
			@Override
			public void onComplete() {
				// Runs once platform init completes; the toolbar is created only here, after which
				// native code is told to start its resource update.
				cnhero.this.toolBar = NdToolBar.create(cnhero.this, 2);
				cnhero.this.toolBar.show();
				
				GameNative.nativeUpdateRes();
			}
		};
		NdCommplatform.getInstance().ndInit(this, Constant.appID_91Bean, Constant.appKEY_91Bean, mOnInitCompleteListener);
		
		}
		
	}
	

	
	

	private Context ctx;
	
	
	@Override 
	protected void onDestroy() {
		
		// Releases what onCreate set up; both can be null if the checksum failed, and the toolbar
		// also if init never completed.
		if (this.toolBar != null) {
			this.toolBar.recycle();
			this.toolBar = null;
		}
		if (this.mOnInitCompleteListener != null) {
			this.mOnInitCompleteListener.destroy();
		}
		super.onDestroy();
	}

	
	private View mAccountLoginView;
	private View mGuestLoginView;
	private View mMoreGameView;
	private OnInitCompleteListener mOnInitCompleteListener;
	
		
	/**
	 * Returns the device ID from TelephonyManager and logs it; on devices without telephony the
	 * value can be null.
	 */
	public String getIMEI(){

		TelephonyManager telephonyManager;
		
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		String imei = telephonyManager.getDeviceId();
		Log.v("cocos2dx", String.valueOf(imei));
		return imei;
	}
	public String getDir(){

		return StoreUtils.getDir(this);
		
	}
	/**
	 * Returns the package's versionName, or an empty string if the lookup fails; String.valueOf
	 * turns a null versionName into the text "null".
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = String.valueOf(pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return versionName;
		}
		return versionName;
	}
    /**
     * Streams an asset through MD5 and formats the 128-bit digest as 32 lowercase hex digits; a
     * missing asset or read error is printed and null is returned.
     */
    public String getMd5ByFile(String fileName)
    {
    	
    	String value = null;

    	try (InputStream is = actInstance.getAssets().open(fileName)) {
    	    byte[] buffer = new byte[1024];
    	   
    	    MessageDigest md5 = MessageDigest.getInstance("MD5");
    	    // The loop stops when read returns 0 or -1, and only the len bytes actually read go
    	    // into the digest, not the whole buffer.
    	    for (int len = 0; (len = is.read(buffer)) > 0; ) {
    		  md5.update(buffer, 0, len);
    	    }
    	    // BigInteger(1, ...) treats the digest as positive, and %032x restores leading zeros,
    	    // so a digest starting with byte 0x00 still gives 32 digits.
    	    value = String.format("%032x", new BigInteger(1, md5.digest()));
    	  } catch (Exception e) {
    	    e.printStackTrace();
    	  } 
    	
    	return value;
    }
    
    public void doUpdate(){
    	
    }
    
	//显示网站webview
	public void displayWebView(final int x, final int y, final int width, final int height)
	{
		// All work is posted to the UI thread because views may only be touched there, so the
		// method returns before the web view exists.
		runOnUiThread(new Runnable() {
			public void run() {
				ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkinfo = manager.getActiveNetworkInfo();
				// With no usable network it shows a notice and clears updateUrlFlag, which turns
				// later updateURL and removeWebView calls into no-ops until a display succeeds.
				if(networkinfo == null || !networkinfo.isAvailable())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(cnhero.this);
				    builder.setMessage("网络不通，请检查后重试。");  
				    builder.setTitle("提示");  
				    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {  
				                      public void onClick(DialogInterface dialog, int which) {  
				                        dialog.dismiss();
				                        }  
				                    });  
				    builder.create().show(); 
				    
				    updateUrlFlag = false;
				    
				}else{
					
					
					// Each successful call creates a new WebView and stores it in m_webView; as
					// the only child, x=100, y=50, width=400, height=300 gives a 400 by 300 view
					// offset 100 pixels from the left and 50 from the top.
					m_webView = new WebView(actInstance);
					m_webLayout.addView(m_webView);

					LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_webView.getLayoutParams();  
					linearParams.leftMargin =  x;  
					linearParams.topMargin = y;  
					linearParams.width = width;  
					linearParams.height = height; 
					m_webView.setLayoutParams(linearParams);  
					// Colour 0 is fully transparent, so the game shows behind the page; caching is
					// off so every load fetches fresh content.
					m_webView.setBackgroundColor(0);

					m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					m_webView.getSettings().setAppCacheEnabled(false);
		        
					m_webView.setWebViewClient(new WebViewClient()   
					{   
					    // Returning false lets this WebView follow links itself instead of handing
					    // them to another app.
					    public boolean shouldOverrideUrlLoading(WebView view, String url)   
					    {   
							return false;
					    }   
					});   
					
				
					updateUrlFlag = true;
			        
				}
		        
			}
		});


	}
	
	
	
	//更新URL
	public void updateURL(final String url){

		runOnUiThread(new Runnable() {
			public void run() {
				
				// Loads only when the last displayWebView found a network.
				if(updateUrlFlag == true)
			        m_webView.loadUrl(url);
				
			
			}
		});		

	}
	

	
	//移除webview
	public void removeWebView(){

		runOnUiThread(new Runnable() {
			public void run() {
				
				// Same guard as updateURL; the view is taken out of the layout before it is
				// destroyed.
				if(updateUrlFlag == true)
				{
					m_webLayout.removeView(m_webView);
					m_webView.destroy();
				}
			}
		});		

	}
	
	/**
	 * Config-backed getters for native code; getDebug maps the boolean to 1 or 0 for callers that
	 * take an int.
	 */
	public String getPlatform(){
		return Config.platform;
	}
	
	public String getChannel(){
		return Config.channel;
	}
	
	public int getDebug(){
		return Config.DEBUG?1:0;
	}
	
	public String getGameCenterPlatform(){
		return Config.GameCenterPlatform;
	}
	
	public String getAccountUrl(){
		return Config.ACCOUNT_URL;
	}
	
	public String getDownloadUrl(){
		return Config.DOWNLOAD_URL;
	}
	
	public String getResUpgradeUrl(){
		return Config.RES_UPGRADE_URL;
	}
	
	
	/**帐号登录**/
	public void accountLogin() {
		
		// The dialog is shown before login starts and hidden in the platform callback whatever the
		// result.
		this.showLoading();//显示加载动画
		runOnUiThread(new Runnable() {
			public void run() {
				NdCommplatform.getInstance().ndLogin(cnhero.this, new NdMiscCallbackListener.OnLoginProcessListener() {
					public void finishLoginProcess(int code) {
						
						cnhero.this.hideLoading();
						// Code 0 passes the session ID and user ID to native code; every other
						// code, -12 included, sends the game back to its login start.
						if (code == 0)
						{
							String SessionId = NdCommplatform.getInstance().getSessionId();
							String Uid =  NdCommplatform.getInstance().getLoginUin();
							GameNative.nativeLogin(SessionId, Uid);
						}
						else if (code == -12)
						{
							GameNative.nativeLoginStart();
						}
						else {
							
							GameNative.nativeLoginStart();
						}
					}
				});
			}
		});

		

	}

	ProgressDialog progressDialog;
    

    /**
     * Posted to the UI thread; the dialog is indeterminate and not cancellable, so only
     * hideLoading closes it.
     */
    protected void showLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = new ProgressDialog(cnhero.this);
		        progressDialog.setMessage("正在加载...");
		        progressDialog.setIndeterminate(true);
		        progressDialog.setCancelable(false);
		        progressDialog.show();
			}
		});

    }
	
    
    protected void showLoading(final String tips) {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = new ProgressDialog(cnhero.this);
		        progressDialog.setMessage(tips);
		        progressDialog.setIndeterminate(true);
		        progressDialog.setCancelable(false);
		        progressDialog.show();
			}
		});
    	
    }
	
	/**
	 * The null check makes a second call do nothing, and clearing the field lets the next
	 * showLoading start fresh.
	 */
	protected void hideLoading(){
		runOnUiThread(new Runnable() {
			public void run() {
		        if (progressDialog != null) {                        
		            progressDialog.cancel();
			        progressDialog.dismiss();
			        progressDialog = null;
		        }
			}
		});

    }
	
	
	String _serial;
	String _productId;
	String _productName;
	String _priceStr;
	String _amountStr;
	String _description;
	 
	/**
	 * Parallel arrays: the price at index i belongs to the product identifier at the same index in
	 * shopItem, so both must keep the same length and order.
	 */
	final float[] shopPrice = {10, 30, 100, 300, 500, 1000};
	final String[] shopItem = {"103673-20131021-154425179-31","103673-20131022-102040513-75","103673-20131022-102121045-30","103673-20131213-230158093-37","103673-20131022-102148983-34","103673-20131213-230213656-48"};

	 Handler handler;
	
    /**
     * Finds the product whose price equals total_fee and sends serial, product ID, name and price
     * to GamePayActivity; for example 30 matches index 1, sending shopItem[1] with priceStr
     * "30.0", while a fee not in shopPrice leaves productId null.
     */
    public void nd91_pay(final String trade_no, final String subject, final String body, final float total_fee, final String alipay_callback_url)
	{
		
		// The runnable below hides the dialog as its first step, so it only covers the hop to the
		// UI thread.
		this.showLoading();
		
		runOnUiThread(new Runnable() {
			public void run() {
				
				cnhero.this.hideLoading();
				
				_serial = trade_no;
				_productId = null;
				// pick the product whose price matches the requested amount
				for(int i=0;i<shopPrice.length;i++)
				{
					if(total_fee == shopPrice[i]) _productId = shopItem[i];
				}
				
				_productName = subject;
				_priceStr = String.valueOf(total_fee);

				Intent intent = new Intent(cnhero.this, GamePayActivity.class);   
				
				intent.putExtra("serial", _serial);
				intent.putExtra("productId", _productId);
				intent.putExtra("productName", _productName);
				intent.putExtra("priceStr", _priceStr);
				
				startActivity(intent);
				
			}
		});

	}
	
    
    
    
    private NdToolBar toolBar;


    @Override 
    protected void onStop() {
        super.onStop();
        // The app counts as backgrounded only when no process of this package is in the
        // foreground, so stopping for another activity of the same app does not.
        if(!isAppOnForeground())
        	isAppForeground=false;
    }
    
    /**
     * Looks for a running process named like the package with foreground importance; a null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the device
    	
    	boolean isInForeGround= false; 
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return  isInForeGround;
	    // Look for a foreground process with this application's package name
	      for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) { 
	    	  if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
	        {  
	    		  isInForeGround= true;  
	          }
	    	  
          } 
	
		return isInForeGround;
    }
    private boolean isAppForeground = true;//应用是否在前台
    
    
    @Override 
    protected void onResume() {
        super.onResume();
        
        // After a return from background the platform's pause page runs once, and the flag is
        // reset so ordinary resumes skip it.
        if(!isAppForeground)
        {
    		NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(this){
    			 @Override
    	         public void onComplete() {
    			 } 
     			
    		});
    		isAppForeground=true;
        }
       
    }

  

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A first back-key release, not an auto-repeat, opens the platform's exit page; the
		// process is killed only when that page completes, and returning true stops the default
		// back handling from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && (event.getRepeatCount() == 0)) 
		{	 
			NdCommplatform.getInstance().ndExit(new NdPageCallbackListener.OnExitCompleteListener(this) {
				
				@Override
				public void onComplete() {
					 finish();
					 int pid = android.os.Process.myPid();
					 //kill self process
					 android.os.Process.killProcess(pid);
				}
			});
			
			
			return true;
		}


		return super.onKeyUp(keyCode, event);
	}	
	

	public void gotoBBS()  {
		
		// Opens the app's BBS page through NdCommplatform.
		NdCommplatform.getInstance().ndEnterAppBBS(cnhero.this,0);
  	  
  }

}
