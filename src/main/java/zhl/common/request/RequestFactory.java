/*
 * Maps each integer request code to the builder class that makes its request, and makes requests
 * from those codes. The static block fills the table once, when the class is first used, and
 * nothing changes it afterwards. create looks up the code, makes a new builder by reflection,
 * passes the caller's arguments to execute, and stamps the code on the Request2 that comes back.
 * Callers then hand that request to RequestSender, and their callbacks can tell the answers apart
 * by getRequestCode().
 */
package zhl.common.request;

import com.pelbelor.xxxx.aphone.common.poc.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the request of a request code: each code has its builder (in common.poc), which turns
 * the arguments into the request's params and op_path. The request keeps its code, which the
 * callbacks read with getRequestCode().
 */
public class RequestFactory {

    /**
     * Keyed by request code, valued by builder class rather than instance, so every create call
     * gets its own builder object. Putting a code twice would keep only the later class, so a new
     * code must not reuse one already in the table.
     */
    private static final Map<Integer, Class<? extends BaseRequest>> REQUESTS = new HashMap<>();

    static {
        // The codes are not contiguous or sorted, and their order here has no effect, since a
        // HashMap does not keep insertion order and each lookup is by exact key.
        REQUESTS.put(2, UserInfoRequest.class);
        REQUESTS.put(3, SendSmsCodeRequest.class);
        REQUESTS.put(4, CheckSmsCodeRequest.class);
        REQUESTS.put(5, ResetPasswordRequest.class);
        REQUESTS.put(6, RegisterRequest.class);
        REQUESTS.put(23, UploadAvatarRequest.class);
        REQUESTS.put(24, ApkVersionRequest.class);
        REQUESTS.put(27, ShareListRequest.class);
        REQUESTS.put(28, DeviceVerifyRequest.class);
        REQUESTS.put(60, MemberInfoRequest.class);
        REQUESTS.put(65, AlipayOrderRequest.class);
        REQUESTS.put(66, WXPayOrderRequest.class);
        REQUESTS.put(67, UnionPayOrderRequest.class);
        REQUESTS.put(68, OrderStatusRequest.class);
        REQUESTS.put(106, LessonSentencesRequest.class);
        REQUESTS.put(164, OutwardSubmitRequest.class);
        REQUESTS.put(194, LessonBookRequest.class);
        REQUESTS.put(200, CourseAdRequest.class);
        REQUESTS.put(203, NotificationStateRequest.class);
        REQUESTS.put(218, ThreeIsBindRequest.class);
        REQUESTS.put(219, ThreeBindRequest.class);
        REQUESTS.put(220, CheckBindCodeRequest.class);
        REQUESTS.put(256, AppConfigRequest.class);
        REQUESTS.put(418, AbcOrderRequest.class);
        REQUESTS.put(419, AbcOrderStatusRequest.class);
        REQUESTS.put(420, AbcPayReportRequest.class);
        REQUESTS.put(421, AbcPaySubmitRequest.class);
        REQUESTS.put(428, AiRecordInfoRequest.class);
        REQUESTS.put(465, AiErrorFeedbackRequest.class);
        REQUESTS.put(469, RjChoiceRequest.class);
        REQUESTS.put(472, CoachingBookListRequest.class);
        REQUESTS.put(482, RjBookListRequest.class);
        REQUESTS.put(483, RjChooseRequest.class);
        REQUESTS.put(484, AudioListRequest.class);
        REQUESTS.put(485, HomeNewsRequest.class);
        REQUESTS.put(488, UploadVideoRequest.class);
        REQUESTS.put(505, RjTimeRequest.class);
        REQUESTS.put(507, AudioPlayRecordRequest.class);
        REQUESTS.put(606, WXEntrustRequest.class);
        REQUESTS.put(620, CollectVideoListRequest.class);
        REQUESTS.put(648, EventReportRequest.class);
        REQUESTS.put(666, CodeLoginRequest.class);
        REQUESTS.put(688, CalendarReportRequest.class);
        REQUESTS.put(696, AudioInfoRequest.class);
        REQUESTS.put(699, BookAudioRequest.class);
        REQUESTS.put(712, ReadingBookListRequest.class);
        REQUESTS.put(713, ReadingResultListRequest.class);
        REQUESTS.put(723, NewMedalRequest.class);
        REQUESTS.put(729, ArticleAudioRequest.class);
        REQUESTS.put(733, NewbieTaskRequest.class);
        REQUESTS.put(743, RealNameLoginRequest.class);
        REQUESTS.put(752, CourseModuleResourceRequest.class);
        REQUESTS.put(755, ClassTreeRequest.class);
        REQUESTS.put(777, RecommendBookRequest.class);
        REQUESTS.put(806, ThirdTokenLoginRequest.class);
        REQUESTS.put(807, GradeConfigRequest.class);
        REQUESTS.put(808, SaveGradeRequest.class);
        REQUESTS.put(809, PadLoginRequest.class);
        REQUESTS.put(811, PasswordStateRequest.class);
        REQUESTS.put(812, SetPasswordRequest.class);
        // Entries from here on go back to lower codes. This is harmless, because lookup depends on
        // the key and not on where the put sits.
        REQUESTS.put(198, VideoPlayRecordRequest.class);
        REQUESTS.put(695, VideoCatalogRequest.class);
        REQUESTS.put(757, LiveListRequest.class);
        REQUESTS.put(680, RecommendResourceRequest.class);
        REQUESTS.put(15, UpdateUserInfoRequest.class);
        REQUESTS.put(21, UpdatePhoneRequest.class);
        REQUESTS.put(732, CloseAccountRequest.class);
        REQUESTS.put(228, SearchClassRequest.class);
        REQUESTS.put(229, JoinClassRequest.class);
        REQUESTS.put(230, ApplyClassRequest.class);
        REQUESTS.put(728, QuitClassRequest.class);
        REQUESTS.put(754, SchoolListRequest.class);
        REQUESTS.put(801, TeachResourceRequest.class);
        REQUESTS.put(750, ParentBindCountRequest.class);
        REQUESTS.put(775, BookAnswerRequest.class);
        REQUESTS.put(771, DetailRequest.class);
        // These two classes are named in full because they sit outside the common.poc package that
        // the wildcard import covers.
        REQUESTS.put(772, com.pelbelor.xxxx.aphone.qiaokao.poc.SubmitExerciseRequest.class);
        REQUESTS.put(773, com.pelbelor.xxxx.aphone.poc.BookInfoRequest.class);
        REQUESTS.put(634, DictionaryCollectListRequest.class);
        REQUESTS.put(623, ChineseWordInfoRequest.class);
        REQUESTS.put(624, EnglishWordInfoRequest.class);
        REQUESTS.put(101, TextbookPageRequest.class);
        REQUESTS.put(102, TextbookResourceRequest.class);
        REQUESTS.put(103, TextbookContentRequest.class);
        REQUESTS.put(104, TextbookVersionRequest.class);
        REQUESTS.put(190, SetUserBookRequest.class);
        REQUESTS.put(410, AbcBookInfoRequest.class);
        REQUESTS.put(476, ZhlBookInfoRequest.class);
        REQUESTS.put(303, AbcQuizSubmitRequest.class);
        REQUESTS.put(304, QuizRecommendRequest.class);
        REQUESTS.put(305, AbcHomeworkQuizSubmitRequest.class);
        REQUESTS.put(416, AbcProductRequest.class);
        REQUESTS.put(608, GradeVolumeListRequest.class);
        REQUESTS.put(240, ReadTextResultRequest.class);
        REQUESTS.put(791, UnitWordsRequest.class);
        REQUESTS.put(792, WordBookListRequest.class);
        REQUESTS.put(793, WordBookToggleRequest.class);
        REQUESTS.put(795, StudyTabRequest.class);
        REQUESTS.put(109, LessonBillboardRequest.class);
        // 109 and 143 share one builder class. The request still tells them apart, because create
        // stamps the code that was asked for, not one chosen by the builder.
        REQUESTS.put(143, LessonBillboardRequest.class);
        REQUESTS.put(156, BillboardPraiseRequest.class);
        REQUESTS.put(185, SpokenPkResultRequest.class);
        REQUESTS.put(212, UserDubListRequest.class);
        REQUESTS.put(311, LessonInfoRequest.class);
        REQUESTS.put(486, ScanCodeRequest.class);
        REQUESTS.put(706, SpaceInfoRequest.class);
        REQUESTS.put(707, SpaceVisibleRequest.class);
        REQUESTS.put(709, StudyDynamicRequest.class);
        REQUESTS.put(724, TopMedalRequest.class);
        REQUESTS.put(762, FigureGenderRequest.class);
        REQUESTS.put(764, FigurePropsRequest.class);
        REQUESTS.put(794, WordStudySubmitRequest.class);
        REQUESTS.put(191, DictationUnitsRequest.class);
        REQUESTS.put(239, SubmitVideoTimeRequest.class);
        REQUESTS.put(243, MathCourseResourceRequest.class);
        REQUESTS.put(433, ChineseWordGroupsRequest.class);
        REQUESTS.put(618, VideoCollectRequest.class);
        REQUESTS.put(619, ExplainVideoRequest.class);
        REQUESTS.put(662, DictationCollectRequest.class);
        REQUESTS.put(663, DictationUncollectRequest.class);
        REQUESTS.put(719, DictationRecordRequest.class);
        REQUESTS.put(831, DubResourceRequest.class);
        REQUESTS.put(832, ClassHotDubRequest.class);
        REQUESTS.put(193, PracticeCourseListRequest.class);
        REQUESTS.put(64, PayChannelRequest.class);
        REQUESTS.put(69, PurchaseMemberRequest.class);
        REQUESTS.put(802, NoteListRequest.class);
        REQUESTS.put(803, NoteDeleteRequest.class);
        REQUESTS.put(804, NoteAddRequest.class);
        REQUESTS.put(805, NoteUpdateRequest.class);
        REQUESTS.put(463, ChineseStudyLogRequest.class);
        REQUESTS.put(464, ChineseStudyLogAddRequest.class);
        REQUESTS.put(192, SectionResourceRequest.class);
        REQUESTS.put(453, WordCustomsRequest.class);
        REQUESTS.put(454, WordDictationRequest.class);
        REQUESTS.put(455, WordCustomsSubmitRequest.class);
        REQUESTS.put(521, ReciteResultSubmitRequest.class);
        REQUESTS.put(523, MergeAudioRequest.class);
        REQUESTS.put(650, StrokeOrderRequest.class);
        REQUESTS.put(651, StrokeWriteCourseRequest.class);
        REQUESTS.put(88, WrongQuestionCollectRequest.class);
        REQUESTS.put(901, SentenceModuleRequest.class);
        REQUESTS.put(660, ExchangePineconeRequest.class);
        REQUESTS.put(786, SentenceRewardRequest.class);
        REQUESTS.put(497, SubmitWorksRequest.class);
        REQUESTS.put(496, SentenceWorksInfoRequest.class);
        REQUESTS.put(498, SentenceWorksPraiseRequest.class);
        REQUESTS.put(902, SentenceRankRequest.class);
        REQUESTS.put(903, SentenceUserWorksRequest.class);
        REQUESTS.put(656, MouthCalculateRequest.class);
        REQUESTS.put(520, CourseSourceResourceRequest.class);
        REQUESTS.put(621, ChineseSearchRequest.class);
        REQUESTS.put(622, EnglishSearchRequest.class);
        REQUESTS.put(630, ChineseRecommendRequest.class);
        REQUESTS.put(631, EnglishRecommendRequest.class);
        REQUESTS.put(674, SubmitPicHomeworkRequest.class);
        REQUESTS.put(676, SubmitWriteHomeworkRequest.class);
        REQUESTS.put(649, UnitCharsRequest.class);
        REQUESTS.put(675, CNHomeworkResultRequest.class);
        REQUESTS.put(746, CatalogHomeworkResourceRequest.class);
        REQUESTS.put(245, HomeworkItemListRequest.class);
        REQUESTS.put(242, HomeworkDictationAnswerRequest.class);
        REQUESTS.put(244, HomeworkDictationWordsRequest.class);
        REQUESTS.put(722, HomeworkArticleRequest.class);
        REQUESTS.put(799, AiCourseSubmitRequest.class);
        REQUESTS.put(246, SubmitDurationRequest.class);
        REQUESTS.put(671, LiveInfoRequest.class);
        REQUESTS.put(513, LiveRecordRequest.class);
        REQUESTS.put(904, SpokenLessonListRequest.class);
        REQUESTS.put(233, HandwritingSubmitRequest.class);
        REQUESTS.put(677, CNWriteHomeworkResultRequest.class);
        REQUESTS.put(309, AbcHomeworkResultRequest.class);
        REQUESTS.put(308, AbcHomeworkReadResultRequest.class);
        REQUESTS.put(306, AbcHomeworkQuizResultRequest.class);
        REQUESTS.put(415, AbcHomeworkPracticeResultRequest.class);
    }

    /**
     * Builds the request for code from args, whose meaning is set by that code's builder. For
     * example, create(2) makes a new UserInfoRequest, calls execute with an empty argument array,
     * and returns its request with getRequestCode() equal to 2. The caller still has to send the
     * result through RequestSender.
     */
    public static Request2 create(int code, Object... args) {
        Class<? extends BaseRequest> type = REQUESTS.get(code);
        // An unknown code throws at once instead of returning null, so a wrong code shows up where
        // the request is made.
        if (type == null) {
            throw new IllegalArgumentException("no request for code " + code);
        }
        BaseRequest builder;
        try {
            // Class.newInstance needs an accessible no-argument constructor on the builder. Any
            // failure to make the builder, including an exception thrown by that constructor, is
            // caught by the broad catch below and rethrown unchecked.
            builder = type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The code is set after execute returns, so it replaces any request code the builder may
        // have set on its own request.
        return builder.execute(args).setRequestCode(code);
    }
}
