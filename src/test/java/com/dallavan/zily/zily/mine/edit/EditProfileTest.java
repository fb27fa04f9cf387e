/*
 * Edits the user's own profile through the screens a user passes: the own profile page, its edit
 * icon, then the name, birthday and avatar editors. Each change is checked on the backend user
 * record and shown again in the editor, after waiting for the asynchronous save. The birthday step
 * finds its date picker in a popup window by scanning the window manager's root views. The avatar
 * test reads the uploaded bytes back from the stored URL, and one test calls getAgeFromBirthday
 * directly against today's date.
 */
package com.dallavan.zily.zily.mine.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.PersonalActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendState;

/** Editing one's own profile from the profile page; it is stored on the backend. */
public class EditProfileTest extends AppTestSupport {
  private RegisterBean user;

  @Before
  public void setUp() {
    user = login();
  }

  /** Own profile page (as the "Me" tab's edit icon opens it), then its edit icon: the editor. */
  private EditUserInfoActivity editor() throws Exception {
    Activity host = host();
    // Opens the profile page with the logged-in user's own id, nickname and app id; the last
    // argument is empty.
    ActivityLauncher.startPersonalActivity(host, user.userInfo.userId, user.userInfo.nickname, true, user.userInfo.appId, "");
    PersonalActivity page = next(host, PersonalActivity.class);
    click(page.findViewById(R.id.iv_edit));
    return next(page, EditUserInfoActivity.class);
  }

  private JsonObject stored() {
    return BackendState.user(user.userInfo.userId);
  }

  @Test
  public void nameAndBirthdayAreStoredAndShownAgain() throws Exception {
    EditUserInfoActivity edit = editor();
    click(edit.findViewById(R.id.rel_nickname));
    EditNameActivity name = next(edit, EditNameActivity.class);
    ((EditText) name.findViewById(R.id.et_content)).setText("Priya");
    click(name.findViewById(R.id.tv_save));
    // The name screen finishes after saving; the test waits for that before reading the results
    // back.
    idleUntil(name::isFinishing);
    assertEquals("Priya", stored().get("nickname").getAsString());
    assertEquals("Priya", ((TextView) edit.findViewById(R.id.tv_nickname)).getText().toString());

    click(edit.findViewById(R.id.rel_age));
    View picker = popup(R.id.date_picker);
    ((DatePicker) picker).updateDate(2000, 0, 1);
    // The confirm button is in the popup's root view, not in the editor's layout.
    picker.getRootView().findViewById(R.id.tv_confirm).performClick();
    // The backend value may carry more text after the date, so only its prefix is compared.
    idleUntil(() -> stored().has("birthday") && stored().get("birthday").getAsString().startsWith("2000-01-01"));
    TextView age = edit.findViewById(R.id.tv_age);
    // With a 1 January birthday, every later day of the year has already passed it, so the age
    // equals this year minus 2000.
    idleUntil(() -> age.getText().toString().equals(String.valueOf(LocalDate.now().getYear() - 2000)));
  }

  @Test
  public void ageIsLessOneUntilThisYearsBirthday() {
    LocalDate thirtyYearsAgo = LocalDate.now().minusYears(30);
    // Twenty days before the 30th birthday date gives 30, because the birthday has passed this
    // year; twenty days after it gives 29.
    assertEquals(30, EditUserInfoActivity.getAgeFromBirthday(thirtyYearsAgo.minusDays(20).toString()));
    assertEquals(29, EditUserInfoActivity.getAgeFromBirthday(thirtyYearsAgo.plusDays(20).toString()));
  }

  @Test
  public void emptyNameIsRefused() throws Exception {
    String before = stored().get("nickname").getAsString();
    EditNameActivity name = Robolectric.buildActivity(EditNameActivity.class).setup().get();
    ((EditText) name.findViewById(R.id.et_content)).setText("  ");
    click(name.findViewById(R.id.tv_save));
    assertEquals(name.getString(R.string.mine_empty_input), ShadowToast.getTextOfLatestToast());
    assertFalse(name.isFinishing());
    assertEquals(before, stored().get("nickname").getAsString());
  }

  @Test
  public void pickedAvatarIsUploadedToStorageAndSaved() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    EditUserInfoActivity edit = editor();
    click(edit.findViewById(R.id.rl_change_avatar));
    Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
    File photo = File.createTempFile("avatar", ".jpg");
    Files.write(photo.toPath(), new byte[]{1, 2, 3});
    shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    // Waits until the saved head image contains headimg_ followed by the userId, which marks the
    // upload as done.
    idleUntil(() -> UserStorage.getRegisterBean(app).userInfo.headImg.contains("headimg_" + user.userInfo.userId));
    // Downloading from the stored URL must give back exactly the picked bytes.
    try (InputStream in = new URL(stored().get("headImg").getAsString()).openStream()) {
      assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
    }
    assertEquals(UserStorage.getRegisterBean(app).userInfo.headImg, stored().get("headImg").getAsString());
  }

  /** The view with that id in the popup window shown last. */
  private static View popup(int id) {
    Object global = ReflectionHelpers.callStaticMethod(
        ReflectionHelpers.loadClass(EditProfileTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
    List<View> roots = ReflectionHelpers.getField(global, "mViews");
    for (int i = roots.size() - 1; i >= 0; i--) {
      View v = roots.get(i).findViewById(id);
      if (v != null) return v;
    }
    throw new AssertionError("no popup with that view");
  }
}
