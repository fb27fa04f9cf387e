/*
 * Tests the IM module through its own service interface rather than through app screens. setUp
 * puts recording proxies into ServiceLocator for the four FAKED interfaces, logs in, and connects
 * the module to ImServer as the user's IM id. It also registers for EventBusBaseData events, which
 * are kept in arrival order. Each test opens chats with startConversation, sends or delivers
 * messages, and then inspects ImServer.LOG, the chat fragment's adapter, the recorded proxy calls
 * and the collected events. tearDown takes the proxies out of the locator map again.
 */
package io.rong.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.db.DBService;
import com.dallavan.service.gift.IGiftService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imkit.api.IRongIMServiceImp;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.MyPicturePagerActivity;
import io.rong.imkit.rongim.NewConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import standin.im.ImServer;

/** The chat send rules and the IM half of incoming link pushes and robot calls through the IM module's own entry points; the other modules' services are recording fakes. */
public class ImModuleTest extends AppTestSupport {
    /**
     * The anchor's IM id: the chat target, and the sender of every message delivered in these
     * tests.
     */
    private static final String ANCHOR = "42";
    /**
     * Only these four interfaces are faked, and tearDown removes exactly these keys from
     * ServiceLocator.hashMap.
     */
    private static final Class<?>[] FAKED = {IPayService.class, Zily_Service.class, IArgoraService.class, IGiftService.class};
    /**
     * Each entry is the method name followed by Arrays.toString of its arguments, or "[]" when
     * there are none; a call getChooseDialog(8) is stored as "getChooseDialog[8]".
     */
    private final List<String> calls = new ArrayList<>();
    private final List<EventBusBaseData> events = new ArrayList<>();
    private RegisterBean user;
    private String me;
    private Activity host;
    private IRongIMService im;

    @Before
    public void setUp() {
        for (Class<?> type : FAKED) {
            // Each proxy implements only its one interface. Every call on it, including equals,
            // hashCode and toString, passes through this handler and is recorded.
            ServiceLocator.hashMap.put(type, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
                // Java proxies pass null args for methods that take no parameters, which is why
                // that case is written as "[]".
                calls.add(m.getName() + (args == null ? "[]" : Arrays.toString(args)));
                // Methods returning boolean answer true, methods returning Dialog get a new Dialog
                // on app, and all others get null. A method returning another primitive type would
                // throw when unboxing that null.
                return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == Dialog.class ? new Dialog(app) : null;
            }));
        }
        user = login();
        // The decimal form of userInfo.id serves as this user's IM id.
        me = String.valueOf(user.userInfo.id);
        im = ServiceLocator.getService(IRongIMService.class);
        // The value ImServer.register gives for me is passed to connection, which connects the
        // module as that user.
        im.connection(ImServer.register(me));
        EventBus.getDefault().register(this);
        idleFor(16);
    }

    @After
    public void tearDown() {
        // Removing the keys from the key-set view deletes the matching map entries.
        ServiceLocator.hashMap.keySet().removeAll(Arrays.asList(FAKED));
    }

    @Subscribe
    public void onEvent(EventBusBaseData data) {
        events.add(data);
    }

    @Test
    public void job31_vipChatSendsMaskedTextAndShowsGiftsAndPictures() {
        // Only a VIP's text reaches the server; the non-VIP test below shows the text staying
        // local.
        vip();
        // After this call the module's DBService holds the anchor's nickname, as the next check
        // confirms.
        im.setUserInfoProvider(ANCHOR, "Asha", "http://img/42.png");
        assertEquals("Asha", ServiceLocator.getService(DBService.class).queryUserInfo(ANCHOR).nickName);
        ConversationActivity chat = openChat(ANCHOR, "Asha");
        // Each digit is masked with one asterisk and spaces are kept, so this text goes out as
        // "call me *** ****".
        send(chat, "call me 555 0100");
        ImServer.deliver(ANCHOR, me, "app:GiftMsg", "{\"giftName\":\"Rose\",\"giftNum\":\"2\"}");
        ImServer.deliver(ANCHOR, me, "RC:ImgMsg", "{\"imageUri\":\"http://img/p.png\"}");
        idleFor(6000);
        // The first server log entry is this user's send, laid out as from, to, object name and
        // content JSON.
        String[] sent = ImServer.LOG.get(0);
        assertEquals(me + ANCHOR + "RC:TxtMsg", sent[0] + sent[1] + sent[2]);
        assertTrue(sent[3].contains("\"content\":\"call me *** ****\""));
        NewConversationFragment chatFragment = fragment(chat);
        // Three rows are expected, in order: the sent text, the gift and the picture.
        assertEquals(3, chatFragment.mListAdapter.getCount());
        View gift = chatFragment.mListAdapter.getView(1, null, new ListView(chat));
        // The gift row shows giftName as "Sent Rose" and giftNum "2" as "x 2".
        assertEquals("Sent Rose", text(gift, R.id.tv_send_gift_name));
        assertEquals("x 2", text(gift, R.id.tv_num));
        assertEquals("Asha", text(chat.getWindow().getDecorView(), R.id.tv_nickname));
        // Clicking the picture row starts an activity. Robolectric records its intent, and
        // resolveActivity maps that intent to its component class.
        chatFragment.mListAdapter.getView(2, null, new ListView(chat)).performClick();
        Intent picture = shadowOf(chat).getNextStartedActivity();
        assertEquals(MyPicturePagerActivity.class.getName(), app.getPackageManager().resolveActivity(picture, 0).activityInfo.name);
    }

    @Test
    public void job31_nonVipTextStaysLocalAsFailedAndOpensTheChooser() {
        ConversationActivity chat = openChat(ANCHOR, "Asha");
        send(chat, "my number 98765");
        // An empty server log shows that no message left the device.
        assertTrue(ImServer.LOG.isEmpty());
        // The unsent text is still listed at position 0 with status FAILED, masked the same way:
        // "98765" becomes "*****".
        Message kept = fragment(chat).mListAdapter.getItem(0).getMessage();
        assertEquals(Message.SentStatus.FAILED, kept.getSentStatus());
        assertEquals("my number *****", ((TextMessage) kept.getContent()).getContent());
        // This matches a recorded proxy call of getChooseDialog with argument 8.
        assertTrue(calls.contains("getChooseDialog[8]"));
    }

    @Test
    public void commandMessagesStartTheirCallPaths() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // now is sent as the request's eventTime and is also the base for the connect time set
        // below.
        long now = System.currentTimeMillis();
        ImServer.deliver(ANCHOR, me, "app:RequestLinkMsg", "{\"extra\":\"{\\\"uid\\\":\\\"42\\\",\\\"userId\\\":\\\"u42\\\",\\\"appId\\\":\\\"a1\\\",\\\"eventTime\\\":" + now + "}\"}");
        idleFor(16);
        // Passing calls.toString() as the message lists every recorded call if the match fails;
        // the anchor id must be the last argument.
        assertTrue(calls.toString(), calls.get(calls.size() - 1).matches("startLiveFromLianMai\\[.*, 42]"));
        IRongIMServiceImp.mConnectTime = now - 7000;
        ImServer.deliver(ANCHOR, me, "app:RobotLinkMsg", "{\"extra\":\"{\\\"isRobotZ\\\":true,\\\"privateVideoUrl\\\":\\\"v.mp4\\\",\\\"msgId\\\":\\\"m1\\\",\\\"angleUserId\\\":\\\"u42\\\"}\"}");
        ImServer.deliver(ANCHOR, me, "app:AcceptLinkMsg", "{\"extra\":\"{\\\"cname\\\":\\\"c1\\\",\\\"token\\\":\\\"tk\\\",\\\"uid\\\":5}\"}");
        ImServer.deliver(ANCHOR, me, "app:ExitRoomMsg", "{\"extra\":\"{\\\"cname\\\":\\\"c1\\\"}\"}");
        idleFor(16);
        assertTrue(calls.toString(), calls.get(calls.size() - 1).matches("startLiveFromRobot\\[.*, 42, v.mp4, null, false, m1, u42, 2]"));
        // The accept message's cname comes back under "channel" in a LINKEVENT2008 event, and the
        // exit message's cname under "cname" in an ExitChannelMessage2005 event.
        assertEquals("c1", last(EventBusBaseData.LINKEVENT2008).map.get("channel"));
        assertEquals("c1", last(EventBusBaseData.ExitChannelMessage2005).map.get("cname"));
        ImServer.deliver(ANCHOR, me, "app:FreeLinkMsg", "{}");
        idleFor(16);
        // The default of false means this passes only if the free-link message wrote the
        // preference.
        assertTrue(PrefUtils.getBoolean(app, PrefKeys.hadOneFreeChat, false));
    }

    private ConversationActivity openChat(String targetId, String title) {
        // A plain started Activity acts as the launcher, so its Robolectric shadow can hand back
        // the intent that startConversation fired.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        im.startConversation(from, targetId, title);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The chat is built from the captured intent and taken through setup, which creates,
        // starts and resumes it.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        idleFor(16);
        return chat;
    }

    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        chat.findViewById(R.id.rc_send_toggle).performClick();
        idleFor(16);
    }

    private static NewConversationFragment fragment(FragmentActivity chat) {
        return (NewConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.conversation);
    }

    private void vip() {
        // vipStatus 1 is saved to storage as well as to the object in memory.
        user.userInfo.vipStatus = 1;
        UserStorage.saveRegisterBean(app, user);
    }

    /**
     * Scans from newest to oldest and returns the most recent event with this KEY, or null if
     * there is none.
     */
    private EventBusBaseData last(String key) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (key.equals(events.get(i).KEY)) {
                return events.get(i);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
