/*
 * Every public method ends in track, which builds one log line from the event name, the cached
 * user id and the alternating key/value arguments, and writes it at info level. The user id is
 * cached by updateStatistics, which init also runs, so events logged before the first call carry
 * user_id=0. onPageStart and recordPayClick also keep the current page, the pay source and its
 * extra in static fields that the getters return. Some event names come from two methods with
 * different keys, such as BookClick and VideoPlay, so a log reader must tell them apart by their
 * keys.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.Log;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

/**
 * The app's usage statistics. Each event is reported with the logged-in user's id as one line of
 * the log (tag "Statistics"): "event key=value ...". The page being shown and the last pay click
 * are kept for the reports that the server receives (request 648).
 */
public class StatisticsUtil {

    private static final String TAG = "Statistics";

    /**
     * Read by every track call and changed only in updateStatistics, so each line carries
     * whichever id was cached when it was written.
     */
    private static long userId;
    /**
     * pageId, sourceId and extraInfo start as empty strings, so the getters return "" rather than
     * null until onPageStart or recordPayClick stores something.
     */
    private static String pageId = "";
    private static String sourceId = "";
    private static String extraInfo = "";

    /** Reports an event with its properties given as key, value, key, value... */
    static void track(String event, Object... keyValues) {
        // Example: with user id 42, track("LoginFailed", "reason", "r", "fail_count", "2", "mode",
        // "m") writes "LoginFailed user_id=42 reason=r fail_count=2 mode=m".
        StringBuilder line = new StringBuilder(event).append(" user_id=").append(userId);
        // Arguments are taken two at a time. The i + 1 bound drops a trailing key that has no
        // value, so an odd count never reads past the end. StringBuilder.append prints null values
        // as null and other objects by their toString.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i(TAG, line.toString());
    }

    /** Takes the logged-in user's profile again, for the events that follow. */
    public static void updateStatistics() {
        // The id is read from the current user info on each call, so running this after a login
        // switches user_id for every later event; lines already written keep the old id. The
        // UserProfile line itself already carries the new id, because userId is set before track
        // runs.
        userId = OwnApplicationLike.getUserInfo().user_id;
        track("UserProfile");
    }

    public static void onPageStart(String page) {
        // pageId is set before logging and onPageEnd does not clear it, so it keeps naming the
        // last started page until the next onPageStart.
        pageId = page;
        track("PageShow", "page", page);
    }

    public static void onPageEnd(String page, long durationMs) {
        // Neither compares page with pageId nor clears it; durationMs is logged as given.
        track("PageLeave", "page", page, "duration_ms", durationMs);
    }

    public static String getPageId() {
        // The getters only return what the setters stored, and nothing is reset after a report
        // reads them.
        return pageId;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    /** A tap on "pay": the member type is the source of the pay report, the vip type its extra. */
    public static void recordPayClick(String memberType, int vipType) {
        // Example: recordPayClick("m1", 3) stores sourceId "m1" and extraInfo "vip_type=3"; both
        // stay until the next pay click.
        sourceId = memberType;
        extraInfo = "vip_type=" + vipType;
        // page is the pageId at the moment of the tap, which can be a page already left if
        // onPageEnd came without a new onPageStart.
        track("PayClick", "member_type", memberType, "vip_type", vipType, "page", pageId);
    }

    // Login screen

    public static void onLoginActivityCreate() {
        track("LoginActivityCreate");
    }

    public static void onLoginPageShow() {
        track("LoginPageShow");
    }

    public static void onLoginTypeClick(String type) {
        track("LoginTypeClick", "type", type);
    }

    public static void onLoginEntryClick(String entry) {
        track("LoginEntryClick", "entry", entry);
    }

    public static void onLoginPanelShow(String panel) {
        track("LoginPanelShow", "panel", panel);
    }

    public static void onPhonePanelShow() {
        track("PhonePanelShow");
    }

    public static void onPhonePanelShown() {
        track("PhonePanelShown");
    }

    public static void onPhoneLoginShow() {
        track("PhoneLoginShow");
    }

    public static void onPhoneLoginClick() {
        track("PhoneLoginClick");
    }

    public static void onPhoneLoginClose() {
        track("PhoneLoginClose");
    }

    public static void onPasswordLoginClick() {
        track("PasswordLoginClick");
    }

    public static void onLoginButtonClick() {
        track("LoginButtonClick");
    }

    public static void onGetCodeClick() {
        track("GetCodeClick");
    }

    public static void onCodeLoginSubmit() {
        track("CodeLoginSubmit");
    }

    public static void onAgreementChecked() {
        track("AgreementChecked");
    }

    public static void onLoginSuccessMethod(String method) {
        track("LoginSuccess", "method", method);
    }

    public static void onLoginUserId(String loginUserId) {
        // login_user_id is the argument and is separate from user_id, which keeps the cached id
        // until updateStatistics runs again.
        track("LoginUserId", "login_user_id", loginUserId);
    }

    public static void onLoginFailed(String reason, String failCount, String mode) {
        // All three values are Strings, fail_count included, and are logged verbatim.
        track("LoginFailed", "reason", reason, "fail_count", failCount, "mode", mode);
    }

    public static void onStoragePermissionGranted() {
        // Granted and denied share the StoragePermission event and differ only in granted=true or
        // granted=false.
        track("StoragePermission", "granted", true);
    }

    public static void onStoragePermissionDenied() {
        track("StoragePermission", "granted", false);
    }

    // Phone binding after a third-party login

    public static void trackBindPageShow(String bindName) {
        track("BindPageShow", "bind", bindName);
    }

    public static void trackCodeResend() {
        track("BindCodeResend");
    }

    public static void trackLoginClick() {
        track("BindLoginClick");
    }

    public static void trackBindSubmit(String bindName, boolean codeSent, String codeError) {
        // codeSent prints as true or false, and a null codeError prints as code_error=null.
        track("BindSubmit", "bind", bindName, "code_sent", codeSent, "code_error", codeError);
    }

    public static void trackBindSuccess(String loginType) {
        track("BindSuccess", "login_type", loginType);
    }

    // Register and forgotten password (RegistActivity, SetPswNewActivity)

    public static void trackPage(String page) {
        // Logs RegisterPageShow, not PageShow, and leaves pageId alone, so it affects neither
        // statPageView nor the pay report.
        track("RegisterPageShow", "page", page);
    }

    public static void trackNextClick() {
        track("RegisterNextClick");
    }

    public static void trackResendCode() {
        track("RegisterCodeResend");
    }

    public static void trackSubmit(String page, boolean codeSent, String codeError) {
        // Same keys as the bind submit but its own event name, so register and bind submissions
        // stay apart in the log.
        track("RegisterSubmit", "page", page, "code_sent", codeSent, "code_error", codeError);
    }

    public static void trackRegisterSuccess(String method) {
        track("RegisterSuccess", "method", method);
    }

    // Other screens

    public static void trackPushOpened(String title, String content, String opType) {
        track("PushOpened", "title", title, "content", content, "op_type", opType);
    }

    public static void reportAdClick(String adId, String title, String page) {
        track("AdClick", "ad_id", adId, "title", title, "page", page);
    }

    public static void logUpdateDialogShown(String updateType) {
        track("UpdateDialogShow", "update_type", updateType);
    }

    public static void logUpdateClick(String updateType, String button) {
        track("UpdateClick", "update_type", updateType, "button", button);
    }

    public static void reportBookClick(String bookId, String name, String gradeId, String volume) {
        // Shares BookClick with trackBookClick, which sends only an int book_id; here all four
        // values are Strings.
        track("BookClick", "book_id", bookId, "name", name, "grade_id", gradeId, "volume", volume);
    }

    // The audio player

    public static void onAudioPageEnter() {
        track("AudioPageEnter");
    }

    public static void onAudioPageExit(String audioId, String name) {
        track("AudioPageExit", "audio_id", audioId, "name", name);
    }

    public static void onAudioListClick(String name) {
        track("AudioListClick", "name", name);
    }

    public static void onPlayModeClick(String name) {
        track("AudioPlayModeClick", "name", name);
    }

    public static void onPlaySpeedClick(String name) {
        track("AudioPlaySpeedClick", "name", name);
    }

    public static void trackOpenReadList() {
        track("ReadListOpen");
    }

    public static void trackOpenReadBook(int bookId, String bookName) {
        track("ReadBookOpen", "book_id", bookId, "book_name", bookName);
    }

    public static void trackClickGoRead(int bookId, String bookName) {
        track("GoReadClick", "book_id", bookId, "book_name", bookName);
    }

    public static void onResourceDownload(int resourceUrlId) {
        track("ResourceDownload", "resource_url_id", resourceUrlId);
    }

    public static void onVideoPlay(String title) {
        // Shares VideoPlay with trackVideoPlay, which logs res_id, res_name, video_id and count
        // instead of a title.
        track("VideoPlay", "title", title);
    }

    public static void recordPlayStart() {
        track("AudioPlayStart");
    }

    public static void recordPlayStop() {
        track("AudioPlayStop");
    }

    public static void trackExchangeAccount() {
        track("ExchangeAccountClick");
    }

    public static void logThinkAgain() {
        // logThinkAgain and logApplyClose log AccountClose events, while trackThinkAgain and
        // trackApplyClose log PhoneCheck ones; the two pairs look alike but log different events.
        track("AccountCloseThinkAgain");
    }

    public static void logApplyClose() {
        track("AccountCloseApply");
    }

    public static void trackThinkAgain() {
        track("PhoneCheckThinkAgain");
    }

    public static void trackApplyClose() {
        track("PhoneCheckApplyClose");
    }

    public static void trackConfirm() {
        track("PhoneCheckConfirm");
    }

    public static void trackGetCode() {
        track("PhoneCheckGetCode");
    }

    public static void trackBookShelfOpen() {
        track("BookShelfOpen");
    }

    public static void trackBookShelfClick(String section) {
        track("BookShelfClick", "section", section);
    }

    public static void trackEvent(String event, java.util.Map<String, Object> attrs) {
        // The whole map is one value, printed as attrs= followed by its toString, not one pair per
        // entry. event is used as given, so any name can reach the log.
        track(event, "attrs", attrs);
    }

    // Coaching books

    public static void statBookOpen(int bookId) {
        track("BookOpen", "book_id", bookId);
    }

    public static void statPageView() {
        // Logs pageId, the page last passed to onPageStart, because this method takes no page of
        // its own.
        track("BookPageView", "page", pageId);
    }

    public static void statCollectClick() {
        track("BookCollectClick");
    }

    public static void statCoursewareOpen() {
        track("CoursewareOpen");
    }

    public static void onPageResume(String subject, String page, int type) {
        track("PageResume", "subject", subject, "page", page, "type", type);
    }

    public static void trackBookClick(int bookId) {
        track("BookClick", "book_id", bookId);
    }

    public static void trackBookInfoClick(String bookId, String bookName, String gradeId, String volume) {
        track("BookInfoClick", "book_id", bookId, "book_name", bookName, "grade_id", gradeId, "volume", volume);
    }

    public static void statBookEvent(events.BookStatEvent.Bean bean) {
        // Only the bean's book_id is logged.
        track("BookEvent", "book_id", bean.book_id);
    }

    // ZHL time picture-book menu

    public static void init() {
        // Only runs updateStatistics, so it also writes a UserProfile line.
        updateStatistics();
    }

    public static void onBackClick() {
        track("ZhlBookBackClick");
    }

    public static void onPreviewClick() {
        track("ZhlBookPreviewClick");
    }

    public static void onQuizClick() {
        track("ZhlBookQuizClick");
    }

    public static void onReadClick() {
        track("ZhlBookReadClick");
    }

    public static void recordEvent(String bookId, String bookName, String catName, String action) {
        // Overloaded by the one-argument recordEvent further down, which logs NoteListClick; the
        // number of arguments decides which event is logged.
        track("ZhlBookEvent", "book_id", bookId, "book_name", bookName, "cat_name", catName, "action", action);
    }

    /** A picture book's page was left: its type, level, book and whether it is paid. */
    public static void trackBookPage(String bookType, String catId, String catName, String bookId, String bookName, String charge) {
        // All six values are Strings, charge included, and are logged in this order.
        track("BookPage", "book_type", bookType, "cat_id", catId, "cat_name", catName, "book_id", bookId, "book_name", bookName, "charge", charge);
    }

    public static void recordShare() {
        track("Share");
    }

    public static void trackMySpaceOpen() {
        track("MySpaceOpen");
    }

    public static void trackDubProductTabClick() {
        track("MySpaceDubTabClick");
    }

    public static void trackDubProductItemClick() {
        track("MySpaceDubItemClick");
    }

    public static void trackUserDubEntry(String from) {
        track("UserDubEntry", "from", from);
    }

    public static void trackMedalDetailEntry(String from) {
        track("MedalDetailEntry", "from", from);
    }

    public static void trackAllMedalEntry(String from) {
        track("AllMedalEntry", "from", from);
    }

    public static void trackSettingClick() {
        track("MySpaceSettingClick");
    }

    public static void trackShareDynamicSwitch(boolean on) {
        // on prints as true or false.
        track("MySpaceShareDynamicSwitch", "on", on);
    }

    public static void trackAvatarClick() {
        track("MySpaceAvatarClick");
    }

    public static void trackBackgroundClick() {
        track("MySpaceBackgroundClick");
    }

    // spoken leaderboard

    public static void recordSpokenRank(String gradeVolume) {
        track("SpokenRank", "grade_volume", gradeVolume);
    }

    public static void recordBack() {
        track("SpokenRankBack");
    }

    public static void recordMonthTab() {
        track("SpokenRankMonthTab");
    }

    public static void recordRankTestStart() {
        track("SpokenRankTestStart");
    }

    public static void recordRankPraise() {
        track("SpokenRankPraise");
    }

    public static void recordRankPk() {
        track("SpokenRankPk");
    }

    // maths video

    public static void trackVideoPageOpen() {
        track("VideoPageOpen");
    }

    public static void trackExerciseClick(String catalogId, String title, String videoUrl, String videoName) {
        // Logs VideoExerciseClick. NotificationHelper has a one-argument trackExerciseClick that
        // counts a different event in preferences.
        track("VideoExerciseClick", "catalog_id", catalogId, "title", title, "video_url", videoUrl, "video_name", videoName);
    }

    public static void trackVideoPlayEnd(String videoUrl, String title, String catalogId, String videoName, long duration) {
        // duration is logged as the given long, without conversion.
        track("VideoPlayEnd", "video_url", videoUrl, "title", title, "catalog_id", catalogId, "video_name", videoName, "duration", duration);
    }

    public static void trackVideoPlay(String resId, String resName, String videoId, int count) {
        // Same event name as onVideoPlay, told apart by these keys.
        track("VideoPlay", "res_id", resId, "res_name", resName, "video_id", videoId, "count", count);
    }

    public static void trackFavorite(String resId, String resName, String videoId) {
        track("VideoFavorite", "res_id", resId, "res_name", resName, "video_id", videoId);
    }

    public static void trackPageVisible() {
        track("PageVisible");
    }

    public static void trackDubEnter() {
        track("DubEnter");
    }

    public static void trackModuleEnter(String moduleName) {
        track("ModuleEnter", "module_name", moduleName);
    }

    public static void trackSentenceScore(String fromWhere, String fromWhereId, String videoId, String title,
                                          String unit, String sentence, int retryCount, int score) {
        // retryCount and score are logged as plain ints under retry and score.
        track("DubSentenceScore", "from", fromWhere, "from_id", fromWhereId, "video_id", videoId, "title", title,
                "unit", unit, "sentence", sentence, "retry", retryCount, "score", score);
    }

    public static void trackPreviewClick(String moduleName, String memberType) {
        track("DubPreviewClick", "module_name", moduleName, "member", memberType);
    }

    public static void trackDubFinish(String fromWhere, String fromWhereId, String videoId, String title,
                                      int sentences, boolean finished, int score) {
        // sentences is a count and finished a true or false flag; both are logged as given.
        track("DubFinish", "from", fromWhere, "from_id", fromWhereId, "video_id", videoId, "title", title,
                "sentences", sentences, "finished", finished, "score", score);
    }

    // dictation

    public static void onDictationHomeEnter(String from) {
        track("DictationHomeEnter", "from", from);
    }

    public static void onEnglishDictationStart(String grade, String volume, int unitCount) {
        // The English and Chinese starts take the same arguments and differ only in the event
        // name.
        track("EnglishDictationStart", "grade", grade, "volume", volume, "unit_count", unitCount);
    }

    public static void onChineseDictationStart(String grade, String volume, int unitCount) {
        track("ChineseDictationStart", "grade", grade, "volume", volume, "unit_count", unitCount);
    }

    public static void trackAddCollect(String word) {
        track("DictationAddCollect", "word", word);
    }

    // study notes

    public static void recordNoteAction() {
        track("NoteOpen");
    }

    public static void recordTipCourse() {
        track("NoteCourseOpen");
    }

    public static void recordEvent(String action) {
        // The NoteListClick overload; action is its only property.
        track("NoteListClick", "action", action);
    }

    public static void logNewNoteStart() {
        track("NoteEditStart");
    }

    public static void logViewStart() {
        track("NoteViewStart");
    }

    public static void logButtonClick(String button) {
        track("NoteEditClick", "button", button);
    }

    public static void logFormatClick(String format) {
        track("NoteFormatClick", "format", format);
    }

    public static void logPreviewButtonClick(String button) {
        track("NoteViewClick", "button", button);
    }

    public static void logPreviewClick() {
        track("NoteViewCourseClick");
    }

    // printing

    /** A tap on the preview's 立即打印. */
    public static void onPrintClick() {
        track("PrintClick");
    }

    // The Chinese catalogue columns

    public static void startFamousReading() {
        // Start and end are separate events. No duration is measured here, unlike onPageEnd, which
        // is given one.
        track("FamousReadingStart");
    }

    public static void endFamousReading() {
        track("FamousReadingEnd");
    }

    public static void startFollowReading() {
        track("FollowReadingStart");
    }

    public static void endFollowReading() {
        track("FollowReadingEnd");
    }

    // Chinese dictation by checkpoints (ChineseWordWriteActivity)

    public static void trackPageEnter() {
        track("ChineseWordWriteEnter");
    }

    public static void trackPageExit() {
        track("ChineseWordWriteExit");
    }

    public static void trackCheckpointSelect() {
        track("ChineseWordCheckpointSelect");
    }

    public static void trackWritingShow() {
        track("ChineseWordWritingShow");
    }

    public static void trackResultShow() {
        track("ChineseWordResultShow");
    }

    public static void trackWordResult(String word, String result, String bookName, String checkpointName) {
        // result is a String, logged verbatim with the book and checkpoint names.
        track("ChineseWordResult", "word", word, "result", result, "book", bookName, "checkpoint", checkpointName);
    }

    public static void trackClearClick() {
        track("ChineseWordClearClick");
    }

    public static void trackSubmitClick() {
        track("ChineseWordSubmitClick");
    }

    public static void trackNextDictationClick() {
        track("ChineseWordNextClick");
    }

    public static void trackRetryClick() {
        track("ChineseWordRetryClick");
    }

    public static void trackPrintClick() {
        track("ChineseWordPrintClick");
    }

    // stroke order (StrokeOrderActivity)

    public static void onUnitCharsShow(String sectionId, String word) {
        track("StrokeOrderUnitCharsShow", "section_id", sectionId, "word", word);
    }

    public static void onStrokeCourseClick(String word, String pinyin, String pinyinCount) {
        // The course, replay and more-meaning clicks log the same three keys, and pinyinCount is a
        // String.
        track("StrokeOrderCourseClick", "word", word, "pinyin", pinyin, "pinyin_count", pinyinCount);
    }

    public static void onReplayClick(String word, String pinyin, String pinyinCount) {
        track("StrokeOrderReplayClick", "word", word, "pinyin", pinyin, "pinyin_count", pinyinCount);
    }

    public static void onMoreMeaningClick(String word, String pinyin, String pinyinCount) {
        track("StrokeOrderMoreMeaningClick", "word", word, "pinyin", pinyin, "pinyin_count", pinyinCount);
    }

    public static void onCatalogClick() {
        track("StrokeOrderCatalogClick");
    }

    // sentence making (SentencesCreateFragment)

    public static void recordClick(String button) {
        // recordAnswerClick logs its own event rather than SentenceClick with a button value.
        track("SentenceClick", "button", button);
    }

    public static void recordAnswerClick() {
        track("SentenceAnswerClick");
    }

    // course modules (CourseResourceLauncher)

    public static void trackListenToClass() {
        // Each module opening has its own event with no properties.
        track("ListenToClassOpen");
    }

    public static void trackReciteArticle() {
        track("ReciteArticleOpen");
    }

    public static void trackShuPractice() {
        track("ShuPracticeOpen");
    }

    public static void trackMouthPractice() {
        track("MouthPracticeOpen");
    }

    // dictionary search (DictionarySearchActivity)

    public static void trackDictionarySearchOpen() {
        track("DictionarySearchOpen");
    }

    public static void trackDictionarySearch(String type, String text) {
        // type and text are logged verbatim.
        track("DictionarySearch", "type", type, "text", text);
    }
}
