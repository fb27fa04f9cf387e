/*
 * Draws a call message as a chat bubble whose text starts a call with the other party when tapped.
 * newView inflates the layout and caches the text, bubble and camera icon. bindView sets the
 * bubble side, colours and camera icon from the message direction, attaches the click handler and
 * sets the text. The handler logs a click event, routes VIP users through CheckBeforeLianMai and
 * all others to goLiveActivity, records the call source in shared session state and logs a
 * navigation event.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;

/**
 * Registers this provider for LiveMessage content, with a portrait shown and the bubble not
 * centred.
 */
@ProviderTag(messageContent = LiveMessage.class, showPortrait = true, centerInHorizontal = false)
public class LiveMessageItemProvider extends IContainerItemProvider.MessageProvider<LiveMessage> {

    @Override
    public Spannable getContentSummary(LiveMessage data) {
        // Every call message gets the fixed "[Call]" summary in the conversation list.
        return new SpannableString("[Call]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.ivLiveCamera = (ImageView) view.findViewById(R.id.ivLiveCamera);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, LiveMessage content, final UIMessage message) {
        ViewHolder msgHolder = (ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();

        // Sent calls get the right bubble, white text and the "me" camera icon. Received calls get
        // the left bubble, black text, the color_1EE5CB link colour and the "other" camera icon.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            msgHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            msgHolder.message.setTextColor(resources.getColor(R.color.white));
            msgHolder.message.setLinkTextColor(resources.getColor(R.color.white));
            msgHolder.ivLiveCamera.setImageResource(R.drawable.vivashow_live_camera_me);
        } else {
            msgHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            msgHolder.message.setTextColor(resources.getColor(R.color.black));
            msgHolder.message.setLinkTextColor(resources.getColor(R.color.color_1EE5CB));
            msgHolder.ivLiveCamera.setImageResource(R.drawable.vivashow_live_camera_other);
        }
        // Re-attaches the listener on each bind, so a reused row calls the target id of the
        // message it now shows.
        setClick(message, msgHolder);
        msgHolder.message.setText(content.getContent());
    }

    /**
     * The listener captures the UIMessage, and its target id is the party the call is placed with.
     */
    private void setClick(final UIMessage data, ViewHolder holder) {
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The click event is logged before the call screen is started.
                sendUserBehavior(data);
                // VIP users go through CheckBeforeLianMai and others go straight to
                // goLiveActivity. Both receive the current foreground activity, the target id and
                // the same "FromClickMessageVedio" source string.
                if (UserStorage.isVip()) {
                    ServiceLocator.getService(IArgoraService.class).CheckBeforeLianMai(ActivityTracker.getInstance().getCurrentActivity(), data.getTargetId(), "FromClickMessageVedio");
                } else {
                    ServiceLocator.getService(IArgoraService.class).goLiveActivity(ActivityTracker.getInstance().getCurrentActivity(), data.getTargetId(), "FromClickMessageVedio");
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("from", "fromIMActivity");
                // The key is spelled "ohterVsId", and event consumers must match that spelling
                // exactly.
                map.put("ohterVsId", data.getTargetId());
                // Sets the shared lastCallSource to the same "fromIMActivity" value as the event's
                // "from" field.
                UserSessionState.lastCallSource = "fromIMActivity";
                BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", map);
            }
        });
    }

    /**
     * Logs the video-call click with the target id under "anchor_id", adding "anchorname" only
     * when user info is attached.
     */
    private void sendUserBehavior(UIMessage message) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("anchor_id", message.getTargetId());
        if (message.getUserInfo() != null) {
            map.put("anchorname", message.getUserInfo().getName());
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_IM_videocall_click", map);
    }

    @Override
    public void onItemClick(View view, int position, LiveMessage content, UIMessage message) {
    }

    class ViewHolder {
        TextView message;
        ImageView ivLiveCamera;
        View rootView;
    }
}
