package com.dallavan.zily.zily.mine;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.vip.PhotoListActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Job 43: an anchor's profile page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() throws Exception {
    BackendServer.reset();
    MineTestSupport.login();
  }

  @Test
  public void anchorProfileShowsDetailAndOpensTheSecrets() throws Exception {
    PersonalActivity page = MineTestSupport.anchorPage();
    TextView name = page.findViewById(R.id.tv_name);
    idleUntil(() -> "Asha".contentEquals(name.getText()));
    RecyclerView secrets = page.findViewById(R.id.recyclerView_secret);
    idleUntil(() -> secrets.getAdapter().getItemCount() == 2);
    MineTestSupport.click(page.findViewById(R.id.ll_secret_title));
    Intent list = shadowOf(page).getNextStartedActivity();
    assertEquals(PhotoListActivity.class.getName(), list.getComponent().getClassName());
    assertEquals(View.VISIBLE, page.findViewById(R.id.like_parent).getVisibility());
  }
}
