/*
 * Covers unlocking anchor a1001's two secrets from the pager with diamonds, and the backend's
 * refusals. A user holding 60 is refused the 120 video and shown the diamonds dialog, then buys
 * the 60 photo. A user who has not paid is sent to the purchase fragment and, once the photo is
 * withdrawn through MineApi, gets a toast instead. The test instance subscribes to EventBus to
 * catch the Zily_EventPhotoEdit that carries the updated secrets. openSecret and unlock drive the
 * UI, and find walks the view tree to pick an unlock label by its price.
 */
package com.dallavan.zily.zily.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.dialog.DiamondsDialog;
import com.dallavan.zily.zily.mine.PersonalActivity;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.Zily_EditAo;
import com.dallavan.zily.zily.mine.data.Zily_EventPhotoEdit;
import com.dallavan.zily.zily.purchase.PurchaseFragment;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendState;

/** Unlocking an anchor's private photo or video with diamonds, and the backend's refusals. */
public class SecretUnlockTest extends AppTestSupport {
  /**
   * Set by onEdit; stays null until the app posts an edit event, and the first test waits on it
   * becoming non-null.
   */
  private Zily_EventPhotoEdit posted;

  @Subscribe
  public void onEdit(Zily_EventPhotoEdit event) {
    posted = event;
  }

  /** Anchor a1001's profile, her secret at index (0 a photo for 60, 1 a video for 120) tapped: the pager it opens. */
  private SecretPicturePagerActivity openSecret(int index) throws Exception {
    PersonalActivity page = anchorPage();
    RecyclerView secrets = page.findViewById(R.id.recyclerView_secret);
    idleUntil(() -> secrets.getChildCount() == 2);
    secrets.getChildAt(index).performClick();
    return next(page, SecretPicturePagerActivity.class);
  }

  /** The first view under root with the given id whose text starts with prefix, or null. */
  private static View find(View root, int id, String prefix) {
    // The TextView cast happens only when the id matches, so every view with that id must be a
    // TextView; the prefix picks the page, e.g. prefix "60" matches a label starting "60" but not
    // one starting "120".
    if (root.getId() == id && String.valueOf(((TextView) root).getText()).startsWith(prefix)) return root;
    // Depth-first search in child order; the first match found is returned.
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = find(((ViewGroup) root).getChildAt(i), id, prefix);
        if (v != null) return v;
      }
    }
    return null;
  }

  /** Taps "unlock" on the page of the item with that price and confirms. */
  private void unlock(SecretPicturePagerActivity pager, String price) throws Exception {
    // Waits until the label exists, then searches again to click it.
    idleUntil(() -> find(pager.getWindow().getDecorView(), R.id.tv_unlock, price) != null);
    find(pager.getWindow().getDecorView(), R.id.tv_unlock, price).performClick();
    // The dialog is read right after the click with no idling, so the click must show the
    // confirmation synchronously.
    Dialog confirm = ShadowDialog.getLatestDialog();
    confirm.findViewById(com.dallavan.Zily.R.id.common_confirm_ok).performClick();
  }

  @Test
  public void payerUnlocksAPhotoAndLacksDiamondsForTheVideo() throws Exception {
    RegisterBean user = login();
    payer(user, 60);
    EventBus.getDefault().register(this);
    SecretPicturePagerActivity pager = openSecret(0);
    // With 60 diamonds the 120 video is tried first and must end in DiamondsDialog rather than an
    // unlock.
    unlock(pager, "120");
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof DiamondsDialog);
    // The 60 photo is affordable; the event lists the secrets in pager order, index 0 unlocked and
    // index 1 still locked, and the balance falls 60 − 60 = 0.
    unlock(pager, "60");
    idleUntil(() -> posted != null);
    assertTrue(posted.secrets.get(0).isUnlock());
    assertFalse(posted.secrets.get(1).isUnlock());
    assertEquals(0, BackendState.user(user.userInfo.userId).get("gold").getAsLong());
  }

  @Test
  public void nonPayerGetsThePurchasePageAndAWithdrawnSecretAToast() throws Exception {
    login();
    SecretPicturePagerActivity pager = openSecret(1);
    unlock(pager, "120");
    // Without a payment, unlocking puts PurchaseFragment into fl_content; closing it with iv_close
    // must leave the container empty after 100 ms.
    idleUntil(() -> pager.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof PurchaseFragment);
    click(pager.findViewById(R.id.iv_close));
    idleFor(100);
    assertNull(pager.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    Zily_EditAo withdraw = new Zily_EditAo();
    // Withdraws secret 1001s1 of anchor a1001 through the app's own API and waits for the
    // backend's answer before tapping again.
    withdraw.userId = "a1001";
    withdraw.deleteId = "1001s1";
    AtomicReference<Object> done = new AtomicReference<>();
    MineApi.updateSecrets(withdraw, new RetrofitCallback<Map<String, String>>() {
      @Override
      public void onSuccess(Map<String, String> data) {
        done.set("ok");
      }
    });
    idleUntil(() -> done.get() != null);
    // The pager still shows the 60 label, so this unlock reaches the backend after the withdrawal
    // and must end in the unavailable toast.
    unlock(pager, "60");
    idleUntil(() -> "This content is no longer available".equals(ShadowToast.getTextOfLatestToast()));
  }
}
