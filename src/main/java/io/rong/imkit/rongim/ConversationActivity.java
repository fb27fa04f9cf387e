/*
 * Hosts a chat on the rc_activity_conversation layout; the conversation fragment reads the
 * conversation type and targetId from this activity's intent data URI.
 */
package io.rong.imkit.rongim;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.R;

/** The chat screen (rong://<package>/conversation/<type>?targetId=..&title=..), holding NewConversationFragment. */
public class ConversationActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_activity_conversation);
    }
}
