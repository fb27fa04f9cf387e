/*
 * Shows each private conversation row with an extra presence label and coloured dot beside the
 * standard title, time, preview and status views. newView inflates the base row layout and stores
 * an extended holder as the view's tag. bindView first lets the parent fill the standard fields,
 * then reads a status code for the conversation's target id from the shared
 * UserSessionState.onlineStatusByVsId and maps it to a label, text colour and dot drawable. The
 * row must come from this class's newView, because bindView casts the tag to this class's holder.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.zily.common.user.UserSessionState;

import io.rong.imkit.R;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

/**
 * Renders private conversations in the list. The reward-status label and dot come from the target
 * id's entry in UserSessionState.onlineStatusByVsId.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class CustomPrivateConversationProvider extends PrivateConversationProvider {


    /**
     * Inflates without a parent and caches every child view in the holder, so bindView never has
     * to search the view tree again.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
       View view = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, null);
       ViewHolder holder = new ViewHolder();
       holder.title = (TextView) view.findViewById(R.id.rc_conversation_title);
       holder.time = (TextView) view.findViewById(R.id.rc_conversation_time);
       holder.content = (TextView) view.findViewById(R.id.rc_conversation_content);
       holder.notificationBlockImage = (ImageView) view.findViewById(R.id.rc_conversation_msg_block);
       holder.readStatus = (ImageView) view.findViewById(R.id.rc_conversation_status);
       holder.tv_reward_status = (TextView) view.findViewById(R.id.tv_reward_status);
       holder.viewDot = view.findViewById(R.id.view_dot);
       view.setTag(holder);
       return view;
    }


    /**
     * Each branch below sets visibility explicitly, so a reused row never keeps the label or dot
     * of the row it last showed.
     */
    @Override
    public void bindView(View v, int position, UIConversation data) {
        // Runs first so the inherited fields are filled before the status views are adjusted.
        super.bindView(v, position, data);
        ViewHolder holder = (ViewHolder) v.getTag();

        // If the shared status table is null, both status views are hidden.
        if(UserSessionState.onlineStatusByVsId != null){

            Log.e("notifydata","进入notifydata  " + UserSessionState.onlineStatusByVsId.get(data.getConversationTargetId()) + " " +
                    " id  " + data.getConversationTargetId());
            // The lookup key is the conversation's target id, so the table must be keyed the same
            // way.
            String onlineStatus = UserSessionState.onlineStatusByVsId.get(data.getConversationTargetId());
            holder.tv_reward_status.setVisibility(View.VISIBLE);


            // Both views are shown first; the final else hides them again when the code is not
            // recognised.
            holder.viewDot.setVisibility(View.VISIBLE);
            // Codes map as follows: "0" gives Online, "1" Busy, "2" Offline and "4" Live. For
            // example "1" gives grey #B7B7B7 text and the shape_dot_ff0000 dot. TextUtils.equals
            // accepts null, so an absent value falls through to the else branch without throwing.
            if(TextUtils.equals("0",onlineStatus)){
                holder.tv_reward_status.setText("Online");
                holder.tv_reward_status.setTextColor(Color.parseColor("#0fcb33"));
                holder.viewDot.setBackgroundResource(R.drawable.shape_dot_0fcb33);
            } else if(TextUtils.equals("1",onlineStatus)){
                holder.tv_reward_status.setText("Busy");
                holder.tv_reward_status.setTextColor(Color.parseColor("#B7B7B7"));
                holder.viewDot.setBackgroundResource(R.drawable.shape_dot_ff0000);
            } else if(TextUtils.equals("2",onlineStatus)){
                holder.tv_reward_status.setText("Offline");
                holder.tv_reward_status.setTextColor(Color.parseColor("#B7B7B7"));
                holder.viewDot.setBackgroundResource(R.drawable.shape_dot_b7b7b7);
            } else if(TextUtils.equals("4",onlineStatus)){
                holder.tv_reward_status.setText("Live");
                holder.tv_reward_status.setTextColor(Color.parseColor("#0fcb33"));
                holder.viewDot.setBackgroundResource(R.drawable.shape_dot_0fcb33);
            }else{
                holder.tv_reward_status.setVisibility(View.GONE);
                holder.viewDot.setVisibility(View.GONE);

            }

        }else{
            holder.tv_reward_status.setVisibility(View.GONE);
            holder.viewDot.setVisibility(View.GONE);
        }

    }

    /**
     * Extends the parent's holder type, so one tag carries the inherited fields as well as the two
     * status views.
     */
    public class ViewHolder extends PrivateConversationProvider.ViewHolder{
        public TextView tv_reward_status;
        public View viewDot;

    }




}
