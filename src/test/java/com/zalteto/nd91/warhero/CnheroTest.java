/*
 * Robolectric tests that launch the game's main activity and check what it does through messages
 * logged under the "NdCommplatform" and "GameNative" tags, window flags, the web view, dialogs and
 * process state. The platform's answers are set on the NdCommplatform instance from getInstance().
 * That instance is static, so @Before puts login back to -12 and each test starts signed out.
 * launch() keeps its ActivityController in a field, so lifecycle tests can drive pause, resume and
 * destroy on that same activity.
 */
package com.zalteto.nd91.warhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.nd.commplatform.NdCommplatform;
import com.zalteto.lib.AssertFileReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CnheroTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by launch(); it stays null in tests that build their own activity.
	 */
	private ActivityController<cnhero> controller;

	/**
	 * Returns the message texts logged under one tag, in the order they were logged.
	 * GamePayActivityTest uses this too.
	 */
	static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	private cnhero launch() {
		controller = Robolectric.buildActivity(cnhero.class).setup();
		return controller.get();
	}

	@Before
	public void signedOut() {
		// -12 is the login answer for "nobody signed in". It is reset here because a
		// setLoginResult from an earlier test would otherwise carry over through the static
		// instance.
		NdCommplatform.getInstance().setLoginResult(-12, null, null);
	}

	@Test
	public void launcherStartsTheGame() throws Exception {
		// The launcher is found by resolving a MAIN/LAUNCHER intent instead of naming cnhero, so
		// this test also checks that the manifest declares cnhero as the entry point.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

		assertTrue(activity instanceof cnhero);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(logs("NdCommplatform").contains("NdToolBar.show"));
		// The whole GameNative log is compared, so launching must make exactly one call to the
		// game: nativeUpdateRes.
		assertEquals(Arrays.asList("nativeUpdateRes"), logs("GameNative"));
	}

	@Test
	public void checksumRefusesAnotherPackage() {
		launch();
		assertTrue(Checksum.check(app));
		// Only the package name is changed, so check must depend on it and refuse
		// "com.example.other".
		assertFalse(Checksum.check(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		}));
	}

	@Test
	public void loginTellsTheGame() {
		cnhero activity = launch();
		// Code 0 means a successful login. The session id and uin then reach the game in one call,
		// logged after the nativeUpdateRes from launch.
		NdCommplatform.getInstance().setLoginResult(0, "s1", "1001");
		activity.accountLogin();
		assertEquals(Arrays.asList("nativeUpdateRes", "nativeLogin s1 1001"), logs("GameNative"));
		assertNull(activity.progressDialog);

		NdCommplatform.getInstance().setLoginResult(-12, null, null);
		activity.accountLogin();
		NdCommplatform.getInstance().setLoginResult(-100, null, null);
		activity.accountLogin();
		// Codes -12 and -100 each log one nativeLoginStart. subList(2, 4) takes entries 2 and 3,
		// after the two entries from the earlier login.
		assertEquals(Collections.nCopies(2, "nativeLoginStart"), logs("GameNative").subList(2, 4));
	}

	@Test
	public void webViewIsPlacedLoadsAndGoes() {
		cnhero activity = launch();
		// A connected Wi-Fi network is set so that displayWebView goes ahead instead of warning.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.displayWebView(10, 20, 300, 200);
		WebView web = activity.m_webView;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
		// The arguments (10, 20, 300, 200) become the left margin, top margin, width and height,
		// in that order.
		assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));

		activity.updateURL("http://localhost/notice");
		assertEquals("http://localhost/notice", shadowOf(web).getLastLoadedUrl());
		activity.removeWebView();
		assertNull(web.getParent());
	}

	@Test
	public void webViewWithoutNetworkWarns() {
		cnhero activity = launch();
		// A null active network stands for no connection at all.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity.displayWebView(10, 20, 300, 200);
		assertEquals("网络不通，请检查后重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no web view made, updateURL and removeWebView must still return without error, and
		// m_webView stays null.
		activity.updateURL("http://localhost/notice");
		activity.removeWebView();
		assertNull(activity.m_webView);
	}

	@Test
	public void assetFileApiReadsAssets() {
		launch();
		// Handles start at 1. The asset test.txt holds the 11 bytes "warhero 25\n".
		int first = AssertFileReader.fopen("test.txt");
		assertEquals(1, first);
		// Origin 2 seeks from the end, so ftell gives the length, 11. Origin 0 then goes back to
		// the start.
		AssertFileReader.fseek(first, 0, 2);
		assertEquals(11, AssertFileReader.ftell(first));
		AssertFileReader.fseek(first, 0, 0);
		assertEquals("warhero 25\n", new String(AssertFileReader.fread(first, 11)));

		// A missing file gives -1 and uses up no handle, so the next open still gets 2. Handle 2
		// is not open yet, so fread on it gives null.
		assertEquals(-1, AssertFileReader.fopen("missing.txt"));
		assertNull(AssertFileReader.fread(2, 4));
		assertEquals(2, AssertFileReader.fopen("test.txt"));
		AssertFileReader.fclose(first);
		// After fclose, handle 1 is given out again.
		assertEquals(first, AssertFileReader.fopen("test.txt"));
	}

	@Test
	public void md5KeepsLeadingZeros() {
		// The expected digest starts with 0, so this fails if the hex formatting drops leading
		// zeros of a byte.
		assertEquals("08faf055587dcc25ea927ee43e6bf019", launch().getMd5ByFile("test.txt"));
	}

	@Test
	public void valuesForTheGame() {
		// The permission and device id are set before launch, so getIMEI can read them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("864000000000001");
		cnhero activity = launch();
		assertEquals("864000000000001", activity.getIMEI());
		assertEquals("1.0", activity.getVersionName());
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", activity.getDir());
		assertTrue(activity.getResUpgradeUrl().endsWith("?platform=" + activity.getPlatform() + "&channel=" + activity.getChannel()));
	}

	@Test
	public void resumeFromTheBackgroundShowsThePausePage() {
		launch();
		// With the default process list, going through background and back shows no pause page.
		controller.pause().stop().restart().start().resume();
		assertFalse(logs("NdCommplatform").contains("ndPause"));

		// An empty process list makes the app look like it was in the background, so the next
		// resume must call ndPause.
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
		controller.pause().stop().restart().start().resume();
		assertTrue(logs("NdCommplatform").contains("ndPause"));
	}

	@Test
	public void backKeyExitsAndForumOpens() {
		cnhero activity = launch();
		// The back key is consumed (true). It exits the platform, finishes the activity and kills
		// the app's own process.
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(logs("NdCommplatform").contains("ndExit"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		activity.gotoBBS();
		assertTrue(logs("NdCommplatform").contains("ndEnterAppBBS 0"));
	}

	@Test
	public void destroyRecyclesTheToolbar() {
		launch();
		// Destroy must recycle the toolbar and destroy the init listener.
		controller.destroy();
		assertTrue(logs("NdCommplatform").containsAll(Arrays.asList("NdToolBar.recycle", "OnInitCompleteListener.destroy")));
	}
}
