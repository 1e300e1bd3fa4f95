package com.pelbelor.xxxx.aphone.util.constant;

import com.pelbelor.xxxx.aphone.util.UrlUtils;

/**
 * The H5 pages the app opens by fixed address. Paths are put on the server's host by UrlUtils;
 * the *_URL ones are already full addresses (on the host set when this class is first used).
 */
public class AgreementUrlKeys {

    /** The user (service) agreement. */
    public static final String USER_AGREEMENT = "/app/agreement/user_agreement.html";
    /** The privacy policy. */
    public static final String PRIVACY_POLICY = "/app/agreement/privacy_policy.html";
    /** Part of the address of the pages that use the OpenCV script. */
    public static final String OPEN_CV_URL = "/app/open-cv/";

    /** The user's task list (earn coins). */
    public static final String APP_TASK_URL = UrlUtils.getFullUrl("/app/task/index.html");
    /** A business's page; the caller adds ?business_id=. */
    public static final String BUSINESS_PAGE_URL = UrlUtils.getFullUrl("/app/business/index.html");

    /** The account-closing terms; the caller adds ?phone=. */
    public static final String ACCOUNT_CLOSE_URL = UrlUtils.getFullUrl("/app/account/close.html");

    /** The form for a school that is not listed yet. */
    public static final String ADD_SCHOOL_URL = UrlUtils.getFullUrl("/app/school/add.html");

    /** All the user's medals. */
    public static final String MY_MEDAL_URL = UrlUtils.getFullUrl("/app/medal/mine.html");
    /** All of another pupil's medals; the caller adds ?sign= (hex of 3 times the uid). */
    public static final String OTHER_MEDAL_URL = UrlUtils.getFullUrl("/app/medal/other.html");

    /** A dictation checkpoint's print page: edition, checkpoint, subject, kind, grade, volume, word and study status. */
    public static final String PRINT_URL = "/app/print/dictation.html?edition_id=%s&customs_id=%s&subject_id=%s&type=%s&grade_id=%s&volume=%s&word=%s&status=%s";

    /** A customised homework item: the pupil's draft page, and its result page once done. */
    public static final String eCustomizeDraft = UrlUtils.getFullUrl("/app/views/customize/draft.html");
    public static final String eCustomizeResultDetail = UrlUtils.getFullUrl("/app/views/customize/result.html");
}
