package com.dallavan.zily.zily.helper;

import android.text.TextUtils;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a JSON string array under the "saveLike" pref. The isLiked check keeps it free of
 * duplicates.
 */
public class LikeHelper {
    public static void saveLike(String from) {
        if (isLiked(from)) {
            return;
        }
        String likeString = PrefUtils.getString(AppContextHolder.getContext(), "saveLike", "");
        List<String> liked;
        if (TextUtils.isEmpty(likeString)) {
            liked = new ArrayList<>();
        } else {
            // Parsed as a raw List. Gson turns JSON strings into String, so contains(from) still
            // matches.
            liked = new Gson().fromJson(likeString, List.class);
            if (liked == null) {
                liked = new ArrayList<>();

            }
        }
        liked.add(from);
        PrefUtils.putString(AppContextHolder.getContext(), "saveLike", new Gson().toJson(liked));

    }

    /**
     * An empty pref, or one that parses to null, counts as not liked.
     */
    public static boolean isLiked(String from) {
        String likeString = PrefUtils.getString(AppContextHolder.getContext(), "saveLike", "");
        List<String> liked;
        if (TextUtils.isEmpty(likeString)) {
            return false;
        } else {
            liked = new Gson().fromJson(likeString, List.class);
        }
        if (liked == null || !liked.contains(from)) {
            return false;
        }
        return true;
    }

}
