/*
 * Exercises the album editor and the secret editor against the backend user's photos and privates
 * lists. Storage permissions are granted in setUp. pick() taps the single slot of a grid and
 * answers the picker with a temp file, after which each test waits for the upload to show in
 * BackendState. For the video test a frame is registered for the file with the shadow
 * MediaMetadataRetriever, so that a cover image can be taken from it.
 */
package com.dallavan.zily.zily.mine.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.backend.BackendState;

/** Adding and deleting an album photo, and adding a private video with its cover frame. */
public class EditAlbumTest extends AppTestSupport {
  private RegisterBean user;

  @Before
  public void setUp() {
    user = login();
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * Returns the named array from the backend user, or an empty array when the key is absent, so
   * size checks also work before any upload.
   */
  private JsonArray stored(String list) {
    JsonObject u = BackendState.user(user.userInfo.userId);
    return u.has(list) ? u.getAsJsonArray(list) : new JsonArray();
  }

  /** Taps the grid's first slot and answers the picker with that file. */
  private void pick(Activity page, File file) throws Exception {
    RecyclerView grid = page.findViewById(R.id.recyclerView);
    // The grid is expected to hold exactly one child before the click; the test waits for it to be
    // bound.
    idleUntil(() -> grid.getChildCount() == 1);
    click(grid.getChildAt(0));
    Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
    // The result carries a file URI, handled as if the picker had returned it.
    shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
  }

  @Test
  public void albumPhotoIsAddedAndDeleted() throws Exception {
    EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
    click(edit.findViewById(R.id.rel_album));
    EditAlbumActivity album = next(edit, EditAlbumActivity.class);
    File photo = File.createTempFile("album", ".jpg");
    Files.write(photo.toPath(), new byte[]{7});
    pick(album, photo);
    // An item gets an id only once the backend has stored it.
    idleUntil(() -> album.albumAdapter.getData().get(0).id != null);
    assertEquals(1, stored("photos").size());
    assertTrue(stored("photos").get(0).getAsJsonObject().get("url").getAsString().startsWith(System.getProperty("zily.storage")));
    RecyclerView grid = album.findViewById(R.id.recyclerView);
    // Lets the grid bind its child before the close button inside it is looked up.
    idleFor(16);
    click(grid.getChildAt(0).findViewById(R.id.iv_close));
    // Deleting leaves the first slot with a null id and sets hasChanged.
    idleUntil(() -> album.hasChanged && album.albumAdapter.getData().get(0).id == null);
    assertEquals(0, stored("photos").size());
    album.onBackPressed();
    // Back returns to the editor, whose album count now reads 0.
    assertEquals("0", ((TextView) edit.findViewById(R.id.tv_album)).getText().toString());
  }

  @Test
  public void privateVideoIsAddedWithItsCoverFrame() throws Exception {
    EditSecretActivity secrets = Robolectric.buildActivity(EditSecretActivity.class).setup().get();
    File video = File.createTempFile("secret", ".mp4");
    Files.write(video.toPath(), new byte[]{9, 9});
    // Registers a frame at time 1 for this path, so a cover can be taken from a file whose two
    // bytes hold no real video.
    ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    pick(secrets, video);
    idleUntil(() -> stored("privates").size() == 1);
    JsonObject item = stored("privates").get(0).getAsJsonObject();
    assertEquals(1, item.get("type").getAsInt());
    assertTrue(item.get("videoAddress").getAsString().endsWith(".mp4"));
    assertTrue(item.get("url").getAsString().endsWith(".jpg"));
  }
}
