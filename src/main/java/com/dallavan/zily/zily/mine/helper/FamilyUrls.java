/*
 * Picks the family and anchor page addresses for the QA or production backend, as AppConfig.isQA()
 * reports at call time.
 */
package com.dallavan.zily.zily.mine.helper;

import com.dallavan.zily.common.user.AppConfig;

public class FamilyUrls {
    public static final String QA_FAMILY_URL = "https://video-qa.service.example/family-admin/v1/family.html";
    public static final String PROD_FAMILY_URL = "https://video.service.example/family-admin/v1/family.html";

    public static final String QA_ANCHOR_URL = "https://video-qa.service.example/family-admin/v1/anchor.html";
    public static final String PROD_ANCHOR_URL = "https://video.service.example/family-admin/v1/anchor.html";

    /**
     * The flag is read on every call, so a switch of environment takes effect on the next lookup.
     */
    public static String getFamilyUrl() {
        return AppConfig.isQA() ? QA_FAMILY_URL : PROD_FAMILY_URL;
    }

    public static String getAnchorUrl() {
        return AppConfig.isQA() ? QA_ANCHOR_URL : PROD_ANCHOR_URL;
    }
}
