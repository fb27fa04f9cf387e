/*
 * Binds a phone number on PhoneBindingActivity. The test requests a code, reads the code the
 * backend recorded for the number from BackendServer.sms, submits a code that differs from it, and
 * then submits the right one. Toasts and the page's state text mark each asynchronous step. The
 * number must stay unset after the wrong code and end up stored with a +91 prefix, both locally
 * and on the backend user.
 */
package com.dallavan.zily.zily.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** Binding a phone number with the code the backend sent; a wrong code is refused. */
public class PhoneBindingTest extends AppTestSupport {
  @Test
  public void wrongCodeIsRefusedAndTheSentCodeBinds() {
    RegisterBean user = login();
    PhoneBindingActivity page = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
    ((EditText) page.findViewById(R.id.et_phone_number)).setText("9876543210");
    click(page.findViewById(R.id.tv_getopt));
    idleUntil(() -> page.getString(R.string.str_message_code_send_success).equals(ShadowToast.getTextOfLatestToast()));
    String code = BackendServer.sms.get("9876543210");
    EditText otp = page.findViewById(R.id.et_otp);
    // Builds a code that surely differs from the sent one: 111111 when the sent code is 000000,
    // otherwise 000000.
    otp.setText(code.equals("000000") ? "111111" : "000000");
    click(page.findViewById(R.id.tv_bindtoaccount));
    idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
    // The refused code must leave the saved mobile null.
    assertNull(UserStorage.getRegisterBean(app).userInfo.mobile);
    otp.setText(code);
    click(page.findViewById(R.id.tv_bindtoaccount));
    TextView state = page.findViewById(R.id.tv_phone_number);
    idleUntil(() -> page.getString(R.string.str_phone_bind_success).contentEquals(state.getText()));
    // The entered ten digits are stored with +91 in front.
    assertEquals("+919876543210", UserStorage.getRegisterBean(app).userInfo.mobile);
    assertEquals("+919876543210", BackendState.user(user.userInfo.userId).get("mobile").getAsString());
  }
}
