/*
 * Exercises finding a lawyer: the phone-consult city guide, the city chooser, lawyer lists by
 * service type or by category and city, the matching search screen, and the match screen with its
 * coupon. start() aims the caller's intent at a screen class and sets it up. withText finds a view
 * by its exact text so list entries can be clicked. next() waits for and takes the next started
 * activity. The city choice travels through the "share_data" preferences under the keys cityId and
 * cityname, which the tests read and also write themselves. Lawyer rows inserted into server.store
 * are removed again in a finally block.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadaren.luoyeclient.activity.CityChooseActivity;
import com.quadaren.luoyeclient.activity.CommpanyLawyerListActivity;
import com.quadaren.luoyeclient.activity.LawyerDetailShowActivity;
import com.quadaren.luoyeclient.activity.PhoneConsultGuideActivity;
import com.quadaren.luoyeclient.activity.PipeiLawyerActivity;
import com.quadaren.luoyeclient.activity.SearchingActivity;
import com.quadaren.luoyeclient.bean.LawyerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.Store;

public class FindLawyerTest extends AppTestBase {

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		// setClass works on the caller's intent, so the extras put on it stay and only the
		// component is set.
		return Robolectric.buildActivity(screen, intent.setClass(LuoyeApplication.getContext(), screen)).setup().get();
	}

	private static SharedPreferences cityPrefs() {
		// Mode 0 is Context.MODE_PRIVATE. "share_data" is the file where the asserts find the
		// chosen city.
		return LuoyeApplication.getContext().getSharedPreferences("share_data", 0);
	}

	/** The visible view under root that shows exactly this text, or null. */
	static View withText(View root, String text) {
		// Depth-first search over children in index order; it returns the first TextView whose
		// whole text equals the argument, and null if there is none.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Intent next(Activity a) {
		// peekNextStartedActivity leaves the start queued for the get call. If nothing starts,
		// null comes back and the caller's getComponent fails the test.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void phoneConsultGuideShowsTheCitiesWithLawyersAndStoresTheChoice() {
		// With a titleName the chosen city leads to the company lawyer list, and the classifyId is
		// passed on.
		Activity a = start(PhoneConsultGuideActivity.class, new Intent().putExtra("classifyId", "6").putExtra("titleName", "公司法务问题"));
		assertTrue(waitFor(() -> shows(a, "成都市")));
		for (String city : new String[] {"朝阳区", "杭州市", "广州市", "深圳市"}) {
			assertTrue(city, shows(a, city));
		}
		withText(a.getWindow().getDecorView(), "广州市").performClick();
		// Choosing 广州市 stores cityId "101" before the list screen starts.
		assertEquals("101", cityPrefs().getString("cityId", ""));
		Intent list = next(a);
		assertEquals(CommpanyLawyerListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("6", list.getStringExtra("classifyId"));
		// Without a title the choice leads to matching a lawyer instead.
		Activity b = start(PhoneConsultGuideActivity.class, new Intent().putExtra("classifyId", "6"));
		assertTrue(waitFor(() -> shows(b, "成都市")));
		withText(b.getWindow().getDecorView(), "成都市").performClick();
		assertEquals(SearchingActivity.class.getName(), next(b).getComponent().getClassName());
	}

	@Test
	public void cityChooseHandsTheCityBack() {
		Activity a = start(CityChooseActivity.class, new Intent());
		ListView list = a.findViewById(R.id.list);
		// The chooser lists five cities once its adapter arrives.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
		// Position 1 is 杭州市, stored with cityId "201". Result code 2 is also what the company list
		// test feeds back from the chooser.
		list.performItemClick(null, 1, 1);
		assertEquals("杭州市", cityPrefs().getString("cityname", ""));
		assertEquals("201", cityPrefs().getString("cityId", ""));
		assertEquals(2, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void phoneLawyersAreListedBestFirstPageByPage() {
		Activity a = start(CommpanyLawyerListActivity.class, new Intent().putExtra("type", 1).putExtra("titleName", "电话咨询问题"));
		assertTrue(waitFor(() -> shows(a, "刘洋")));
		assertTrue(shows(a, "电话咨询律师"));
		assertTrue(shows(a, "电话咨询 30分钟"));
		assertTrue(shows(a, "执业18年"));
		ListView list = a.findViewById(R.id.list_commpanylawyers);
		// Five lawyers plus the two views the list wraps around them: its header and the footer
		// clicked next.
		assertEquals(5 + 2, list.getAdapter().getCount());
		// The footer asks for the next page; with every lawyer already shown the screen answers
		// with the "all loaded" toast.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> "已加载完所有律师".equals(ShadowToast.getTextOfLatestToast())));
		// Position 1 is the first lawyer after the header, and its id "5" shows the best-ranked
		// one comes first. The profile gets type 4 from this list.
		list.performItemClick(null, 1, 1);
		Intent profile = next(a);
		assertEquals(LawyerDetailShowActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("5", profile.getStringExtra("id"));
		assertEquals(4, profile.getIntExtra("type", 0));
	}

	@Test
	public void companyLawyersFollowCategoryAndChosenCity() {
		// Category 6 lists 王强 and 刘洋 but not 张明.
		Activity a = start(CommpanyLawyerListActivity.class, new Intent().putExtra("classifyId", "6"));
		assertTrue(waitFor(() -> shows(a, "王强")));
		assertTrue(shows(a, "刘洋"));
		assertTrue(shows(a, "合同审查"));
		assertFalse(shows(a, "张明"));
		a.findViewById(R.id.city_switch_tv).performClick();
		Intent choose = next(a);
		assertEquals(CityChooseActivity.class.getName(), choose.getComponent().getClassName());
		// The test writes the city itself, as the chooser would, before returning code 2. The list
		// then reads 广州市 from the preferences and keeps only 王强.
		cityPrefs().edit().putString("cityId", "101").putString("cityname", "广州市").commit();
		shadowOf(a).receiveResult(choose, 2, null);
		assertTrue(waitFor(() -> !shows(a, "刘洋")));
		assertTrue(shows(a, "王强"));
		assertTrue(shows(a, "广州市"));
	}

	/** A lawyer of category 77 with these services, copied from 王强's row. */
	private static Map<String, Object> lawyer(String id, String name, String grade, String... services) {
		// The HashMap copy keeps 王强's stored row unchanged. Map.of then overrides id, name, grade
		// and services, and puts the lawyer only in category 77.
		Map<String, Object> row = new java.util.HashMap<>(server.store.find("lawyers", "name", "王强"));
		java.util.List<Map<String, Object>> offered = new java.util.ArrayList<>();
		for (String s : services) {
			offered.add(Store.row("confirmServiceProductName", s));
		}
		row.putAll(Map.of("id", id, "name", name, "customerGrade", grade, "confirmLawyerServiceproducts", offered,
				"confirmLawyerClassifies", java.util.List.of(Store.row("confirmServiceFirstClassifyId", "77",
						"confirmServiceFirstClassifyName", "海事海商"))));
		row.remove("serviceTel");
		// The inserted row is returned so that the finally block can remove exactly it.
		return server.store.insert("lawyers", row);
	}

	@Test
	public void aReusedRowShowsOnlyItsOwnLawyersServices() {
		// 赵敏 has three services and 孙丽 one plus no head picture, so a reused row must replace both
		// the service list and the picture. With grades 4.0 and 3.0, 赵敏 sits at position 0 and 孙丽
		// at 1.
		Map<String, Object> three = lawyer("63", "赵敏", "4.0", "法律顾问", "合同审查", "知识产权保护");
		Map<String, Object> one = lawyer("64", "孙丽", "3.0", "律师函");
		one.remove("headIcon");
		try {
			Activity a = start(CommpanyLawyerListActivity.class, new Intent().putExtra("classifyId", "77"));
			assertTrue(waitFor(() -> shows(a, "孙丽")));
			ListView list = a.findViewById(R.id.list_commpanylawyers);
			// Unwrapping the header adapter makes positions 0 and 1 the two lawyers, without the
			// header offset.
			android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			// The list hands 赵敏's row to 孙丽, as scrolling does.
			View row = rows.getView(1, rows.getView(0, null, list), list);
			assertTrue(texts(row).contains("律师函"));
			assertFalse(texts(row).contains("知识产权保护"));
		} finally {
			server.store.remove("lawyers", three);
			server.store.remove("lawyers", one);
		}
	}

	@Test
	public void noFittingLawyerIsSaid() {
		// No lawyer is in category 99, so a toast says so and the list is hidden with GONE.
		Activity a = start(CommpanyLawyerListActivity.class, new Intent().putExtra("classifyId", "99"));
		assertTrue(waitFor(() -> "未找到符合条件的律师".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, a.findViewById(R.id.list_commpanylawyers).getVisibility());
	}

	@Test
	public void searchingMatchesTheBestLawyerOfTheCategory() {
		signIn(newTel(), "123456");
		Activity a = start(SearchingActivity.class, new Intent().putExtra("classid", "6"));
		// A signed-in search for category 6 opens the profile directly, carrying the matched
		// lawyer as a serialised LawyerInfo and issearch "1".
		Intent profile = next(a);
		assertEquals(LawyerDetailShowActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("刘洋", ((LawyerInfo) profile.getSerializableExtra("lawyer")).getData().getName());
		assertEquals("1", profile.getStringExtra("issearch"));
	}

	@Test
	public void searchingWithNoFittingLawyerOrARefusedCouponSaysSoAndCloses() throws InterruptedException {
		// With cityId "201" no lawyer fits category 6.
		cityPrefs().edit().putString("cityId", "201").commit();
		ActivityController<SearchingActivity> c = Robolectric.buildActivity(SearchingActivity.class,
				new Intent().putExtra("classid", "6")).setup();
		assertTrue(waitFor(() -> "暂无符合条件的律师".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(c.get().isFinishing());
		// Once closed, its animation stops.
		c.pause().stop().destroy();
		// Real time passes, then the main looper runs what was posted. Text unchanged across a
		// further 1.1 seconds shows no tick still updates the dots.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		TextView dots = c.get().findViewById(R.id.tc);
		String shown = dots.getText().toString();
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, dots.getText().toString());

		// The city is cleared so that the second search finds lawyers. The user's row is then
		// deleted after sign-in, and the server answers "用户不存在".
		cityPrefs().edit().putString("cityId", "").commit();
		Map<String, Object> me = signIn(newTel(), "123456");
		server.store.remove("users", me);
		Activity a = start(SearchingActivity.class, new Intent().putExtra("classid", "6"));
		assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pipeiShowsTheMatchWithTheBestCouponAndTurnsToTheNext() {
		Map<String, Object> user = signIn(newTel(), "123456");
		// Only the status "0" coupon is counted: the screen shows one coupon worth ￥20, not the
		// 50.
		server.store.insert("coupons", Store.row("customerId", user.get("id"), "money", "20", "status", "0"));
		server.store.insert("coupons", Store.row("customerId", user.get("id"), "money", "50", "status", "1"));
		Map<String, Object> best = new java.util.HashMap<>(server.store.find("lawyers", "name", "刘洋"));
		// A distance of "2350" is shown as 2350 / 1000 = "2.35 km".
		best.put("distance", "2350");
		// A Gson round trip turns the row into the LawyerInfo shape the screen expects, with code
		// "0" and the row under data.
		LawyerInfo lawyer = new Gson().fromJson(new Gson().toJson(Map.of("code", "0", "data", best)), LawyerInfo.class);
		Activity a = start(PipeiLawyerActivity.class, new Intent().putExtra("lawyer", lawyer).putExtra("id", "6"));
		assertTrue(shows(a, "刘洋"));
		assertTrue(shows(a, "4.9分"));
		assertTrue(shows(a, "知识产权、公司法务"));
		assertTrue(shows(a, "2.35 km"));
		assertTrue(waitFor(() -> shows(a, "￥20")));
		assertTrue(shows(a, "您有1张优惠券，价值"));
		// btn_next replaces the match with the next one, here 王强.
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(waitFor(() -> shows(a, "王强")));
		// Past the last match the replacement answers 231 and the screen starts again at the first.
		a.findViewById(R.id.btn_next).performClick();
		assertTrue(waitFor(() -> shows(a, "刘洋")));
	}
}
