package com.quadaren.luoyeclient;

import static com.quadaren.luoyeclient.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import com.quadaren.luoyeclient.activity.*;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.XmppTool;
import net.tsz.afinal.FinalDb;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import java.util.Map;
import server.AccountEndpoints;

/**
 * Signing in starts the chat: alone in its class, so that the chat service it starts (and its
 * threads) ends with this test's JVM instead of running on under the other account tests.
 */
public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresTheUserConnectsChatAndReadsSecretary() throws Exception {
		String tel = newTel();
		Map<String, Object> user = AccountEndpoints.createUser(server, tel, MD5Method.MD5("secret1"));
		XmppTool.closeConnection();
		ServiceController<MessageService> service = Robolectric.buildService(MessageService.class).create()
				.startCommand(0, 0); // MainActivity starts it at launch
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.phonenum, tel);
		type(a, R.id.ed_psw, "wrong11");
		a.findViewById(R.id.rl_login).performClick();
		assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(a, R.id.ed_psw, "secret1");
		a.findViewById(R.id.rl_login).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals(user.get("userBaseId"), MySharedPrefrence.getLoginInfo().getData().getUserBaseId());
		assertEquals(tel, LuoyeApplication.getLoginInfo().getData().getTel());
		assertTrue(waitFor(() -> FinalDb.create(a).findAllByWhere(ChatContent.class, "fromid='10000'").size() == 2));
		assertTrue(XmppTool.getConnection().getUser().startsWith(user.get("userBaseId") + "@"));

		// Signing in again from the box filled with what is kept (as 切换账号 opens it) reads the
		// secretary's messages again, the latest one too.
		FinalDb.create(a).deleteByWhere(ChatContent.class, "fromid=10000");
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.rl_login).performClick();
		assertTrue(waitFor(again::isFinishing));
		assertTrue(waitFor(() -> FinalDb.create(a).findAllByWhere(ChatContent.class, "fromid='10000'").size() == 2));
		service.destroy();
		XmppTool.closeConnection();
	}

}
