/*
 * Runs the app's own screens against the ImServer and backend test servers. Each test logs in
 * first, in setUp, and waits in imHome until RongIM is connected as that user before any message
 * is delivered. The tests cover four paths: a delivered text raises the home unread badge; the
 * message tab lists the support chat and forwards sends to the backend record; the profile's
 * message button opens the chat with that anchor; and a payment notice posts a PayResult2, shows a
 * dialog and adds a welcome text. Pay results arrive through EventBus into a list that job32
 * reads.
 */
package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallavan.service.pay.PayResult2;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.mine.PersonalActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.dialog.CongratulationsDialog;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.NewSubConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.backend.BackendState;
import standin.im.ImServer;

/** The IM login and unread badge, the conversation list, chat and payment notices from the app's screens, on the backend and IM stand-ins. */
public class ImAppTest extends AppTestSupport {
    /**
     * onPayResult fills this during the test, and job32 polls until it is no longer empty.
     */
    private final List<PayResult2> payResults = new ArrayList<>();
    /**
     * Holds two ids: userInfo.id is the IM id that me() returns, and userInfo.userId is the key of
     * the backend record in BackendState.user.
     */
    private RegisterBean user;

    @Before
    public void setUp() {
        user = login();
        // Registration lets onPayResult receive every PayResult2 posted on the default bus while
        // the test runs.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus's default POSTING mode runs this on whatever thread posted the event.
     */
    @Subscribe
    public void onPayResult(PayResult2 result) {
        payResults.add(result);
    }

    @Test
    public void job8_homeConnectsToImAndBadgesUnreadMessages() throws Exception {
        HomeActivity home = imHome();
        ImServer.deliver("1001", me(), "RC:TxtMsg", "{\"content\":\"hi\"}");
        TextView badge = home.findViewById(com.dallavan.zily.zily.R.id.tv_message_num);
        // Delivery and the badge update are asynchronous, so the test polls until the badge is
        // visible and reads exactly "1" for the single delivered message.
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
    }

    @Test
    public void job30_31_messageTabListsTheSupportChatWhichReachesTheTeam() throws Exception {
        HomeActivity home = imHome();
        ImServer.deliver("1001", me(), "RC:TxtMsg", "{\"content\":\"hi\"}");
        // The sender's status "0" is what the anchor row later shows as "Online".
        UserSessionState.onlineStatusByVsId.put("1001", "0");
        click(home.findViewById(com.dallavan.zily.zily.R.id.iv_tab_message));
        // The fragment is added after the tab click and its view is attached later, so the test
        // waits for both before casting.
        idleUntil(() -> conversationList(home) != null && conversationList(home).getView() != null);
        ListView list = (ListView) conversationList(home).getView();
        // Two rows are expected: the support chat at position 0 and the chat from 1001 at position
        // 1, as the reads below show.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // Passing a null convertView makes the adapter build a new row for position 1, which the
        // test then reads directly.
        View anchor = list.getAdapter().getView(1, null, list);
        assertEquals("hi", text(anchor, R.id.rc_conversation_content));
        assertEquals("Online", text(anchor, R.id.tv_reward_status));
        View row = list.getAdapter().getView(0, null, list);
        // The support title carries its unread count in brackets, here one.
        assertEquals("App Support (1)", text(row, R.id.rc_conversation_title));
        // performItemClick calls the list's item-click listener as if row 0 were tapped.
        list.performItemClick(row, 0, 0);
        ConversationActivity chat = next(home, ConversationActivity.class);
        idleUntil(() -> supportTexts().contains("Welcome to Zily! Be kind and have fun."));
        send(chat, "call 555");
        // After the first send, both the sent text and the canned reply str_reponse_first are in
        // the support texts.
        assertTrue(supportTexts().containsAll(Arrays.asList("call 555", chat.getString(R.string.str_reponse_first))));
        send(chat, "again");
        // After a second send, the last message in support() is an app:FeedBackMsg and not a text
        // message.
        assertEquals("app:FeedBackMsg", support().get(support().size() - 1).getObjectName());
        // The upload to the backend is asynchronous. The has() check comes first because Gson's
        // getAsJsonArray gives null for a missing member, and size() would then throw.
        idleUntil(() -> BackendState.user(user.userInfo.userId).has("supportMessages")
                && BackendState.user(user.userInfo.userId).getAsJsonArray("supportMessages").size() == 2);
        assertTrue(BackendState.user(user.userInfo.userId).getAsJsonArray("supportMessages").toString().contains("\"call 555\""));
    }

    @Test
    public void job31_anchorProfileChatOpensTheConversation() throws Exception {
        PersonalActivity page = anchorPage();
        TextView name = page.findViewById(com.dallavan.zily.zily.R.id.tv_name);
        idleUntil(() -> "Asha".contentEquals(name.getText()));
        click(page.findViewById(AppR.IdRes.iv_message));
        ConversationActivity chat = next(page, ConversationActivity.class);
        // The chat's target travels as the targetId query parameter of the intent's data URI.
        assertEquals("1001", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("Asha", text(chat.getWindow().getDecorView(), R.id.tv_nickname));
    }

    @Test
    public void job32_vipPaymentNoticeRefreshesTheAccountAndCongratulates() throws Exception {
        imHome();
        // The extra field is a JSON string inside the content JSON, so it is escaped twice;
        // unescaped it reads {"orderId":"o1","amount":4.99,"vip":true}.
        ImServer.deliver("system", me(), "app:PayMsg", "{\"extra\":\"{\\\"orderId\\\":\\\"o1\\\",\\\"amount\\\":4.99,\\\"vip\\\":true}\"}");
        idleUntil(() -> !payResults.isEmpty());
        assertTrue(payResults.get(0).success);
        // Robolectric's getLatestDialog returns the dialog that was shown most recently.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CongratulationsDialog);
        assertTrue(supportTexts().get(0).startsWith("Welcome to Zily VIP!"));
    }

    private HomeActivity imHome() {
        HomeActivity home = home();
        // The current user id equals me() only after RongIM has connected as this account.
        idleUntil(() -> me().equals(RongIM.getInstance().getCurrentUserId()));
        return home;
    }

    private String me() {
        // A numeric id becomes its decimal text; an id of 7, for example, gives "7".
        return String.valueOf(user.userInfo.id);
    }

    private static Fragment conversationList(HomeActivity home) {
        return fragment(home.getSupportFragmentManager(), NewSubConversationListFragment.class);
    }

    private static String text(View root, int id) {
        // This throws a NullPointerException if the id is absent from root, or a
        // ClassCastException if that view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
    }

    private static List<Message> support() {
        // Returns at most the 20 latest messages of the private conversation with
        // IRongIMServiceImp.systemId, which is the support chat.
        return RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, IRongIMServiceImp.systemId, 20);
    }

    private static List<String> supportTexts() {
        List<String> texts = new ArrayList<>();
        for (Message m : support()) {
            // Non-text content such as app:FeedBackMsg is skipped, so only text bodies are
            // collected.
            if (m.getContent() instanceof TextMessage) {
                texts.add(((TextMessage) m.getContent()).getContent());
            }
        }
        return texts;
    }
}
