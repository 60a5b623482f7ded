/*
 * Tests the payment path. The game calls nd91_pay on cnhero, which starts GamePayActivity with an
 * order intent. Each test takes that intent and launches the pay activity with it. Results show up
 * as the latest toast, as whether the activity finishes, and as whether "nativeCheckPayOrder" was
 * logged under GameNative. @Before sets the payment answer to -18003, the stub's "not paid".
 */
package com.zalteto.nd91.warhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.commplatform.NdCommplatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePayActivityTest {

	/**
	 * Each call builds a new cnhero. nd91_pay does not pay by itself; it only starts an activity,
	 * and this returns that intent.
	 */
	private static Intent orderFromGame(String serial, float fee) {
		cnhero game = Robolectric.buildActivity(cnhero.class).setup().get();
		game.nd91_pay(serial, "gold", "100 gold", fee, "http://localhost/notify");
		return shadowOf(game).getNextStartedActivity();
	}

	private static GamePayActivity pay(String serial, float fee) {
		return Robolectric.buildActivity(GamePayActivity.class, orderFromGame(serial, fee)).setup().get();
	}

	private static boolean gameToldOfPayment() {
		return CnheroTest.logs("GameNative").contains("nativeCheckPayOrder");
	}

	@Before
	public void unpaid() {
		NdCommplatform.getInstance().setPayResult(-18003, false);
	}

	@Test
	public void payOrdersTheProductOfThatPrice() {
		Intent intent = orderFromGame("T1", 30);
		assertEquals(GamePayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("T1", intent.getStringExtra("serial"));
		// A fee of 30 selects this product id. The product comes from the price, not from the name
		// "gold".
		assertEquals("103673-20131022-102040513-75", intent.getStringExtra("productId"));
		assertEquals("gold", intent.getStringExtra("productName"));
		// The price is passed as the float's string form, so 30 becomes "30.0".
		assertEquals("30.0", intent.getStringExtra("priceStr"));
	}

	@Test
	public void unpaidOrderFailsWithoutTellingTheGame() {
		GamePayActivity activity = pay("T1", 30);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(gameToldOfPayment());
	}

	@Test
	public void paidOrderTellsTheGame() {
		NdCommplatform.getInstance().setPayResult(0, false);
		GamePayActivity activity = pay("T1", 30);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertTrue(gameToldOfPayment());
	}

	@Test
	public void invalidOrdersAreNotPaid() {
		GamePayActivity activity = pay("", 30);
		assertEquals("订单号不能为空", ShadowToast.getTextOfLatestToast());
		// An empty serial is refused with a toast, and the activity stays open.
		assertFalse(activity.isFinishing());

		pay("T1", 0.001f);
		assertEquals("商品单价不能小于0.01个91豆", ShadowToast.getTextOfLatestToast());
		pay("T1", 2000000);
		assertEquals("单笔交易额不能大于1000000个91豆", ShadowToast.getTextOfLatestToast());
		// Prices below 0.01 or above 1000000 are refused before any ndUniPayAsyn call is logged.
		assertFalse(CnheroTest.logs("NdCommplatform").toString().contains("ndUniPayAsyn"));
	}

	@Test
	public void unknownResultQueriesTheOrder() {
		NdCommplatform.getInstance().setPayResult(-4004, false);
		GamePayActivity activity = pay("T1", 30);
		// A -4004 result makes the activity query the order. When the order is never reported
		// paid, it queries six times and then gives up.
		assertEquals(Collections.nCopies(6, "ndSearchPayResultInfo T1"), queries());
		assertEquals("支付失败，如已成功充值，请稍后查看奖励", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(gameToldOfPayment());

		// If the query reports the order paid, the payment counts as a success and the game is
		// told.
		NdCommplatform.getInstance().setPayResult(-4004, true);
		pay("T2", 30);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(gameToldOfPayment());
	}

	/**
	 * Picks out the order queries from the platform log.
	 */
	private static List<String> queries() {
		List<String> found = new ArrayList<>();
		for (String msg : CnheroTest.logs("NdCommplatform")) {
			if (msg.startsWith("ndSearchPayResultInfo")) {
				found.add(msg);
			}
		}
		return found;
	}

	@Test
	public void priceOfNoProductIsRefused() {
		cnhero game = Robolectric.buildActivity(cnhero.class).setup().get();
		game.nd91_pay("T1", "gold", "100 gold", 30, "http://localhost/notify");
		// This discards the first order's intent, so the next call returns the intent for the
		// second order, priced 7.
		shadowOf(game).getNextStartedActivity();
		game.nd91_pay("T2", "gold", "100 gold", 7, "http://localhost/notify");
		Robolectric.buildActivity(GamePayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// No product matches price 7. The stub's ndUniPayAsyn then returns -1 without calling
		// back, and the activity shows the format error.
		assertEquals("您输入的商品信息格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(gameToldOfPayment());
	}
}
