/*
 * Keeps the liked ids as a JSON array string in preferences under the "saveLike" key; saveLike
 * appends an id only when isLiked says it is absent, so each id is stored at most once.
 */
package com.dallavan.zily.zily.helper;

import android.text.TextUtils;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class LikeHelper {
    public static void saveLike(String vsId) {
        if (isLiked(vsId)) {
            return;
        }
        // Each save rereads and rewrites the whole list, e.g. ["a"] plus "b" becomes ["a","b"].
        String likeString = PrefUtils.getString(AppContextHolder.getContext(), "saveLike", "");
        List<String> liked;
        if (TextUtils.isEmpty(likeString)) {
            liked = new ArrayList<>();
        } else {
            // Parsed as a raw List. Gson turns JSON strings into String, so contains(vsId) still
            // matches.
            liked = new Gson().fromJson(likeString, List.class);
            if (liked == null) {
                liked = new ArrayList<>();

            }
        }
        liked.add(vsId);
        PrefUtils.putString(AppContextHolder.getContext(), "saveLike", new Gson().toJson(liked));

    }

    public static boolean isLiked(String vsId) {
        String likeString = PrefUtils.getString(AppContextHolder.getContext(), "saveLike", "");
        List<String> liked;
        if (TextUtils.isEmpty(likeString)) {
            // Nothing saved yet means nothing is liked.
            return false;
        } else {
            liked = new Gson().fromJson(likeString, List.class);
        }
        if (liked == null || !liked.contains(vsId)) {
            return false;
        }
        return true;
    }

}
