package io.rong.imkit.rongim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.dallavan.zily.common.image.ImageLoader;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Shows the picture of the image message in extra "message" (action io.rong.imkit.intent.action.mypicturepagerview); a tap closes it. */
public class MyPicturePagerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        view.setOnClickListener(v -> finish());
        setContentView(view);
        Message message = (Message) getIntent().getSerializableExtra("message");
        ImageLoader.load(view, ((ImageMessage) message.getContent()).getRemoteUri());
    }
}
