/*
 * Runs one chat screen. onCreateView builds the list and input bar and subscribes to RongContext
 * message events, then onViewCreated parses the activity's data URI into a type and targetId and
 * loads up to 200 stored messages. Incoming events update or insert rows by message id and send
 * time, and clear the unread count while the screen is resumed. Text and voice go out through
 * send, and startTimer makes the handler insert the customer-service tip word as an incoming
 * notice after a delay. onDestroy unsubscribes and drops pending timers.
 */
package io.rong.imkit.rongim;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Base of the chat screen (the app's fork of IMKit's ConversationFragment): the conversation named by the
 * activity's URI, its stored messages in a list, new and changed messages from RongIM, the input bar (send a
 * text, hold to record a voice message), and the conversation marked read while it is shown.
 */
public class CustomConversationFragment extends Fragment {
    /**
     * The most stored messages loaded when the chat opens; older ones are not fetched in this
     * class.
     */
    private static final int HISTORY = 200;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageListAdapter adapter;
    private ListView list;
    private EditText input;
    private MediaRecorder recorder;
    private File voiceFile;
    private long voiceStart;
    /**
     * The timer handler reads userTipWord from this, so it must be set before any timer started
     * with startTimer fires.
     */
    protected CustomServiceConfig mCustomServiceConfig;
    protected int mNewMessageCount;
    protected boolean robotType = true;

    /** A timer's end shows the customer-service tip word. */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Each message's what is the event number given to startTimer; every event inserts the
        // same tip word as an incoming notice.
        insert(InformationNotificationMessage.obtain(mCustomServiceConfig.userTipWord));
        return true;
    });

    /**
     * This runs for messages of every conversation, but unread is cleared only for received
     * messages of this chat while the screen is resumed; sent messages and other chats keep their
     * counts.
     */
    private final RongContext.MessageEventListener events = message -> {
        if (isResumed() && message.getTargetId().equals(targetId)
                && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
        // Every event is passed on; onEventMainThread does its own filtering by targetId.
        onEventMainThread(message);
    };

    protected void initFragment(Uri uri) {
        if (uri == null) {
            return;
        }
        // The last path segment names the type, e.g. .../conversation/private becomes PRIVATE; a
        // name with no matching constant makes valueOf throw IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        // A missing targetId parameter leaves null, which onResume checks before clearing unread.
        targetId = uri.getQueryParameter("targetId");
        // Messages are added in the order getLatestMessages returns them, and the list is redrawn
        // once after the loop.
        for (Message m : RongIM.getInstance().getLatestMessages(conversationType, targetId, HISTORY)) {
            adapter.add(UIMessage.obtain(m));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Subclasses override this to supply their own adapter; onCreateView calls it once before the
     * list is given it.
     */
    public MessageListAdapter onResolveAdapter(android.content.Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rc_fr_conversation, container, false);
        list = v.findViewById(R.id.rc_list);
        // The adapter must exist before initFragment runs in onViewCreated, since that is where
        // the stored messages are added to it.
        adapter = onResolveAdapter(getActivity());
        list.setAdapter(adapter);
        input = v.findViewById(R.id.rc_edit_text);
        v.findViewById(R.id.rc_send_toggle).setOnClickListener(button -> {
            String text = input.getText().toString();
            // Whitespace-only input is not sent and stays in the box; text that is sent keeps its
            // spaces as typed.
            if (!TextUtils.isEmpty(text.trim())) {
                onSendToggleClick(button, text);
                input.setText("");
            }
        });
        v.findViewById(R.id.rc_voice_toggle).setOnTouchListener((button, event) -> {
            onVoiceInputToggleTouch(button, event);
            // Returning true consumes the DOWN event, so the button keeps receiving the UP or
            // CANCEL that ends the recording.
            return true;
        });
        // Paired with removeMessageEventListener in onDestroy.
        RongContext.getInstance().addMessageEventListener(events);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The URI comes from the host activity's intent, so the fragment expects an activity
        // started with conversation data.
        initFragment(getActivity().getIntent().getData());
    }

    @Override
    public void onResume() {
        super.onResume();
        // targetId stays null when the intent had no data URI, and then nothing is cleared.
        if (targetId != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongContext.getInstance().removeMessageEventListener(events);
        // Drops pending tip timers so no tip is inserted once the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /** A new or changed message of any conversation. */
    public void onEventMainThread(Message message) {
        // Skips other chats and messages without a positive id, because rows are matched by that
        // id.
        if (!message.getTargetId().equals(targetId) || message.getMessageId() <= 0) {
            return;
        }
        // A known id replaces that row's message in place, e.g. when a sent message's status
        // changes; otherwise the message is inserted at the position its send time gives.
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.getItem(position).setMessage(message);
        } else {
            adapter.add(UIMessage.obtain(message), adapter.getPositionBySendTime(message.getSentTime()));
        }
        adapter.notifyDataSetChanged();
    }

    public void onSendToggleClick(View v, String text) {
        TextMessage content = TextMessage.obtain(text);
        // Attaches any @-mentions RongMentionManager reports for this send; without any, the text
        // goes out with no mention info.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            content.setMentionedInfo(mentionedInfo);
        }
        send(content);
    }

    /** Hold to record; a release after a second or more sends the recording. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each press records to a new AMR file in the cache directory, named after the press
            // time in milliseconds.
            voiceFile = new File(v.getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(voiceFile.getPath());
                recorder.prepare();
                recorder.start();
                // The start time is taken only once recording has begun, so setup time is not
                // counted in the length.
                voiceStart = System.currentTimeMillis();
            } catch (IOException | RuntimeException e) {
                // On setup failure the recorder is null, so the release branch below is skipped
                // and nothing is sent.
                recorder.release();
                recorder = null;
                voiceFile.delete();
            }
        } else if (recorder != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Whole seconds, rounded down: a 1.9 s hold gives 1, and a 0.8 s hold gives 0 and is
            // discarded below.
            int seconds = (int) ((System.currentTimeMillis() - voiceStart) / 1000);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no valid audio was captured; zero seconds then makes the file
                // be deleted.
                seconds = 0;
            }
            recorder.release();
            recorder = null;
            // CANCEL discards the recording even when it ran long enough; only a real release
            // sends it.
            if (event.getAction() == MotionEvent.ACTION_UP && seconds > 0) {
                send(VoiceMessage.obtain(Uri.fromFile(voiceFile), seconds));
            } else {
                voiceFile.delete();
            }
        }
    }

    private void send(MessageContent content) {
        // Every callback ignores its result; the list here changes only through onEventMainThread.
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void insert(MessageContent content) {
        // The notice is stored as an incoming message with targetId as its sender, and both
        // outcomes are ignored.
        RongIM.getInstance().insertIncomingMessage(conversationType, targetId, targetId, new Message.ReceivedStatus(1), content,
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public String getTargetId() {
        return targetId;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Maps an adapter position to a visible child: position 12 with first visible position 10
     * gives child 2, and positions off screen give null.
     */
    public View getListViewChildAt(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public boolean isSelfSendMessage(Message message) {
        return message.getMessageDirection() == Message.MessageDirection.SEND;
    }

    /** Shows the customer-service tip word after timeout ms, replacing an earlier timer of this event. */
    public void startTimer(int event, int timeout) {
        // Removing first makes a repeat call restart the countdown: startTimer(1, 5000) called
        // again after 3 s fires 5 s after the second call, not at the original 5 s.
        handler.removeMessages(event);
        handler.sendEmptyMessageDelayed(event, timeout);
    }
}
