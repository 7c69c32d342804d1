/*
 * Each check runs on the activity embedded in MainActivity, reached through tab(). One customer
 * and an open case are created through call before MainActivity starts, so the home page has
 * something to list. The tabs are visited in an order that also leaves and re-enters the square
 * while its first answers are still pending.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quadaren.luoyeclient.activity.HomePageActivity;
import com.quadaren.luoyeclient.activity.HomeVipActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.MessageHomePageActivity;
import com.quadaren.luoyeclient.activity.PersonalCenterActivity;
import com.quadaren.luoyeclient.activity.SquareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AccountEndpoints;

/** The app starts: MainActivity opens on the home page and each bottom tab shows its screen. */
public class MainTabsTest extends AppTestBase {

	private static Activity tab(MainActivity main, int id) {
		((RadioButton) main.findViewById(id)).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void eachTabShowsWhatTheServerHolds() throws Exception {
		// The customer is made with an empty password hash; only its userBaseId is needed, for the
		// case.
		String customer = AccountEndpoints.createUser(server, newTel(), "").get("userBaseId").toString();
		call("add_case", "customerId", customer, "title", "房屋租赁押金纠纷", "description", "房东不退押金",
				"provinceId", "1", "cityId", "101", "lawyerProvinceId", "1", "lawyerCityId", "101", "basicServiceId", "1",
				"privacy", "1", "isAmend", "1", "expirationDate", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof HomePageActivity);
		assertTrue(waitFor(() -> shows(home, "房屋租赁押金纠纷")));
		// The replacement offers version 2; the app is version 1, so it asks to update.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

		// Left and shown again before its answers come, the square lists each article once.
		Activity square = tab(main, R.id.r_toutiao);
		tab(main, R.id.r_vip);
		// assertSame proves returning to the square reuses its activity instead of building a new
		// one.
		assertSame(square, tab(main, R.id.r_toutiao));
		assertTrue(square instanceof SquareActivity);
		assertTrue(waitFor(() -> shows(square, "法律头条") && shows(square, "借条怎么写才有效")));
		// settle() lets the pending loads finish; the article count then matches the articles
		// table, so both answers together list each article once.
		settle();
		ListView articles = square.findViewById(R.id.sreach_list);
		assertEquals(server.store.table("articles").size(),
				articles.getCount() - articles.getHeaderViewsCount() - articles.getFooterViewsCount());

		Activity vip = tab(main, R.id.r_vip);
		assertTrue(vip instanceof HomeVipActivity);
		assertTrue(waitFor(() -> shows(vip, "企业法律顾问卡") && shows(vip, "未激活")));

		assertTrue(tab(main, R.id.r_message) instanceof MessageHomePageActivity);

		Activity my = tab(main, R.id.r_wo);
		assertTrue(my instanceof PersonalCenterActivity);
		// Nobody signed in, so the personal centre shows its not-logged-in name.
		assertTrue(shows(my, PersonalCenterActivity.NAME_NO_LOGIN));
		assertEquals(HomePageActivity.class, tab(main, R.id.r_find).getClass());
	}
}
