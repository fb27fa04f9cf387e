package com.dallavan.zily.zily.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.vip.PhotoListActivity;

import org.junit.Test;

/** An anchor's profile page. */
public class PersonalActivityTest extends AppTestSupport {
  @Test
  public void anchorProfileShowsDetailAndOpensTheSecrets() {
    login();
    PersonalActivity page = anchorPage();
    TextView name = page.findViewById(R.id.tv_name);
    idleUntil(() -> "Asha".contentEquals(name.getText()));
    RecyclerView secrets = page.findViewById(R.id.recyclerView_secret);
    idleUntil(() -> secrets.getAdapter().getItemCount() == 2);
    click(page.findViewById(R.id.ll_secret_title));
    assertEquals(PhotoListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    assertEquals(View.VISIBLE, page.findViewById(R.id.like_parent).getVisibility());
  }

  @Test
  public void anchorProfileShowsTagsAndComments() {
    login();
    PersonalActivity page = anchorPage();
    View comments = page.findViewById(R.id.ll_comments);
    idleUntil(() -> comments.getVisibility() == View.VISIBLE);
    assertEquals(2, ((ViewGroup) page.findViewById(R.id.tagLayout)).getChildCount());
    RecyclerView list = page.findViewById(R.id.recyclerView_comments);
    assertEquals(1 + 3, list.getAdapter().getItemCount());
  }
}
