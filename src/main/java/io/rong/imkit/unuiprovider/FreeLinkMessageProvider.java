/*
 * Handling an incoming free-link message only sets the hadOneFreeChat preference to true. The
 * message content is never read, so any message of this type sets the flag.
 */
package io.rong.imkit.unuiprovider;

import com.dallavan.zily.common.prefs.PrefKeys;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import io.rong.imkit.custommessage.FreeLinkMessage;

public class FreeLinkMessageProvider extends UnUIProvider<FreeLinkMessage> {
  @Override
  void getData(FreeLinkMessage data) {
    recordFreeChat(data);
  }

  private void recordFreeChat(FreeLinkMessage data) {
    PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadOneFreeChat, true);
  }
}
