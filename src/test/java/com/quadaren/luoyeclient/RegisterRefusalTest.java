/*
 * Drives RegisterActivity through its refusals in turn: a malformed number, a number that already
 * has a customer account, a lawyer's number and a wrong verification code, checking each toast and
 * that no user is created. Its helpers come from AccountTest.
 */
package com.quadaren.luoyeclient;

import static com.quadaren.luoyeclient.AccountTest.click;
import static com.quadaren.luoyeclient.AccountTest.code;
import static com.quadaren.luoyeclient.AccountTest.open;
import static com.quadaren.luoyeclient.AccountTest.toast;
import static com.quadaren.luoyeclient.AccountTest.type;
import static com.quadaren.luoyeclient.AccountTest.user;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import com.quadaren.luoyeclient.activity.*;
import com.quadaren.luoyeclient.util.MD5Method;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import server.AccountEndpoints;

/** Registration's refusals, in a JVM of their own (no other screen's code countdown still ticking). */
public class RegisterRefusalTest extends AppTestBase {

	@Test
	public void registerRefusesBadNumberTakenPhoneAndWrongCode() throws Exception {
		RegisterActivity.TYPE = "19";
		String taken = newTel();
		// The customer is created with the MD5 of the password.
		AccountEndpoints.createUser(server, taken, MD5Method.MD5("secret1"));
		Activity a = open(RegisterActivity.class, null);
		// This toast is checked without waiting, so the number is refused before any request is
		// sent.
		type(a, R.id.phonenum, "12345678901");
		click(a, R.id.rl_yzm);
		assertTrue(toast("请输入正确的手机号！"));
		type(a, R.id.phonenum, taken);
		click(a, R.id.rl_yzm);
		assertTrue(waitFor(() -> toast("该手机号已经是安律账号，请返回直接登录！")));
		// Uses the tel of the first row in the lawyers table.
		type(a, R.id.phonenum, (String) server.store.table("lawyers").get(0).get("tel"));
		click(a, R.id.rl_yzm);
		assertTrue(waitFor(() -> toast("该手机号已经注册安律律师！")));
		String tel = newTel();
		type(a, R.id.phonenum, tel);
		click(a, R.id.rl_yzm);
		// Types a code sure to differ from the one sent: 111111 when the sent code is 000000,
		// otherwise 000000.
		type(a, R.id.ed_yzm, code(tel).equals("000000") ? "111111" : "000000");
		type(a, R.id.ed_psw, "secret1");
		click(a, R.id.rl_rigester);
		// The latest toast is the failure message, which shows what appeared if the wait fails.
		assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> toast("验证码错误")));
		assertNull(user(tel));
	}

}
