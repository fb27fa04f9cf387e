/*
 * Draws a gift message as a chat bubble holding the gift's name, its count and its picture.
 * newView inflates the gift layout and caches its four views in a holder. bindView chooses the
 * bubble side and text colours from the message direction, then fills the text and loads the image
 * from the content. The holder is read back from the view tag, so views must come from this
 * class's newView.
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

import com.dallavan.zily.common.image.ImageLoader;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Registers this provider for GiftMessage content, with a portrait shown and the bubble not
 * centred.
 */
@ProviderTag(messageContent = GiftMessage.class, showPortrait = true, centerInHorizontal = false)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public Spannable getContentSummary(GiftMessage data) {
        // Every gift message gets the fixed "[Gift]" summary in the conversation list.
        return new SpannableString("[Gift]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gift_message, null);
        ViewHolder holder = new ViewHolder();
        holder.tv_send_gift_name = (TextView) view.findViewById(R.id.tv_send_gift_name);
        holder.rootView = view.findViewById(R.id.rootView);
        holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
        holder.iv_gift_pic = (ImageView) view.findViewById(R.id.iv_gift_pic);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, GiftMessage content, final UIMessage message) {
        GiftMessageItemProvider.ViewHolder msgHolder = (GiftMessageItemProvider.ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();

        // Sent gifts use the right bubble with white text and received ones the left bubble with
        // black text. Both text views are recoloured on each bind because rows are reused.
        if(message.getMessageDirection() == Message.MessageDirection.SEND) {
            msgHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            msgHolder.tv_send_gift_name.setTextColor(resources.getColor(R.color.white));
            msgHolder.tv_num.setTextColor(resources.getColor(R.color.white));
        } else {
            msgHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            msgHolder.tv_send_gift_name.setTextColor(resources.getColor(R.color.black));
            msgHolder.tv_num.setTextColor(resources.getColor(R.color.black));
        }

        // The gift name is inserted into the str_send_gift format string. For example, a name of
        // "Rose" fills that string's placeholder with "Rose".
        msgHolder.tv_send_gift_name.setText(resources.getString(R.string.str_send_gift,content.getGiftName()));
        // A count of 3 shows as "x 3".
        msgHolder.tv_num.setText("x "+content.getGiftNum());
        // Loads the gift picture from the value the message carries into the cached image view.
        ImageLoader.load(msgHolder.iv_gift_pic,content.getGiftPic());

        setClick(message,msgHolder);
    }


    private void setClick(final UIMessage data, ViewHolder holder) {
    }

    @Override
    public void onItemClick(View view, int position, GiftMessage content, UIMessage message) {
    }

    class ViewHolder {
        TextView tv_send_gift_name;
        View rootView;
        TextView tv_num;
        ImageView iv_gift_pic;
    }
}
