/*
 * Shows the conversations of the URI's types as a list, rebuilt by refresh() on each resume and on
 * each message event. The uri must be set with setUri before the fragment resumes, because refresh
 * reads it. onCreateView creates the adapter that refresh notifies and registers the event
 * listener that onDestroyView removes. The rows list is shared: refresh refills it, and the
 * adapter and the click handler read it.
 */
package io.rong.imkit.rongim;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

/**
 * The conversation list: the conversations of the types the URI names (rong://<package>/conversationlist?
 * <type>=..), newest first, each row drawn by the conversation provider of its type; a tap opens the chat.
 */
public class NewSubConversationListFragment extends Fragment {
    /**
     * Set by setUri; refresh reads it with no null check, so it must be set before the first
     * onResume.
     */
    private Uri uri;
    /**
     * Cleared and refilled in place by refresh, so the adapter keeps reading the same list.
     */
    private final List<UIConversation> rows = new ArrayList<>();
    /**
     * Created in onCreateView, which runs before onResume, so refresh can notify it.
     */
    private BaseAdapter adapter;
    /**
     * Kept in a field so the same instance can be removed in onDestroyView. Any message event
     * reloads the whole list, whatever the message is.
     */
    private final RongContext.MessageEventListener events = message -> refresh();

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // 56 dp converted to pixels; at density 2.0 the top padding is 112 px. With clipToPadding
        // off, rows scroll under that strip.
        list.setPadding(0, (int) (56 * getResources().getDisplayMetrics().density), 0, 0); // below the home tab bar
        list.setClipToPadding(false);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public UIConversation getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Looks up the provider by the conversation type's name. refresh keeps only types
                // that have a template, so each row's type has one.
                IContainerItemProvider.ConversationProvider provider = RongContext.getInstance()
                        .getConversationTemplate(getItem(position).getConversationType().getName());
                View view = convertView != null ? convertView : provider.newView(parent.getContext(), parent);
                provider.bindView(view, position, getItem(position));
                return view;
            }
        };
        list.setAdapter(adapter);
        // Opens the chat using the tapped row's type, target id and title.
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation c = rows.get(position);
            RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
        });
        // Paired with the removal in onDestroyView, so events stop once the view is gone.
        RongContext.getInstance().addMessageEventListener(events);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RongContext.getInstance().removeMessageEventListener(events);
    }

    private void refresh() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            // A type is included only if the URI has a query parameter with the type's name,
            // whatever its value, and a template is registered for it. For example,
            // "?private=false" still includes the type, because getQueryParameter returns "false",
            // not null.
            if (uri.getQueryParameter(type.getName()) != null && RongContext.getInstance().getConversationTemplate(type.getName()) != null) {
                types.add(type);
            }
        }
        // Cleared just before reloading, so a repeat refresh never duplicates rows.
        rows.clear();
        for (Conversation c : RongIM.getInstance().getConversationList(types.toArray(new Conversation.ConversationType[0]))) {
            rows.add(UIConversation.obtain(getContext(), c));
        }
        // Redraws the list with the reloaded rows.
        adapter.notifyDataSetChanged();
    }
}
