/*
 * Drives a logged-in user from an anchor's profile, through the secret pager, into PlayerActivity,
 * and checks the media player created there. The user's backend record is seeded before the
 * profile opens. Robolectric's media shadow is given the clip's URL and a create listener before
 * PlayerActivity starts. The clock is then run past the clip's 2000 ms length to see the player
 * finish and be released.
 */
package com.dallavan.zily.zily.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.PersonalActivity;
import com.dallavan.zily.zily.mine.PlayerActivity;
import com.google.gson.JsonArray;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.backend.BackendState;
import standin.storage.StorageServer;

/** An unlocked private video, tapped in the pager, plays in PlayerActivity. */
public class PlayerTest extends AppTestSupport {
  @Test
  public void unlockedVideoPlaysToItsEnd() throws Exception {
    RegisterBean user = login();
    JsonArray unlocked = new JsonArray();
    unlocked.add("a1001:1001s2");
    // The unlocked list goes into the user's backend record before anchorPage() opens the profile,
    // so that whatever the page fetches already includes it.
    BackendState.user(user.userInfo.userId).add("unlocked", unlocked);
    PersonalActivity page = anchorPage();
    RecyclerView secrets = page.findViewById(R.id.recyclerView_secret);
    idleUntil(() -> secrets.getChildCount() == 2);
    secrets.getChildAt(1).performClick();
    SecretPicturePagerActivity pager = next(page, SecretPicturePagerActivity.class);
    ViewGroup pages = pager.findViewById(R.id.bannerViewPager);
    idleUntil(() -> pages.getChildCount() > 0);
    // The pager may hold several pages; only the first one whose play icon is visible is clicked,
    // and the loop stops there.
    for (int i = 0; i < pages.getChildCount(); i++) {
      View p = pages.getChildAt(i);
      if (p.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE) {
        p.performClick();
        break;
      }
    }
    String url = StorageServer.start() + "media/a1001/secret2.mp4";
    // MediaInfo(2000, 0) means a 2000 ms clip with no preparation delay; the shadow refuses a data
    // source it has no info for, so the URL must be registered before the player is set up.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
    AtomicReference<MediaPlayer> player = new AtomicReference<>();
    // The listener is set before next() starts PlayerActivity, so the player that activity creates
    // is captured.
    ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(mp));
    PlayerActivity screen = next(pager, PlayerActivity.class);
    idleUntil(() -> player.get() != null && player.get().isPlaying());
    assertEquals(2000, player.get().getDuration());
    // 2500 ms passes the 2000 ms duration; END is the state the shadow enters on release(), so
    // this shows the screen released the player once playback was over.
    idleFor(2500);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.get()).getState());
    screen.finish();
  }
}
