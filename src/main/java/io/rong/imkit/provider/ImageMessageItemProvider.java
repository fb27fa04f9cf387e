/*
 * Draws image messages in a chat, either as a normal picture with an upload percentage or as a
 * self-destructing "burn" placeholder. bindView checks whether the content is marked destructing
 * and routes to bindFireView for that case. For burn messages received from others, a
 * DestructListener registered with DestructManager updates a countdown on the shared holder.
 * Tapping a normal or burn item opens a picture viewer and logs an analytics event. The
 * conversation-list summary text comes from the Context-taking overload.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.image.ImageLoader;
import com.dynamicload.framework.util.AppContextHolder;

import io.rong.imkit.R;
import io.rong.imkit.destruct.DestructManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The showProgress=false flag means upload progress is drawn by this provider itself, in
 * holder.message.
 */
@ProviderTag(messageContent = ImageMessage.class, showReadState = true, showProgress = false)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
    /**
     * This tag is also passed to DestructManager as the owner key when a countdown listener is
     * added.
     */
    private static final String TAG = "ImageMessageItemProvider";

    /**
     * Caches both the plain-image views and the burn-placeholder views, because bindView switches
     * between the two layouts on the same row.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_image_message_test, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_msg);
        holder.img = (ImageView) view.findViewById(R.id.rc_img);
        holder.fireView = (FrameLayout) view.findViewById(R.id.rc_destruct_click);
        holder.sendFire = (FrameLayout) view.findViewById(R.id.fl_send_fire);
        holder.receiverFire = (FrameLayout) view.findViewById(R.id.fl_receiver_fire);
        holder.receiverFireImg = (ImageView) view.findViewById(R.id.iv_receiver_fire);
        holder.receiverFireText = (TextView) view.findViewById(R.id.tv_receiver_fire);
        holder.clickHint = (TextView) view.findViewById(R.id.rc_destruct_click_hint);
        view.setTag(holder);
        return view;
    }

    private static class ViewHolder {
        TextView message;
        ImageView img;
        FrameLayout fireView;
        FrameLayout sendFire;
        FrameLayout receiverFire;
        TextView receiverFireText;
        ImageView receiverFireImg;
        TextView clickHint;
    }

    /**
     * With non-null content, sends an implicit viewer intent carrying the full Message, then logs
     * a click event with the target id and, when known, the sender's name.
     */
    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        if (null != content) {
            Intent intent = new Intent("io.rong.imkit.intent.action.mypicturepagerview");
            // Restricting the intent to this app's own package makes sure only an activity inside
            // the app handles the viewer action.
            intent.setPackage(view.getContext().getPackageName());
            intent.putExtra("message", message.getMessage());
            view.getContext().startActivity(intent);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("anchor_id", message.getTargetId());
            if (message.getUserInfo() != null) {
                map.put("anchorname", message.getUserInfo().getName());
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_IM_chatpage_photo_click", map);
        }
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Burn messages are rendered entirely by bindFireView, which hides the picture and
        // progress text.
        if (content.isDestruct()) {
            bindFireView(v, position, content, data);
        } else {
            // The burn views are hidden here so a reused row that last held a burn message shows
            // only the picture.
            holder.sendFire.setVisibility(View.GONE);
            holder.receiverFire.setVisibility(View.GONE);
            holder.fireView.setVisibility(View.GONE);
            holder.img.setVisibility(View.VISIBLE);
            ImageLoader.load(holder.img,content.getRemoteUri());
            // The percentage shows only while the message is SENDING and below 100. For example,
            // progress 42 shows "42%", while a failed or sent message hides the text.
            int progress = data.getProgress();
            if (data.getSentStatus().equals(Message.SentStatus.SENDING) && progress < 100) {
                holder.message.setText(progress + "%");
                holder.message.setVisibility(View.VISIBLE);
            } else {
                holder.message.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the burn container instead of the picture. The sender sees a static placeholder, and
     * the receiver sees either a fire icon (not yet read) or a countdown (already read).
     */
    private void bindFireView(View v, int position, ImageMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.img.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.fireView.setVisibility(View.VISIBLE);
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.sendFire.setVisibility(View.VISIBLE);
            holder.receiverFire.setVisibility(View.GONE);
            Drawable drawable = v.getContext().getResources().getDrawable(R.drawable.rc_fire_sender_album);
            // setCompoundDrawables draws a drawable only when its bounds are set, so the icon is
            // sized to 31x26 dp before it is attached.
            drawable.setBounds(0, 0, RongUtils.dip2px(31), RongUtils.dip2px(26));
            holder.clickHint.setCompoundDrawables(null, drawable, null, null);
            holder.clickHint.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.sendFire.setVisibility(View.GONE);
            holder.receiverFire.setVisibility(View.VISIBLE);
            Drawable drawable = v.getContext().getResources().getDrawable(R.drawable.rc_fire_bg);
            drawable.setBounds(0, 0, RongUtils.dip2px(31), RongUtils.dip2px(26));
            holder.clickHint.setCompoundDrawables(null, drawable, null, null);
            holder.clickHint.setTextColor(Color.parseColor("#F4B50B"));
            // Registers a countdown listener under the message's UId, so ticks from the manager
            // reach this row's holder.
            DestructManager.getInstance().addListener(data.getUId(),
                    new DestructListener(holder, data.getUId()), TAG);
            // A read time above zero means the message has been opened, so the countdown replaces
            // the fire icon.
            if (data.getMessage().getReadTime() > 0) {
                holder.receiverFireText.setVisibility(View.VISIBLE);
                holder.receiverFireImg.setVisibility(View.GONE);
                String unDestructTime;
                // If the UI message holds no remaining-time text, the manager's value for this UId
                // is used instead.
                if (TextUtils.isEmpty(data.getUnDestructTime())) {
                    unDestructTime = DestructManager.getInstance().getUnFinishTime(data.getUId());
                } else {
                    unDestructTime = data.getUnDestructTime();
                }
                holder.receiverFireText.setText(unDestructTime);
                // Begins or resumes the destruct countdown for the opened message.
                DestructManager.getInstance().startDestruct(data.getMessage());
            } else {
                holder.receiverFireText.setVisibility(View.GONE);
                holder.receiverFireImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        // Only the Context-taking overload below builds summary text; this one returns null.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, ImageMessage data) {
        // Burn images use the rc_message_content_burn string and other images use
        // rc_message_content_image.
        if (data.isDestruct()) {
            return new SpannableString(context.getString(R.string.rc_message_content_burn));
        }
        return new SpannableString(context.getString(R.string.rc_message_content_image));
    }

    /**
     * Holds the holder weakly, so a pending countdown callback does not keep a discarded row's
     * views alive.
     */
    private static class DestructListener implements RongIMClient.DestructCountDownTimerListener {
        private WeakReference<ViewHolder> mHolder;
        private String mMessageId;
        public DestructListener(ViewHolder holder, String messageId) {
            mHolder = new WeakReference<>(holder);
            mMessageId = messageId;
        }
        @Override
        public void onTick(long millisUntilFinished, String messageId) {
            // Callbacks for other message ids are ignored, because a reused holder may by now show
            // a different message.
            if (mMessageId.equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null) {
                    holder.receiverFireText.setVisibility(View.VISIBLE);
                    holder.receiverFireImg.setVisibility(View.GONE);
                    // Shows the raw millisUntilFinished value, clamped so a final tick of 0 still
                    // shows "1".
                    holder.receiverFireText.setText(String.valueOf(Math.max(millisUntilFinished, 1)));
                }
            }
        }

        @Override
        public void onStop(String messageId) {
            if (mMessageId.equals(messageId)) {
                ViewHolder holder = mHolder.get();
                if (holder != null) {
                    holder.receiverFireText.setVisibility(View.GONE);
                    holder.receiverFireImg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
