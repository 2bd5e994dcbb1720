package com.example.taojiuhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.taojiuhui.aty.AtyAccount;
import com.example.taojiuhui.aty.AtyFeedback;
import com.example.taojiuhui.aty.AtyLogin;
import com.example.taojiuhui.aty.AtyMyOrder;
import com.example.taojiuhui.aty.AtyMyaddress;
import com.example.taojiuhui.aty.AtySetting;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends ShopTest {
	private static final int[] ROWS = { R.id.my_order_layout, R.id.layout_dfk, R.id.layout_dfh, R.id.layout_ywc,
			R.id.layout_myaddress, R.id.my_account_layout };

	@Test
	public void userTabWithoutLoginSendsToLogin() throws Exception {
		MainActivity activity = main();
		tab(activity, R.id.user_layout);
		assertEquals("余额：0", shown(activity, R.id.balance_text));
		assertEquals("积分：0", shown(activity, R.id.integral_text));
		assertEquals("登陆", shown(activity, R.id.user_phone));
		activity.findViewById(R.id.user_phone).performClick();
		next(activity, AtyLogin.class);
		for (int row : ROWS) {
			activity.findViewById(row).performClick();
			assertEquals("请登录", ShadowToast.getTextOfLatestToast());
			next(activity, AtyLogin.class);
		}
	}

	@Test
	public void userTabShowsTheUserAndOpensItsScreens() throws Exception {
		login();
		final MainActivity activity = main();
		tab(activity, R.id.user_layout);
		await(() -> "13800138000".equals(shown(activity, R.id.user_phone)));
		assertEquals("余额：100.0", shown(activity, R.id.balance_text));
		assertEquals("积分：5.0", shown(activity, R.id.integral_text));
		String[] orderTabs = { "0", "1", "2", "3" };
		for (int i = 0; i < orderTabs.length; i++) {
			activity.findViewById(ROWS[i]).performClick();
			assertEquals(orderTabs[i], next(activity, AtyMyOrder.class).getIntent().getStringExtra("id"));
		}
		activity.findViewById(R.id.layout_myaddress).performClick();
		next(activity, AtyMyaddress.class);
		activity.findViewById(R.id.my_account_layout).performClick();
		next(activity, AtyAccount.class);
		activity.findViewById(R.id.layout_feedback).performClick();
		next(activity, AtyFeedback.class);
		activity.findViewById(R.id.layout_setting).performClick();
		next(activity, AtySetting.class);
	}

	@Test
	public void loginBySmsCode() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		tab(activity, R.id.user_layout);
		activity.findViewById(R.id.user_phone).performClick();
		final AtyLogin login = next(activity, AtyLogin.class);
		controller.pause();
		EditText phone = (EditText) login.findViewById(R.id.login_phone);
		EditText code = (EditText) login.findViewById(R.id.login_code);
		final TextView getCode = (TextView) login.findViewById(R.id.login_get_code);
		View button = login.findViewById(R.id.login_button);

		phone.setText("1380013800");
		getCode.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("1380013800a");
		getCode.performClick();
		await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("a failed send can be tried again", getCode.isClickable());
		phone.setText("13800138000");
		button.performClick();
		assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			getCode.performClick();
			await(() -> getCode.getText().toString().endsWith("秒后可重发"));
		} finally {
			System.setOut(out);
		}
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Matcher sent = Pattern.compile("code (\\d{6})").matcher(printed.toString("UTF-8"));
		assertTrue(sent.find());

		button.performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		code.setText(sent.group(1).equals("000000") ? "111111" : "000000");
		button.performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		code.setText(sent.group(1));
		button.performClick();
		await(() -> login.isFinishing());
		assertEquals("1", Config.getCachedID(login));
		controller.resume();
		await(() -> "13800138000".equals(shown(activity, R.id.user_phone)));
	}

	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = editText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void accountShowsAndChangesTheUser() throws Exception {
		login();
		final AtyAccount account = start(AtyAccount.class, null);
		await(() -> "张三".equals(shown(account, R.id.name)));
		assertEquals("zhangsan@example.com", shown(account, R.id.email));
		assertEquals("男", shown(account, R.id.sex));
		assertEquals("1990年01月01日", shown(account, R.id.birthday));

		account.findViewById(R.id.change_email).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		editText(dialog.getWindow().getDecorView()).setText("new@example.com");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "new@example.com".equals(shown(account, R.id.email)));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		account.findViewById(R.id.change_email).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		editText(dialog.getWindow().getDecorView()).setText("again@example.com");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "again@example.com".equals(shown(account, R.id.email)));
		for (String name : new String[] { "小张", "老张" }) {
			account.findViewById(R.id.change_name).performClick();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			editText(dialog.getWindow().getDecorView()).setText(name);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			await(() -> name.equals(shown(account, R.id.name)));
		}

		account.findViewById(R.id.change_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await(() -> "女".equals(shown(account, R.id.sex)));

		account.findViewById(R.id.change_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2000, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "2000年05月20日".equals(shown(account, R.id.birthday)));

		account.findViewById(R.id.exit_button).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "".equals(Config.getCachedID(account)));
		assertTrue(account.isFinishing());
	}

	@Test
	public void settingsAndFeedback() throws Exception {
		AtySetting setting = start(AtySetting.class, null);
		setting.findViewById(R.id.clear_layout).performClick();
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.test_version).performClick();
		assertEquals("未发现新版本", ShadowToast.getTextOfLatestToast());
		setting.findViewById(R.id.feedback_layout).performClick();
		AtyFeedback feedback = next(setting, AtyFeedback.class);
		setting.findViewById(R.id.setting_exit_btn).performClick();
		assertEquals("未登录账号", ShadowToast.getTextOfLatestToast());
		login();
		setting.findViewById(R.id.setting_exit_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "".equals(Config.getCachedID(setting)));
		assertTrue(setting.isFinishing());

		feedback.feedback(null);
		assertEquals("我们已经收到了您的反馈！", ShadowToast.getTextOfLatestToast());
		feedback.back(null);
		assertTrue(feedback.isFinishing());
	}
}
