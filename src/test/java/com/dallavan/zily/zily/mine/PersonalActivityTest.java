/*
 * Checks an anchor's profile page as it is filled from the backend, and the TagCloudLayout that
 * arranges its tags. The profile tests wait for the asynchronously loaded name, secret list and
 * comment section before asserting. The layout test drives TagCloudLayout with a small BaseAdapter
 * whose views are 100 px wide with given heights, then measures and lays the cloud out by hand.
 */
package com.dallavan.zily.zily.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.vip.PhotoListActivity;
import com.dallavan.zily.zily.widget.TagCloudLayout;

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
    // The backend data for this anchor yields two secret items.
    idleUntil(() -> secrets.getAdapter().getItemCount() == 2);
    click(page.findViewById(R.id.ll_secret_title));
    // The secret title opens the photo list screen.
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

  /** Tags 100 px wide under a 250 px wrap_content width: two to a line, each line below the tallest tag of the line before, and only the adapter set last rebuilds the tags. */
  @Test
  public void tagCloudWrapsBelowTheTallestTagAndFollowsItsLastAdapter() {
    TagCloudLayout cloud = new TagCloudLayout(app);
    // A null adapter must be accepted without error before a real one is set.
    cloud.setAdapter(null);
    Tags first = new Tags(20);
    cloud.setAdapter(first);
    Tags tags = new Tags(60, 20, 20, 20, 80);
    cloud.setAdapter(tags);
    // Keeps a child built from the current adapter; a change notice from the replaced adapter must
    // not rebuild the children.
    View firstTag = cloud.getChildAt(0);
    first.notifyDataSetChanged();
    assertSame(firstTag, cloud.getChildAt(0));
    // AT_MOST 250: two tags need 200 px and a third would need 300, so the rows are (60, 20), (20,
    // 20) and (80).
    cloud.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    cloud.layout(0, 0, cloud.getMeasuredWidth(), cloud.getMeasuredHeight());
    assertEquals(250, cloud.getMeasuredWidth());
    // Row tops: row 2 starts at 60 + 5 = 65 and row 3 at 65 + 20 + 5 = 90; the height is 90 + 80 =
    // 170.
    assertEquals(60 + 5, cloud.getChildAt(2).getTop());
    assertEquals(65 + 20 + 5, cloud.getChildAt(4).getTop());
    assertEquals(90 + 80, cloud.getMeasuredHeight());
    // Emptying the data and notifying the current adapter removes every tag.
    tags.heights = new int[0];
    tags.notifyDataSetChanged();
    assertEquals(0, cloud.getChildCount());
  }

  /**
   * Items are heights; each getView returns a new View 100 px wide with that height and ignores
   * convertView.
   */
  private class Tags extends BaseAdapter {
    int[] heights;

    Tags(int... heights) {
      this.heights = heights;
    }

    @Override
    public int getCount() {
      return heights.length;
    }

    @Override
    public Object getItem(int position) {
      return heights[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View tag = new View(app);
      tag.setLayoutParams(new ViewGroup.LayoutParams(100, heights[position]));
      return tag;
    }
  }
}
