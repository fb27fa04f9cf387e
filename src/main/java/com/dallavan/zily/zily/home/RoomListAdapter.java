/*
 * Feeds a RecyclerView grid of room cards from a caller-owned list of Zily_RoomBean, followed by
 * one footer cell that shows load-more progress. While fake mode is on it shows six fixed
 * placeholder cells instead. getItemCount and getItemViewType decide the cell kinds, and
 * onCreateViewHolder sizes the inflated layouts for two columns. The two onBindViewHolder
 * overloads fill a card either fully or, when a status payload arrives, only its status views.
 * Taps go to an OnRoomClickListener, and taps that do not map to a room become onLoadMore;
 * footerState and fakeMode are shared state whose setters trigger rebinds.
 */
package com.dallavan.zily.zily.home;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dallavan.zily.zily.AppR.DrawableIds;
import com.dallavan.zily.zily.AppR.IdRes;
import com.dallavan.zily.zily.AppR.LayoutIds;
import com.dallavan.zily.zily.AppR.ResString;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.DeviceUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.Utils;

import java.util.HashMap;
import java.util.List;

public class RoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType; TYPE_PLACEHOLDER below is an alias of
     * TYPE_FAKE, so placeholder cells use code 3.
     */
    public static final int TYPE_ITEM   = 1;
    public static final int TYPE_FOOTER = 2;

    public static final int TYPE_FAKE = 3;

    /**
     * fakeViewType can read TYPE_PLACEHOLDER although that field is declared further down, because
     * it is a compile-time constant.
     */
    private final int fakeViewType = TYPE_PLACEHOLDER;
    private final int itemViewType = TYPE_ITEM;
    private final int footerViewType = TYPE_FOOTER;

    public static final int TYPE_PLACEHOLDER = TYPE_FAKE;

    /**
     * Held by reference, so changes the caller makes to the list show up on the next bind; the
     * payload bind also writes status back into these beans.
     */
    private List<Zily_RoomBean> rooms;
    private OnRoomClickListener    clickListener;
    /**
     * Starts at 2, which the footer bind treats as hidden, so the footer shows nothing until
     * setFooterState is called.
     */
    private int                    footerState = 2;
    /**
     * When true, every position is a placeholder and the room list is ignored for counting and
     * view types.
     */
    private boolean fakeMode = false;

    /**
     * Rebinds everything because toggling changes both the item count and every view type.
     */
    public void setFakeMode(boolean fakeMode) {
        this.fakeMode = fakeMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (fakeMode) {
            return fakeViewType;
        }
        // Example with 4 rooms and fake mode off: getItemCount is 5, positions 0 to 3 are items
        // and position 4 is the footer; with an empty list the only cell is the footer.
        if (position+1 == getItemCount()) {
            return footerViewType;
        } else {
            return itemViewType;
        }
    }

    public RoomListAdapter(List<Zily_RoomBean> rooms, OnRoomClickListener clickListener) {
        this.rooms = rooms;
        this.clickListener = clickListener;
        // requestOptions is already set here because field initializers run before the constructor
        // body, whatever their place in the class; the transform centre-crops each image, then
        // rounds its corners by 6dp.
        requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(AppContextHolder.getContext(), 6f)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any view type other than the three codes.
        if(viewType == TYPE_ITEM) {
            View                         view         = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_room_list_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Two cards per row after 30dp of total horizontal gap: on a 1080px screen at density
            // 3, 30dp is 90px, so width is (1080 - 90) / 2 = 495 and height is 495 * 216 / 164 =
            // 651 with integer division.
            layoutParams.width = (DeviceUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 30f))/2;
            layoutParams.height = layoutParams.width*216/164;
            view.setLayoutParams(layoutParams);
            return new RoomViewHolder(view);
        } else if(viewType == TYPE_FOOTER) {
            // The footer keeps its layout's own size; onAttachedToRecyclerView makes it span the
            // full grid row.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_refresh_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == fakeViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.layout_room_list_fake_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (DeviceUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 30f))/2;
            // Placeholder cells use the same width as room cards but are square.
            layoutParams.height = layoutParams.width;
            view.setLayoutParams(layoutParams);
            return new FakeItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload this falls back to the full bind; with a payload only the level
        // background and status views are refreshed.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payload updates must target room positions: the holder is cast to RoomViewHolder,
            // and the first payload must be a String holding an integer, or the cast or parseInt
            // throws.
            Zily_RoomBean      room   = rooms.get(position);
            RoomViewHolder viewHolder = (RoomViewHolder) holder;
            int                status = Integer.parseInt((String) payloads.get(0));
            // Writing status into the bean keeps the call-button listener from the last full bind
            // in step, since that listener reads room.status from this same object.
            room.status = status;
            rooms.set(position, room);

            // Margins and the level icon are not touched here; only the full bind refreshes them.
            if(room.level == 1) {
                viewHolder.levelBackground.setVisibility(View.VISIBLE);
            }else {
                viewHolder.levelBackground.setVisibility(View.GONE);
            }

            // status: 0 online, 1 busy, 2 offline, 4 live
            switch (room.status) {
                // Only 0, 1, 2 and 4 are handled; any other status leaves the status views as the
                // holder last showed them.
                case 0:
                    viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_online));
                    viewHolder.onlineDot.setVisibility(View.VISIBLE);
                    viewHolder.liveIcon.setVisibility(View.GONE);
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_on));
                    break;
                case 1:
                    viewHolder.onlineDot.setVisibility(View.VISIBLE);
                    viewHolder.liveIcon.setVisibility(View.GONE);
                    viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_busy));
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot_busy));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_off));
                    break;
                case 2:
                    viewHolder.onlineDot.setVisibility(View.VISIBLE);
                    viewHolder.liveIcon.setVisibility(View.GONE);
                    viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_offline));
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot_off));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_off));
                    break;
                // Live hides the dot, shows the live icon and uses the same call-on drawable as
                // online.
                case 4:
                    viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_live));
                    viewHolder.onlineDot.setVisibility(View.GONE);
                    viewHolder.liveIcon.setVisibility(View.VISIBLE);
                    viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot));
                    viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_on));
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        // Only room cards get room data; the footer gets footerState, and placeholder cells get
        // nothing beyond the click listener set at the end.
        if(holder instanceof RoomViewHolder) {
            RoomViewHolder viewHolder = (RoomViewHolder) holder;

            final Zily_RoomBean room = rooms.get(position);
            // A null bean leaves the recycled card showing its previous content.
            if(room != null && !fakeMode) {
                String url;
                // Uses headImg, or cover when headImg is empty, and asks the image host for a
                // 400px-wide WebP unless the URL already carries an x-oss-process query: "a.jpg"
                // becomes "a.jpg?x-oss-process=image/resize,w_400/format,webp".
                if (Utils.isEmpty(room.headImg)) {
                    url = room.cover;
                    if (!room.cover.contains("?x-oss-process")) {
                        url = room.cover + "?x-oss-process=image/resize,w_400/format,webp";
                    }
                } else {
                    url = room.headImg;
                    if (!room.headImg.contains("?x-oss-process")) {
                        url = room.headImg + "?x-oss-process=image/resize,w_400/format,webp";
                    }
                }
                // The same placeholder drawable covers loading, load failure and a null URL.
                Glide.with(AppContextHolder.getContext()).load(url).apply(requestOptions).placeholder(DrawableIds.metu_pic_place_holder).error(DrawableIds.metu_pic_place_holder).fallback(DrawableIds.metu_pic_place_holder).into(viewHolder.thumbnailView);

                // Fires a pageview event each time a card is bound, so scrolling a card back into
                // view reports it again.
                HashMap<String, String> params = new HashMap<>();
                params.put("anchor_id", room.userId);
                params.put("anchorname", room.nickName);
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_pageview", params);

                String regionName = room.regionName;
                // Both an empty region and the literal string "null" fall back to "India".
                if (TextUtils.isEmpty(regionName) || "null".equals(regionName)) {
                    regionName = "India";
                }
                viewHolder.title.setText(regionName);

                viewHolder.nameText.setText(room.nickName);

                if(room.hotFlag == 1){
                    viewHolder.hotBadge.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.hotBadge.setVisibility(View.GONE);
                }

                if(room.level == 1){
                    viewHolder.levelBackground.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.levelBackground.setVisibility(View.GONE);
                }

                // A fresh MATCH_PARENT params object is built on each bind, so for levels 0 to 3
                // the margins of a recycled card are overwritten.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.MATCH_PARENT);

                // Level 1 insets the content by 3dp on every side so the level background shown
                // above frames it, while levels 0, 2 and 3 use zero margins. A level outside 0 to
                // 3 leaves the icon and margins as the recycled card last had them.
                switch (room.level){
                    case 0:
                        viewHolder.levelIcon.setVisibility(View.GONE);
                        layoutParams.leftMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        viewHolder.contentLayout.setLayoutParams(layoutParams);
                        break;
                    case 1:

                        layoutParams.leftMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 3);
                        layoutParams.rightMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 3);
                        layoutParams.topMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 3);
                        layoutParams.bottomMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 3);
                        viewHolder.contentLayout.setLayoutParams(layoutParams);

                        viewHolder.levelIcon.setVisibility(View.VISIBLE);
                        viewHolder.levelIcon.setImageResource(DrawableIds.icon_level_s);
                        break;
                    case 2:
                        viewHolder.levelIcon.setVisibility(View.VISIBLE);
                        viewHolder.levelIcon.setImageResource(DrawableIds.icon_level_a);
                        layoutParams.leftMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        viewHolder.contentLayout.setLayoutParams(layoutParams);
                        break;
                    case 3:
                        viewHolder.levelIcon.setVisibility(View.VISIBLE);
                        viewHolder.levelIcon.setImageResource(DrawableIds.icon_level_b);
                        layoutParams.leftMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.rightMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.topMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        layoutParams.bottomMargin = ScreenUtils.dp2px(AppContextHolder.getContext(), 0);
                        viewHolder.contentLayout.setLayoutParams(layoutParams);
                        break;
                }

                // Same mapping as the payload bind; any status other than 0, 1, 2 or 4 leaves
                // these views as the recycled card last showed them.
                switch (room.status) {
                    case 0:
                        viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_online));
                        viewHolder.onlineDot.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_on));
                        break;
                    case 1:
                        viewHolder.onlineDot.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_busy));
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot_busy));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_off));
                        break;
                    case 2:
                        viewHolder.onlineDot.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_offline));
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot_off));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_off));
                        break;
                    case 4:
                        viewHolder.onlineText.setText(AppContextHolder.getContext().getResources().getString(ResString.str_live));
                        viewHolder.onlineDot.setVisibility(View.GONE);
                        viewHolder.liveIcon.setVisibility(View.VISIBLE);
                        viewHolder.onlineDot.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_zily_online_dot));
                        viewHolder.callButton.setBackground(AppContextHolder.getContext().getDrawable(DrawableIds.live_home_room_call_on));
                        break;
                }

                // Gender 0 selects one age-badge background, and every other value selects the
                // other.
                if(room.gender == 0){
                    viewHolder.ageText.setBackgroundResource(DrawableIds.live_onetoone_shape_sex_age_bg);
                } else {
                    viewHolder.ageText.setBackgroundResource(DrawableIds.live_onetoone_male_bg);
                }
                viewHolder.ageText.setText(String.valueOf(room.age));

                // The listener captures room and position at bind time, so it relies on the
                // adapter rebinding after items move.
                viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        // Only online (0) and live (4) rooms can be called; busy and offline rooms
                        // show a toast, and other statuses do nothing.
                        if (room.status == 0 || room.status == 4) {
                            if (clickListener != null) {
                                // A tap at the footer position or with an empty list turns into a
                                // load-more request instead of a call.
                                if(position < getItemCount() - 1 && rooms!=null && !rooms.isEmpty()) {
                                    clickListener.onCallClick(position, rooms.get(position));
                                }else {
                                    clickListener.onLoadMore();
                                }
                            }
                        }else if (room.status == 1){
                            ToastUtils.showToast("The anchor is busy, please choose another one.");
                        }else if (room.status == 2){
                            ToastUtils.showToast("The anchor is offline, please choose another one.");
                        }
                    }
                });
            }

        } else if(holder instanceof FooterViewHolder) {
            // Hidden uses INVISIBLE so the footer keeps its height, while the no-more state
            // removes the spinner with GONE; other values leave the views as they were.
            FooterViewHolder viewHolder = (FooterViewHolder) holder;

            // footer state: 1 loading, 2 hidden, 3 no more data
            switch (footerState) {
                case 1:
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.noMoreText.setVisibility(View.GONE);
                    break;
                case 3:
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.noMoreText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if (holder instanceof FakeItemViewHolder) {
        }
        // Set for every holder type, including footer and placeholder cells, so tapping the footer
        // requests more data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (clickListener != null) {
                    // The position < rooms.size() check keeps positions past the list from reading
                    // beyond its end; those positions and the footer go to onLoadMore. With 4
                    // rooms, position 2 opens room 2 and position 4 loads more.
                    if(position < getItemCount() - 1 && rooms!=null &&!rooms.isEmpty() && position < rooms.size()){
                        clickListener.onItemClick(position, rooms.get(position));
                    }else {
                        clickListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Built once per adapter; the constructor reassigns it with the crop and corner transforms,
     * and every Glide load in the full bind applies it.
     */
    com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();

    @Override
    public int getItemCount() {
        // Six placeholder cells, however many rooms are loaded.
        if (fakeMode) {
            return 6;
        }
        return rooms.size()+1; // 多一行,用于显示loading状态
    }

    /**
     * Makes the footer span the full row in a grid, for example both columns when the span count
     * is 2, while every other cell takes one column. This only applies if the GridLayoutManager is
     * set before the adapter is attached.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == footerViewType) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Rebinds only the last position, which is the footer when fake mode is off.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyItemChanged(getItemCount()-1);
    }

    /**
     * Stores the state without notifying, so it appears only when the footer is next bound, for
     * example after a full data-set change.
     */
    public void setFooterStateSilently(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Looks up the card's child views once per inflated card, so binds can reuse them.
     */
    private class RoomViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout contentLayout;

        ImageView thumbnailView;

        TextView title;

        TextView ageText;
        TextView nameText;
        TextView hotBadge;
        TextView onlineText;
        TextView onlineDot;

        ImageView liveIcon;
        ImageView callButton;

        View levelBackground;
        ImageView levelIcon;

        RoomViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(IdRes.cl_main);
            thumbnailView = itemView.findViewById(IdRes.iv_room_thumb);
            title = itemView.findViewById(IdRes.tv_room_title);
            onlineText = itemView.findViewById(IdRes.tv_online);
            onlineDot = itemView.findViewById(IdRes.tv_online_dot);
            ageText = itemView.findViewById(IdRes.tv_age);
            nameText = itemView.findViewById(IdRes.tv_name);
            hotBadge = itemView.findViewById(IdRes.tv_hot);
            callButton = itemView.findViewById(IdRes.iv_call);
            liveIcon = itemView.findViewById(IdRes.iv_live);

            levelBackground = itemView.findViewById(IdRes.view_bg_s);
            levelIcon = itemView.findViewById(IdRes.iv_anchor_level);
        }
    }

    /**
     * Holds the spinner and the no-more label that the footer bind toggles from footerState.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView noMoreText;

        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(IdRes.pb_loading);
            noMoreText = itemView.findViewById(IdRes.tv_no_more);
        }
    }

    /**
     * The placeholder layout is static, so this holder keeps no view references.
     */
    private class FakeItemViewHolder extends RecyclerView.ViewHolder {

        FakeItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * onItemClick reports a tap on a room card, onCallClick a tap on the call button of an online
     * or live room, and onLoadMore a tap on the footer or on a position without a room.
     */
    public interface OnRoomClickListener {

        void onItemClick(int position, Zily_RoomBean room);

        void onCallClick(int position, Zily_RoomBean room);

        void onLoadMore();
    }
}
