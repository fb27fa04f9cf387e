package whh.gift.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.Zily.R;
import com.dallavan.service.gift.GiftInfo;
import com.dallavan.service.gift.IGiftService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.image.ImageLoader;
import com.dynamicload.framework.util.AppContextHolder;

/**
 * The gift module: its gifts (id, name, picture), the panel to send one to a user, and the effect that shows a
 * received gift's picture for a few seconds.
 */
public class GiftServiceImp implements IGiftService {
    private static final long EFFECT_MILLIS = 3000;
    private static final String[] IDS = {"1", "2", "3"};
    private static final int[] NAMES = {R.string.call_gift_rose, R.string.call_gift_heart, R.string.call_gift_crown};
    private static final int[] PICS = {R.drawable.call_gift_rose, R.drawable.call_gift_heart, R.drawable.call_gift_crown};

    private static String picture(Context context, int i) {
        return "android.resource://" + context.getPackageName() + "/" + PICS[i];
    }

    /** A panel of the gifts over the current screen; a tap sends that gift to the user (an IM gift message to id). */
    @Override
    public void showGiftView(String nickname, String userId, String appId, final String id, String from) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) return;
        final Dialog dialog = new Dialog(activity);
        View panel = LayoutInflater.from(activity).inflate(R.layout.call_gift_panel, null, false);
        ((TextView) panel.findViewById(R.id.gift_title)).setText(activity.getString(R.string.call_send_gift_to, nickname));
        ViewGroup list = panel.findViewById(R.id.gift_list);
        for (int i = 0; i < IDS.length; i++) {
            final String name = activity.getString(NAMES[i]);
            final String pic = picture(activity, i);
            View item = LayoutInflater.from(activity).inflate(R.layout.call_gift_item, list, false);
            ((ImageView) item.findViewById(R.id.gift_pic)).setImageResource(PICS[i]);
            ((TextView) item.findViewById(R.id.gift_name)).setText(name);
            item.setOnClickListener(v -> {
                ServiceLocator.getService(IRongIMService.class).sendGiftMessage("1", pic, name, id);
                dialog.dismiss();
            });
            list.addView(item);
        }
        dialog.setContentView(panel);
        dialog.show();
    }

    /** Shows the gift's picture (giftPic, else the picture of gift giftId) in view, then hides it again. */
    @Override
    public void showEffectGift(final View view, GiftInfo info) {
        for (int i = 0; i < IDS.length && info.giftPic == null; i++) {
            if (IDS[i].equals(info.giftId)) info.giftPic = picture(AppContextHolder.getContext(), i);
        }
        if (!(view instanceof ImageView) || info.giftPic == null) return;
        ImageLoader.load((ImageView) view, info.giftPic);
        view.setVisibility(View.VISIBLE);
        view.postDelayed(() -> view.setVisibility(View.GONE), EFFECT_MILLIS);
    }
}
