package com.dallavan.zily.zily.mine;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static com.dallavan.zily.zily.mine.MineTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Job 49: binding a phone number with the code the backend sent; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() {
    BackendServer.reset();
  }

  @Test
  public void wrongCodeIsRefusedAndTheSentCodeBinds() throws Exception {
    RegisterBean user = MineTestSupport.login();
    PhoneBindingActivity page = Robolectric.buildActivity(PhoneBindingActivity.class).setup().get();
    ((EditText) page.findViewById(R.id.et_phone_number)).setText("9876543210");
    click(page.findViewById(R.id.tv_getopt));
    idleUntil(() -> BackendServer.sms.containsKey("9876543210"));
    String code = BackendServer.sms.get("9876543210");
    EditText otp = page.findViewById(R.id.et_otp);
    otp.setText(code.equals("000000") ? "111111" : "000000");
    click(page.findViewById(R.id.tv_bindtoaccount));
    idleUntil(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
    assertNull(UserStorage.getRegisterBean(RuntimeEnvironment.getApplication()).userInfo.mobile);
    otp.setText(code);
    click(page.findViewById(R.id.tv_bindtoaccount));
    TextView state = page.findViewById(R.id.tv_phone_number);
    idleUntil(() -> page.getString(R.string.str_phone_bind_success).contentEquals(state.getText()));
    assertEquals("+919876543210", UserStorage.getRegisterBean(RuntimeEnvironment.getApplication()).userInfo.mobile);
    assertEquals("+919876543210", standin.backend.BackendState.user(user.userInfo.userId).get("mobile").getAsString());
  }
}
