/*
 * Collects a PAN card number, email and name for a payment, then passes the chosen product and a
 * card type on to onResult. start packs the product (as JSON), buy type, source, anchor name and
 * discount into the Intent, and readIntent unpacks them during setup. Setup then requests any
 * saved card details to prefill the fields. The submit button validates and saves the details,
 * then calls startPay with card type 1; the other button calls startPay with type 0 straight away.
 * The screen registers with EventBus so that a posted PayResult2 closes it, and it unregisters in
 * onDestroy.
 */
package com.ralrivik.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.util.JsonUtils;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.ralrivik.pay.AppResources;
import com.ralrivik.pay.PayManager;
import com.ralrivik.pay.PayRequests;
import com.ralrivik.pay.requestAo.UserInfoBankcardParamAo;
import com.ralrivik.pay.response.SelectPanInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写印度本地卡信息，跳转支付卡
 */

public class PanActivity extends BaseActivity {

  public int buyType;

  public LiveProductItem liveProductItem;
  public int from;
  public String anchorname;
  public int discount;

  /**
   * Read once, when the activity object is created, so it holds the user stored at that moment;
   * loadPanInfo and submitPan both take userId from it.
   */
  UserInfoBean userInfo = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;


  public EditText nameInput;
  public EditText panInput;
  public EditText mailInput;

  /**
   * Saved details from loadPanInfo, or null until that request succeeds; when present, submitPan
   * sends its id along with the new details.
   */
  public SelectPanInfoBean panInfo;

  @Override
  protected int getLayoutId() {
    return AppResources.layout.zily_pan_pay_view;
  }


  @Override
  protected void afterInject() {
    super.afterInject();
    // Registered early so payFinish can close the screen; onDestroy must keep the matching
    // unregister, or the bus keeps a reference to a finished activity.
    EventBus.getDefault().register(this);
    // Must run before the product fields are read below, because liveProductItem and discount come
    // only from the Intent.
    readIntent();
    View submit = findViewById(AppResources.id.tv_submit);
    nameInput = findViewById(AppResources.id.et_name);
    panInput = findViewById(AppResources.id.et_pancard);
    mailInput = findViewById(AppResources.id.et_mail);
    TextView tv_type = findViewById(AppResources.id.tv_type);
    TextView tv_name = findViewById(AppResources.id.tv_name);

    // Asynchronous: the fields show empty at first and are filled when the reply arrives, which
    // replaces anything the user has typed by then.
    loadPanInfo();
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tracker.onClick(view);
        // Taps that ClickUtils.isFastClick(2000) flags are dropped, so a double tap does not send
        // two save requests.
        if (ClickUtils.isFastClick(2000)) {
          return;
        }
        submitPan();
      }
    });
    View tv_pay = findViewById(AppResources.id.view_pay_no_card);
    tv_pay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tracker.onClick(view);
        if (ClickUtils.isFastClick(2000)) {
          return;
        }
        startPay(0);
      }
    });

    View iv_close = findViewById(AppResources.id.iv_close);
    iv_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Tracker.onClick(view);
        finish();
      }
    });

    if (PayManager.isMembershipType(buyType)) {
      tv_type.setText("Membership type");
    } else {
      tv_type.setText("Gem Type");
    }

    tv_name.setText(liveProductItem.getName());
    TextView tv_price_show = findViewById(AppResources.id.tv_price_show);
    TextView tv_price_actual = findViewById(AppResources.id.tv_price_actual);

    // The first character of the product title serves as the currency symbol, and the rupee sign
    // is used when there is no title. The actual price applies the percent discount: price 200
    // with discount 20 shows 200 * 80 / 100.0 = 160.0.
    if (!TextUtils.isEmpty(liveProductItem.getTitle())) {
      String sy = liveProductItem.getTitle().substring(0, 1);
      tv_price_show.setText(sy + liveProductItem.getPrice());
      tv_price_actual.setText(sy + liveProductItem.getPrice() * (100 - discount) / 100.0);
    } else {
      tv_price_show.setText("₹" + liveProductItem.getPrice());
      tv_price_actual.setText("₹" + liveProductItem.getPrice() * (100 - discount) / 100.0);
    }

  }

  /**
   * Both buttons end here, with 0 when paying without saved card details and 1 after
   * insertBankcard succeeds; the payway passed on is always 6.
   */
  private void startPay(int bankcardType) {
    onResult(6, liveProductItem, bankcardType);
  }

  private void readIntent() {
    // Keys and defaults mirror start; an int extra that was never put reads as 0.
    liveProductItem = JsonUtils.fromJson(getIntent().getStringExtra("liveProductItem"), LiveProductItem.class);
    buyType = getIntent().getIntExtra("buyType", 0);
    from = getIntent().getIntExtra("from", 0);
    anchorname = getIntent().getStringExtra("anchorname");
    discount = getIntent().getIntExtra("discount", 0);
  }

  /**
   * The product travels as a JSON string, and readIntent parses it back with JsonUtils, so both
   * sides must keep the same keys.
   */
  public static void start(Context context, LiveProductItem liveProductItem, int buyType, int from, String anchorname, int discount) {
    Intent intent = new Intent(context, PanActivity.class);
    intent.putExtra("liveProductItem", JsonUtils.toJson(liveProductItem));
    intent.putExtra("buyType", buyType);
    intent.putExtra("from", from);
    intent.putExtra("anchorname", anchorname);
    intent.putExtra("discount", discount);
    context.startActivity(intent);
  }

  private void loadPanInfo() {
    UserInfoBankcardParamAo userInfoBankcardParamAo = new UserInfoBankcardParamAo();
    userInfoBankcardParamAo.userId = userInfo.userId;
    // Only onSuccess is overridden, so a failed lookup leaves panInfo null and the fields empty.
    PayRequests.selectBankcard(userInfoBankcardParamAo, new RetrofitCallback<SelectPanInfoBean>() {
      @Override
      public void onSuccess(SelectPanInfoBean selectPanInfoBean) {
        panInfo = selectPanInfoBean;
        // A successful reply can still carry no record, and this check covers that case.
        if (panInfo != null) {
          mailInput.setText(panInfo.email);
          nameInput.setText(panInfo.cname);
          panInput.setText(panInfo.citizenIdNo);
        }
      }
    });
  }

  // 提交
  private void submitPan() {
    UserInfoBankcardParamAo userInfoBankcardParamAo = new UserInfoBankcardParamAo();
    String pan = panInput.getText().toString().trim();
    String mail = mailInput.getText().toString().trim();
    String name = nameInput.getText().toString().trim();
    // Checks run in the order PAN, email, name and stop at the first field that is blank after
    // trimming; the format of each value is not checked.
    if (TextUtils.isEmpty(pan)) {
      ToastUtils.show("Please input the correct PAN card");
      return;
    }
    if (TextUtils.isEmpty(mail)) {
      ToastUtils.show("Please input the correct Mail address");
      return;
    }
    if (TextUtils.isEmpty(name)) {
      ToastUtils.show("Please input the Name");
      return;
    }
    if (panInfo != null) {
      userInfoBankcardParamAo.id = panInfo.id;
    } else {
      userInfoBankcardParamAo.id = "null";
    }
    userInfoBankcardParamAo.citizenIdNo = pan;
    userInfoBankcardParamAo.userId = userInfo.userId;
    userInfoBankcardParamAo.email = mail;
    userInfoBankcardParamAo.cname = name;
    // startPay(1) runs only from this success callback, so payment with card details waits for the
    // save.
    PayRequests.insertBankcard(userInfoBankcardParamAo, new RetrofitCallback<Object>() {
      @Override
      public void onSuccess(Object object) {
        startPay(1);
      }
    });
  }


  public void onResult(int payway, LiveProductItem payProductsBean, int bankcardType) {

  }

  private boolean isMembershipBuy() {
    return buyType == 1;
  }


  /**
   * Runs on the main thread for any PayResult2 posted to the default bus, whatever its outcome,
   * and closes this screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void payFinish(PayResult2 rs) {
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
