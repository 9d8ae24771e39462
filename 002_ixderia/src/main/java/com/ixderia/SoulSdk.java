/*
 * Connects a Unity game to a channel SDK for login and payment, to an ad manager, and to a few
 * Android helpers, all through static methods. Every method shares one static Activity and a
 * cached player id. Results go back to Unity through UnitySendMessage on the "SDKHandler" object.
 * init must run before login, the lifecycle forwards and most helpers, because they read mActivity
 * without setting it. SGDownloadApk downloads a file with notification progress, tells Unity the
 * download finished, then opens the system package installer.
 */
package com.ixderia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.adlibs.ADManager;
import com.adlibs.IAdEventListener;
import com.channellibs.ChannelSDKManager;
import com.channellibs.IExitAppListener;
import com.channellibs.ILoginEventListener;
import com.channellibs.IPayEventListener;
import com.channellibs.VisitorLoginHelper;
import com.commonlibs.DeviceUtil;
import com.commonlibs.MetaDataHelper;
import com.commonlibs.UNetworkUtils;
import com.ixderia.constant.SGConstants;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class SoulSdk {
	public final static String TAG = "com.ixderia.SoulSdk";
    /**
     * Assigned only in init; the lifecycle forwards, login, the clipboard and dial helpers and the
     * download task all dereference it, so calling them before init throws a NullPointerException.
     */
    private static Activity mActivity;
	/**
	 * Gates showPayTip toasts; starts true and is changed only through setShowPayTipEnable.
	 */
	private static boolean mEnable = true;
    /**
     * Cached player id, empty until set; login success or startPay writes it, and loginStart
     * reports it straight back when it is non-empty.
     */
    private static String mMid = "";

    /**
     * On success takes "userID" from the bundle, falls back to the visitor id when that is missing
     * or empty, and reports the resulting id to Unity's LoginSucCallBack.
     */
    private static ILoginEventListener loginEventListener = new ILoginEventListener() {
		@Override
		public void onLoginSuccess(Bundle bundle) {
            // A null bundle leaves the previous mMid in place, and the emptiness check on the next
            // line can still replace it with the visitor id.
            if(bundle != null) mMid = bundle.getString("userID");
            if(TextUtils.isEmpty(mMid)) mMid = VisitorLoginHelper.getInstance().getMid(mActivity);
            sendNotifyUnity("LoginSucCallBack", mMid);
		}

		@Override
		public void onLoginFaile(Bundle bundle) {
			sendNotifyUnity("LoginFailCallBack", "登录失败！");
		}
	};

	/**
	 * Each outcome picks the Unity callback by whether the bundle carries a productId: with an id,
	 * the "…2" variant receives the id; without one, the plain variant receives a text message. A
	 * toast is shown in both cases.
	 */
	private static IPayEventListener payEventListener = new IPayEventListener() {

		@Override
		public void onPaySuccess(Bundle bundle) {
            String tipId = null;
            if(bundle != null) tipId = bundle.getString("productId", null);
            if(TextUtils.isEmpty(tipId)) {
                sendNotifyUnity("PaySuccCallBack", "支付成功");
                showPayTip("支付成功");
            }
            else{
                sendNotifyUnity("PaySuccCallBack2", tipId);
                showPayTip("支付成功");
            }
		}

		@Override
		public void onPayFaile(Bundle bundle) {
			String tipId = null;
            if(bundle != null) tipId = bundle.getString("productId", null);
            if(TextUtils.isEmpty(tipId)) {
                sendNotifyUnity("PayFailCallBack", "支付失败");
                showPayTip("支付失败");
            }
            else{
                sendNotifyUnity("PayFailCallBack2", tipId);
                showPayTip("支付失败");
            }
		}

		@Override
		public void onPayCancel(Bundle bundle) {
			String tipId = null;
            if(bundle != null) tipId = bundle.getString("productId", null);
            if(TextUtils.isEmpty(tipId)) {
                // Cancel reuses the failure callback names, so on the Unity side a cancel differs
                // from a failure only by the message text, or not at all when a productId is
                // present.
                sendNotifyUnity("PayFailCallBack", "支付取消");
                showPayTip("支付取消");
            }
            else{
                sendNotifyUnity("PayFailCallBack2", tipId);
                showPayTip("支付取消");
            }
		}
	};

	/**
	 * Only onShow and onReward forward to Unity; the other events are ignored.
	 */
	private static IAdEventListener adEventListener = new IAdEventListener() {
		@Override
		public void onClose(Bundle bundle) {
		}

		@Override
		public void onFaild(Bundle bundle) {
		}

		@Override
		public void onShow(Bundle bundle) {
		    // A null bundle throws here; the catch swallows it and nothing is sent to Unity.
		    try {
		        String senceName = bundle.getString("senceName");
		        String adsType = bundle.getString("adsType");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("senceName", senceName);
                jsonObject.put("adType", adsType);

                // Only banner shows are reported, for example senceName "a" with adsType "banners"
                // sends AdsCallback with {"senceName":"a","adType":"banners"}; shows of other ad
                // types are dropped.
                if ("banners".equals(adsType)) {
                    SoulSdk.sendNotifyUnity("AdsCallback", jsonObject.toString());
                }
            } catch (Exception e) {
		        e.printStackTrace();
            }
		}

		@Override
		public void onReady(Bundle bundle) {
		}

		@Override
		public void onReward(Bundle bundle) {
            try {
                String senceName = bundle.getString("senceName");
                String adsType = bundle.getString("adsType");

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("senceName", senceName);
                jsonObject.put("adType", adsType);

                // Only rewards from ads whose type is "reward" reach Unity, through the same
                // AdsCallback method and the same JSON shape as banner shows.
                if ("reward".equals(adsType)) {
                    SoulSdk.sendNotifyUnity("AdsCallback", jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		@Override
		public void onClick(Bundle bundle) {
		}
	};

	/**
	 * Every Unity notification goes to the game object "SDKHandler"; method names the receiving
	 * script method and message is its single string argument.
	 */
	private static void sendNotifyUnity(String method, String message){
		UnityPlayer.UnitySendMessage("SDKHandler", method, message);
	}

    public static void setShowPayTipEnable(boolean enableTip){
	    mEnable = enableTip;
    }

    /**
     * Does nothing before init or when tips are disabled; posting to the UI thread lets callers on
     * any thread show the toast.
     */
    private static void showPayTip(final String text){
        if(mActivity != null && mEnable){
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
	 * 支付
	 * @param activity
	 * @param productId
	 */
	public static void pay(Activity activity, String productId){
		// Delegates with isCreateDialog set to false.
		pay(activity, productId, false);
	}
	
	/**
	 * 支付
	 * @param activity
	 * @param productId
	 * @param isCreateDialog 未使用
	 */
	public static void pay(final Activity activity, final String productId, final boolean isCreateDialog) {
		Log.d(TAG,"SoulSdk->pay productId="+productId);
		startPay(activity, productId);
	}
	
	private static void startPay(final Activity activity, String productId) {
        // Overwrites mMid with the visitor id before every payment, replacing any id that login
        // stored; the channel SDK reports the result through payEventListener.
        mMid = VisitorLoginHelper.getInstance().getMid(activity);
		ChannelSDKManager.getInstance().pay(activity, mMid, productId, payEventListener);
	}

	/**
	 * This and the lifecycle methods below pass the stored mActivity, not an activity of the
	 * caller, to ChannelSDKManager.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		ChannelSDKManager.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}
	
	public static void onRestart() {
		ChannelSDKManager.onRestart(mActivity);
	}
	
	public static void onStart() {
		ChannelSDKManager.onStart(mActivity);
	}
	
	public static void onResume() {
		Log.d(TAG,"SoulSdk->onResume");
		ChannelSDKManager.onResume(mActivity);
	}
	
	public static void onPause() {
		Log.d(TAG,"SoulSdk->onPause");
		ChannelSDKManager.onPause(mActivity);
	}

	public static void onStop() {
		Log.d(TAG,"SoulSdk->onStop");
		ChannelSDKManager.onStop(mActivity);
	}
	
	public static void onBackPressed() {
		Log.d(TAG,"SoulSdk->onBackPressed");
		ChannelSDKManager.onBackPressed(mActivity);
	}
	
	public static void onDestroy() {
		Log.d(TAG,"SoulSdk->onDestroy");
		ChannelSDKManager.onDestroy(mActivity);
	}

	public static void onNewIntent(Intent intent){
		Log.d(TAG,"SoulSdk->onNewIntent");
		ChannelSDKManager.onNewIntent(mActivity, intent);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Log.d(TAG,"SoulSdk->onRequestPermissionsResult");
		ChannelSDKManager.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
	}

	/**
	 * Hands the pay listener to ChannelSDKManager.payRectify, so any results it produces use the
	 * same Unity callbacks as pay. It does not set mActivity, so pay toasts stay hidden until init
	 * runs.
	 */
	public static void initSDK(Activity activity) {
		ChannelSDKManager.getInstance().payRectify(activity, payEventListener);
	}

	/**
	 * sgdebug is not read; the activity must be stored before login because loginStart uses it.
	 */
	public static void init(Activity activity, boolean sgdebug) {
		Log.d(TAG, "SoulSdk->init");
		mActivity = activity;
		login();
	}

	public static void login() {
		Log.d(TAG,"SoulSdk->login");
		// loginStart runs on the UI thread, so login may be called from the Unity thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginStart();
			}
		});
	}

	/**
	 * Decision order: the "huawei" channel always goes straight to the channel login, skipping the
	 * network and cached-id checks. Otherwise, with no network Unity gets a failure; with a cached
	 * id Unity gets an immediate success; only then is the channel login started.
	 */
	private static void loginStart() {
		Log.i(TAG,"*******loginStart()******");
		// The channel comes from the UMENG_CHANNEL manifest meta-data entry.
		String umengChannel = MetaDataHelper.getAppMetaData(mActivity, "UMENG_CHANNEL");
		if("huawei".equals(umengChannel)) {
		    ChannelSDKManager.getInstance().login(mActivity, loginEventListener);
			return;
		}

		//网络断开
		if (!UNetworkUtils.isNetworkAvailable(mActivity)) {
			sendNotifyUnity("LoginFailCallBack", "无网络链接");
			return;
		}

		//已获取到用户Id
		if(!TextUtils.isEmpty(mMid)){
			sendNotifyUnity("LoginSucCallBack", mMid);
			Log.i(TAG, "loginStart mid->"+mMid);
			return;
		}

		ChannelSDKManager.getInstance().login(mActivity, loginEventListener);
	}

	public static void download(String url){
	}

	/**
	 * Returns null when external storage is not mounted or when reading its state throws.
	 */
	public static String getSDCardPath(){
		String result = null;
		try{
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				result = sdcardDir.getAbsolutePath();
			}
        }catch (Exception e){
            e.printStackTrace();
        }
		return result;
	}

	/**
	 * Background download: the url and destination path come from the constructor and the execute
	 * arguments are ignored. Progress appears in notification id 3, and onPostExecute either
	 * reports failure or notifies Unity and launches install on the saved file. onPreExecute and
	 * onPostExecute use mActivity, so init must have run.
	 */
	public static class SGDownloadApk extends AsyncTask<String, Integer, Integer> {

		private Context context;
		/**
		 * Owns notification id 3 for this download; the task posts and cancels that id.
		 */
		private NotificationManager notificationManager;
		private String url = null;
		private String path = null;
		private NotificationCompat.Builder builder;

		public SGDownloadApk(Context context, String url, String path) {
			this.context = context;
			this.url = url;
			this.path = path;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// One builder is reused for every progress update, so icon and title set in
			// onPreExecute carry through.
			builder = new NotificationCompat.Builder(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "正在下载", Toast.LENGTH_SHORT).show();
                }
            });

			// The icon is looked up by the drawable name "fm_icon" at runtime; getIdentifier
			// returns 0 when no such drawable exists.
			builder.setSmallIcon(
					context.getResources().getIdentifier("fm_icon", "drawable", context.getPackageName()))
					.setContentInfo("下载中...").setContentTitle("正在下载");
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("fm_icon", "drawable", context.getPackageName())));
		}
		@Override
		protected Integer doInBackground(String... params) {
			// Holds the byte count read so far. It stays 0 when the server does not answer 200 and
			// becomes null on an exception, and onPostExecute treats both as failure.
			Integer result = 0;
			int fileLength = 0;
			// Missing url or path returns null, which onPostExecute reports as a failed download.
			if (url == null || path == null)
				return null;

			Log.d(TAG, "url: " + url);
			Log.d(TAG, "path: " + path);
			HttpURLConnection connection = null;
			InputStream stream = null;
			OutputStream output = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("GET");
				// Read timeout is 50000 ms per blocking read.
				connection.setReadTimeout(50000);
				connection.connect();

				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					stream = connection.getInputStream();
					output = new FileOutputStream(path);
					byte[] buff = new byte[8192];
					int length = 0;
					// getContentLength is -1 when the server sends no length; then progress stays
					// 0 and no progress is published while bytes are still written.
					fileLength = connection.getContentLength();
					int total = 0;
					int progress = 0;
					int old_progress = 0;
					while ((length = stream.read(buff)) != -1) {
						total += length;
						result = total;
						if (fileLength > 0) {
							// Percent of the known length, for example 4096 of 16384 bytes gives
							// 25.
							progress = (int) ((total / (float) fileLength) * 100);
						}
						// Publishing only on a change of percent caps the updates at about one
						// hundred, however many 8 KB reads there are.
						if (progress != old_progress) {
							old_progress = progress;
							publishProgress(progress);
						}
						output.write(buff, 0, length);
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				result = null;
			} catch (IOException e) {
				// 出错时不返回已读取的字节数，下载算作失败
				e.printStackTrace();
				result = null;
			} finally {
				// Streams are closed before disconnecting; a close failure is only logged and does
				// not change result.
				try {
					if (stream != null)
						stream.close();
					if (output != null)
						output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null)
					connection.disconnect();
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// The bar's maximum is fixed at 100 to match the percent from doInBackground.
			builder.setProgress(100, values[0], false);
			notificationManager.notify(3, builder.build());
			builder.setContentText("下载" + values[0] + "%");
			// At 100 percent the notification is removed at once; onPostExecute cancels it again
			// either way.
			if (values[0] == 100) this.notificationManager.cancel(3);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 没有读到任何字节（出错或服务器未返回 200）时下载失败：不通知成功，也不安装
			if (result == null || result == 0) {
				Log.d(TAG, "download failed");
				notificationManager.cancel(3);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			Log.d(TAG, "download success");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "下载完成", Toast.LENGTH_SHORT).show();
                }
            });
			// Unity receives the download url as the message, before the installer is opened.
			sendNotifyUnity("downloadSucCallback", url);
			notificationManager.cancel(3);
			// Opens the installer for the path the file was written to.
			install(path);
			super.onPostExecute(result);
		}

	}

	/// <summary>
	/// 安装apk
	/// </summary>
	private static void install(String fileUrl) {
		Log.i(TAG, "开始执行安装: " + fileUrl);

		// Builds a file Uri for the APK with the package-archive MIME type so the system installer
		// handles it; NEW_TASK lets the intent start outside the activity's task.
		final File file = new File(fileUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Log.d(TAG, "正常进行安装");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}

    /**
     * Opens the dialer with the number filled in rather than placing the call; an empty number
     * only shows a toast.
     */
    public static void callPhone(final String number) {
        Log.d(TAG, "callPhone " + number);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(mActivity, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the trimmed text; empty input shows a toast and leaves the clipboard unchanged.
     */
    public static void copyContent(final String content) {
        Log.d(TAG, "copyContent" + content);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mActivity, "复制内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(content.trim()); // 复制
                    Toast.makeText(mActivity, "内容已复制到粘贴板", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the trimmed clipboard text to Unity's PasteContent; any exception while reading is
     * caught, and Unity then receives no message.
     */
    public static void pasteContent() {
        Log.d(TAG, "pasteContent");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    String content = clip.getText().toString(); // 获取粘贴板内容
                    sendNotifyUnity("PasteContent", content.trim()); // 传递给游戏
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

	public static String getMetaData(Context context, String name){
		return MetaDataHelper.getAppMetaData(context, name);
    }

    public static void loadResStart() {

    }

    public static void loadResFinish() {

    }

    /**
     * The scene's type comes from SenceNameTypeMap. Each of the three known type strings selects
     * the interstitial, banner or rewarded-video call on ADManager, and an unmapped scene is only
     * logged. Events return through adEventListener.
     */
    public static void showAdsWithScene(final String senceName) {
		Log.i(TAG, "**** showAdsWithScene *** " + senceName);

		if(mActivity == null)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                String senceType = SenceNameTypeMap.senceNameTypeMap.get(senceName);
                if ("插屏".equals(senceType)) {
                    ADManager.getInstance().showInterAd(mActivity, senceName, adEventListener);
                } else if ("横幅".equals(senceType)) {
                    ADManager.getInstance().showBannerAd(mActivity, senceName, adEventListener);
                } else if ("视频".equals(senceType)) {
                    ADManager.getInstance().showRewareVideAd(mActivity, senceName, adEventListener);
                } else {
                    Log.w("ADManager", "没找到广告对应类型！(" + senceName + ")");
                }
			}
		});
    }

	/**
	 * Always reports ready, whatever scene is asked for.
	 */
	public static boolean isAdsReady(String senceName) {
		return true;
    }

    /**
     * Only the banner type has a hide action; the other two known types do nothing, and an
     * unmapped scene is logged.
     */
    public static void hideWithScene(final String senceName) {
		Log.i(TAG, "**** hideWithScene *** " + senceName);

		if(mActivity == null)
			return;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                String senceType = SenceNameTypeMap.senceNameTypeMap.get(senceName);
                if ("插屏".equals(senceType)) {

                } else if ("横幅".equals(senceType)) {
                    ADManager.getInstance().closeBannerAd();
                } else if ("视频".equals(senceType)) {

                } else {
                    Log.w("ADManager", "没找到广告对应类型！");
                }
			}
		});
    }

    public static String getVersionName(Activity activity){
        String versionName = DeviceUtil.getVersionName(activity);
        // Callers get an empty string instead of null when the version is unavailable.
        return versionName == null?"":versionName;
    }

    public static void shareActionBoard(Activity ac, String data){
		Log.d(TAG,"shareImage");
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
            }
        });
	}

    public static void shareActionBoard(Activity ac, String txt, String imgUrl, String link, String title){
		Log.i(TAG,"shareImage");
        mActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
            }
        });
	}
	
	public static void setDebugMode(boolean sgdebug){
    }

	public static void checkUnknownPay() {
		Log.d(TAG, "checkUnknownPay");
	}

	public static void openFeedback(String json){
		Log.d(TAG, "openFeedback invoked");
	}

	public static void checkFeedbackUnreadCount(){
		Log.d(TAG, "checkFeedbackUnreadCount invoked");
	}

    /**
     * Checks by channel: "huawei" calls HwNotchSizeUtil.hasNotchInScreen through reflection, and
     * "oppo" queries a system feature flag. Every other channel gets false. The return inside
     * finally swallows any exception, which the annotation silences, so the method always returns
     * a boolean.
     */
    @SuppressWarnings("finally")
    public static boolean hasNotchInScreen() {
		String channel = MetaDataHelper.getUmengChannel(mActivity);
		boolean result = false;
    	try {
			//华为全面屏判断
			if ("huawei".equals(channel)) {
				ClassLoader cl = mActivity.getClassLoader();
				Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
				Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
				// The method is static, so the receiver passed to invoke is ignored.
				result = (Boolean)get.invoke(HwNotchSizeUtil);
			}

			//Oppo全面屏判断
			if ("oppo".equals(channel)) {
				result =  mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
			}
		}
		catch (ClassNotFoundException e) {
    		Log.w(TAG, "hasNotchInScreen ClassNotFoundException");
		}
		catch (NoSuchMethodException e) {
    		Log.w(TAG, "hasNotchInScreen NoSuchMethodException");
		}
		catch (Exception e) {
    		Log.w(TAG, "hasNotchInScreen Exception");
		}
		finally {
			Log.w(TAG, "hasNotchInScreen ret="+result);
			return result;
		}
	}

	public static void showNativeAds(String sceneName){
		Log.d(TAG, "showNativeAds sceneName=" + sceneName);
	}

    public static void onNativeAdsExposure(){
        Log.d(TAG, "onNativeAdsExposure");
    }

    public static void onNativeAdsClick(){
        Log.d(TAG, "onNativeAdsClick");
    }

    /**
     * This and the following config methods return fixed values without consulting any server or
     * channel.
     */
    public static int getAdsServerConfig(){
        return 1;
    }

    public static boolean isShowChannelPop(){
        return false;
    }

    public static boolean isOpenMiguMonthGift(){
        return false;
    }

    public static boolean isShowMiguMonthGift(){
        return false;
    }

    public static boolean isShowGiftDialog(Activity activity){
        return false;
    }

    public static boolean isShowGZH(){
        return false;
    }

    public static boolean isShowWXApplet(){
        return false;
    }

    public static void jumpwxApplet(String originCode, String path){
    }

    public static int getButtonTxtConfig() {
        return 3;
    }

    /**
     * 运营商，固定返回空字符串
     */
    public static String getOperator() {
        return "";
    }

    public static boolean isShowPromotion() { return false; }

    public static boolean isDiscountShop() { return false; }

    public static long getSnowUserid() { return 0L; }

    public static boolean isRainbowFM() { return false; }

    public static boolean isPushVideo() { return false; }

    /**
     * The positive button only dismisses and the negative button opens the system settings screen;
     * both dismiss the dialog first.
     */
    public static void openNetSettings(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("没有网络连接");
                    builder.setMessage("您可以在“设置”中为游戏打开网络。");

                    builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }
                    });

                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void moreGame(Activity pActivity) {
        Log.d(TAG, "SoulSdk->moreGame");
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void jumpGameRecommend(Activity pActivity) {
        Log.d(TAG, "SoulSdk->oppo jumpGameRecommend");
        pActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void pauseGame(Activity activity) {
        Log.d(TAG, "SoulSdk->pauseGame");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true at once, before the user answers. The channel SDK either handles exit itself or
     * calls back showGameExitDialog for the game's own dialog.
     */
    public static boolean exit(Activity activity) {
        Log.d(TAG, "SoulSdk->exit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelSDKManager.getInstance().exit(mActivity, new IExitAppListener() {
                    @Override
                    public void showGameExitDialog() {
                        showExitDialog();
                    }

                    @Override
                    public void onExitConfirm() {
                        ADManager.getInstance().appExit(mActivity);
                        mActivity.finish();
                        SoulSdk.onDestroy();
                    }

                    @Override
                    public void onExitCancel() {
                    }
                });
            }
        });

        return true;
    }

    private static void showExitDialog() {
        // The dialog title is the application's label from the package manager.
        PackageManager pm = mActivity.getPackageManager();
        ApplicationInfo ai = mActivity.getApplicationInfo();
        String title = ai.loadLabel(pm).toString();
        AlertDialog.Builder mExitDialog = new AlertDialog.Builder(mActivity);
        if (title != null) {
            mExitDialog.setTitle(title);
        }

        mExitDialog.setMessage("确定退出游戏？");
        mExitDialog.setIcon(android.R.drawable.ic_dialog_info);
        // This path informs the ad manager and finishes the activity but does not call
        // SoulSdk.onDestroy, unlike the channel's confirm path.
        mExitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ADManager.getInstance().appExit(mActivity);
                mActivity.finish();
            }
        });
        mExitDialog.setNegativeButton("取消", null).show();
    }

    /**
     * Maps the SGConstants network types to the strings "mobile", "wifi" or "none" for Unity's
     * NetWorkChangeCallBack; any other value sends nothing.
     */
    public static void notifyNetworkConnectChang(int mobileType){
        switch (mobileType){
            case SGConstants.NETWORK_TYPE_MOBILE:
                Log.v(TAG, "NetWork connect chang, mobile");
                sendNotifyUnity("NetWorkChangeCallBack", "mobile");
                break;
            case SGConstants.NETWORK_TYPE_WIFI:
                Log.d(TAG, "NetWork connect chang, wifi");
                sendNotifyUnity("NetWorkChangeCallBack", "wifi");
                break;
            case SGConstants.NETWORK_TYPE_NONE: // 无网络
                Log.w(TAG, "NetWork connect chang, none");
                sendNotifyUnity("NetWorkChangeCallBack", "none");
                break;
            default:
                break;
        }
    }

    /**
     * Asks the media scanner to index the file so galleries see it; a null activity or an empty
     * path does nothing, and failures are only logged.
     */
    public static void sendRefreshPhotoBroadcast(Activity pActivity, String pPath) {
        if(pActivity == null || TextUtils.isEmpty(pPath)) return;

        try {
            File photoFile = new File(pPath);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(photoFile));
            pActivity.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
