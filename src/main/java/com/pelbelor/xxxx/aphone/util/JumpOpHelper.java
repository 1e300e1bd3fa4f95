package com.pelbelor.xxxx.aphone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.chinese.activity.note.NoteListActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.FamousReadingActivity;
import com.pelbelor.xxxx.aphone.chinese.activity.ChineseWordWriteActivity;
import com.pelbelor.xxxx.aphone.chinese.util.CourseResourceLauncher;
import com.pelbelor.xxxx.aphone.english.activity.course.LisTranslateActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.PracticeListActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;
import com.pelbelor.xxxx.aphone.english.activity.training.EnglishTrainingActivity;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.activity.CommonCropActivity;
import com.pelbelor.xxxx.aphone.common.activity.DictionaryCollectActivity;
import com.pelbelor.xxxx.aphone.common.activity.DictionarySearchActivity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;
import com.pelbelor.xxxx.aphone.english.activity.outward.OutwardLessonActivity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodEntity;
import com.pelbelor.xxxx.aphone.english.entity.outward.OutwardPeriodGroupEntity;
import com.pelbelor.xxxx.aphone.common.activity.QuestionPageActivity;
import com.pelbelor.xxxx.aphone.dialog.DisclaimerDialog;
import com.pelbelor.xxxx.aphone.english.activity.abctime.ABCTimeBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.course.LWHomeActivity;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.activity.home.HywChooseEnglishBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.ReciteUnitActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.SpokenRankListActivity;
import com.pelbelor.xxxx.aphone.english.entity.spoken.LessonEntity;
import com.pelbelor.xxxx.aphone.english.entity.words.ReciteUnitEntity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.ProductMemberEntity;
import com.pelbelor.xxxx.aphone.common.activity.PreviewPrintActivity;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargeChannelActivity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.entity.MessageEn;
import com.pelbelor.xxxx.aphone.personal.activity.AssignmentCollectVideoActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;
import com.pelbelor.xxxx.aphone.personal.dialog.PointReadSelectDialog;
import com.pelbelor.xxxx.aphone.qiaokao.BookSelectActivity;
import com.pelbelor.xxxx.aphone.qiaokao.QRDigitalBookActivity;
import com.pelbelor.tsdvideo.activity.ImageShowActivity;
import com.pelbelor.xxxx.aphone.english.activity.ai.AiResultActivity;
import com.pelbelor.xxxx.aphone.entity.AiParaEntity;
import com.pelbelor.xxxx.aphone.summer.ReadActivity;
import com.pelbelor.xxxx.aphone.summer.SummerManager;
import com.pelbelor.xxxx.aphone.summer.dialog.ReplaceClassDialog;
import com.pelbelor.xxxx.aphone.summer.entity.MsgEntity;

import java.util.ArrayList;

/**
 * The app's router: turns a jump operation (from the server, a push, an ad or an H5 page) or a
 * message carrying one into the screen it names.
 * <ul>
 * <li>an operation with a redirect_url opens that page in CommonWebViewActivity;</li>
 * <li>141 opens the questions of remark's question_guid_list, 142 their result (QuestionPageActivity);</li>
 * <li>134 opens the user's settings centre (MeSettingActivity);</li>
 * <li>138 hands the message to SummerManager (the in-app summer message);</li>
 * <li>203 opens the favourite videos of a homework resource (source_id, subject_id, remark as title);</li>
 * <li>204 shows the disclaimer dialog, 205 the point-reading textbook choice (over a FragmentActivity);</li>
 * <li>201 opens the summer reading books (ReadActivity), 202 the textbook choice (BookSelectActivity);</li>
 * <li>206 opens the user's class (MyClassActivity);</li>
 * <li>207 shows the class actions (ReplaceClassDialog) over the class page (CommonWebViewActivity);</li>
 * <li>208 opens the collected dictionary words of subject_id (DictionaryCollectActivity);</li>
 * <li>211 opens the English textbook choice (HywChooseEnglishBookActivity);</li>
 * <li>212 opens the user's English textbook in the reader (ReadBookActivity);</li>
 * <li>209 opens the picture book source_id of the book type in remark (ABCTimeBookInfoActivity);</li>
 * <li>210 opens the ZHL time picture book source_id (ZHLBookMenuEnglishActivity);</li>
 * <li>213 opens the words of a unit (parameter book_id, catalog_id, catalog_en_text) in ReciteUnitActivity;</li>
 * <li>214 opens the spoken leaderboard of the lesson in parameter (SpokenRankListActivity);</li>
 * <li>103 opens the digital book of a scanned "smartqj:" code in remark (QRDigitalBookActivity);</li>
 * <li>215 opens an AI-corrected photo (parameter record_id, none for the photo just taken, func_id, subject_id) in AiResultActivity;</li>
 * <li>216 shows the picture of parameter image_url (ImageShowActivity);</li>
 * <li>217 opens the dubbing page of the catalog in parameter (DubActivity);</li>
 * <li>218 opens the dictation home of subject_id (LWHomeActivity);</li>
 * <li>219 opens the practice courses of parameter course_type (PracticeListActivity);</li>
 * <li>220 opens the listening text of parameter question (LisTranslateActivity);</li>
 * <li>222 runs the course resource of parameter.course (JSON, as jumpSyncStudyMenu sets it) on the home (FrameHomeActivity.reStart);</li>
 * <li>223 starts the outward period of parameter (period, groups) in OutwardLessonActivity;</li>
 * <li>225 opens the print preview (PreviewPrintActivity; parameter KEY_IS_DEBUG: the app's icon as the picture);</li>
 * <li>226 crops the picture of parameter image (base64) for the page (CommonCropActivity): its function parameter callback gets the crop;</li>
 * <li>229 opens the user's study notes (NoteListActivity);</li>
 * <li>230 opens the Chinese catalogue column of parameter type (FamousReadingActivity.TYPE_...) in FamousReadingActivity;</li>
 * <li>231 opens the Chinese word dictation by checkpoints (ChineseWordWriteActivity);</li>
 * <li>232 opens stroke order on the user's Chinese book (StrokeOrderActivity);</li>
 * <li>235 opens the sentence module of parameter module_id (SentencesHomeActivity);</li>
 * <li>236 opens the sentence ranking of the module in parameter module_id (SentencesRankActivity);</li>
 * <li>234 starts the mental-arithmetic PK of parameter catalog_id, rule_type, isMathSync (MathPracticeMouthPKActivity);</li>
 * <li>233 opens the course module moduleId of course source source_id (parameter catalog_id, title) by its type (CourseResourceLauncher);</li>
 * <li>237 opens the dictionary of parameter category (1 English, 2 Chinese) in DictionarySearchActivity;</li>
 * <li>238 opens the teacher's homework of parameter homework_id, subject_id (HomeworkListActivity);</li>
 * <li>any other type is not known to this version: the user is told to update.</li>
 * </ul>
 */
public class JumpOpHelper {
    public static final int OP_QUESTIONS = 141;
    public static final int OP_QUESTION_RESULT = 142;
    public static final int OP_USER_CENTER = 134;
    public static final int OP_SUMMER_MESSAGE = 138;
    public static final int OP_COLLECT_VIDEO = 203;
    public static final int OP_DISCLAIMER = 204;
    public static final int OP_POINT_READ_SELECT = 205;
    public static final int OP_SUMMER_READING = 201;
    public static final int OP_BOOK_SELECT = 202;
    public static final int OP_MY_CLASS = 206;
    public static final int OP_CLASS_ACTIONS = 207;
    public static final int OP_COLLECTED_WORDS = 208;
    public static final int OP_ENGLISH_BOOK_CHOICE = 211;
    public static final int OP_TEXTBOOK_READER = 212;
    public static final int OP_ABC_BOOK = 209;
    public static final int OP_ZHL_BOOK_MENU = 210;
    public static final int OP_RECITE_UNIT = 213;
    public static final int OP_SPOKEN_RANK = 214;
    public static final int OP_QR_BOOK = 103;
    public static final int OP_AI_RESULT = 215;
    public static final int OP_IMAGE_SHOW = 216;
    public static final int OP_DUB_CATALOG = 217;
    public static final int OP_DICTATION_HOME = 218;
    public static final int OP_PRACTICE_LIST = 219;
    public static final int OP_LISTEN_TRANSLATE = 220;
    public static final int OP_ENGLISH_TRAINING = 221;
    public static final int OP_SYNC_COURSE = 222;
    public static final int OP_OUTWARD_LESSON = 223;
    public static final int OP_BUY_MEMBER = 224;
    public static final int OP_PREVIEW_PRINT = 225;
    public static final int OP_CROP_FOR_PAGE = 226;
    public static final int OP_NOTES = 229;
    public static final int OP_FAMOUS_READING = 230;
    public static final int OP_CHINESE_WORD_WRITE = 231;
    public static final int OP_STROKE_ORDER = 232;
    public static final int OP_SENTENCES = 235;
    public static final int OP_SENTENCES_RANK = 236;
    public static final int OP_MOUTH_PK = 234;
    public static final int OP_COURSE_MODULE = 233;
    public static final int OP_DICTIONARY_SEARCH = 237;
    public static final int OP_HOMEWORK = 238;

    private static final String USER_CENTER_ACTIVITY = "com.pelbelor.xxxx.aphone.personal.activity.MeSettingActivity";

    /**
     * @param finishCaller true finishes the calling activity once the target is opened
     */
    public static void jump(Context context, JumpOpEntity op, boolean finishCaller) {
        if (context == null || op == null) {
            return;
        }
        boolean opened = true;
        if (!TextUtils.isEmpty(op.redirect_url)) {
            CommonWebViewActivity.start(context, op.redirect_url, true);
        } else if (op.op_type == OP_QUESTIONS || op.op_type == OP_QUESTION_RESULT) {
            QuestionPageActivity.start(context, op.op_type == OP_QUESTION_RESULT, op.remark);
        } else if (op.op_type == OP_USER_CENTER) {
            opened = startIfDeclared(context, new Intent().setClassName(context.getPackageName(), USER_CENTER_ACTIVITY));
        } else if (op.op_type == OP_SUMMER_MESSAGE) {
            MsgEntity message = new MsgEntity();
            message.jump_op = new Gson().toJson(op);
            SummerManager.getInstance().setMessage(message);
            SummerManager.getInstance().notifyMessage();
        } else if (op.op_type == OP_COLLECT_VIDEO) {
            AssignmentCollectVideoActivity.start(context, op.source_id, op.subject_id, op.remark);
        } else if (op.op_type == OP_DISCLAIMER && context instanceof FragmentActivity) {
            DisclaimerDialog.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "DisclaimerDialog");
        } else if (op.op_type == OP_POINT_READ_SELECT && context instanceof FragmentActivity) {
            PointReadSelectDialog.newInstance().show(((FragmentActivity) context).getSupportFragmentManager(), "PointReadSelectDialog");
        } else if (op.op_type == OP_SUMMER_READING) {
            ReadActivity.start(context);
        } else if (op.op_type == OP_BOOK_SELECT) {
            BookSelectActivity.start(context);
        } else if (op.op_type == OP_MY_CLASS) {
            MyClassActivity.start(context);
        } else if (op.op_type == OP_CLASS_ACTIONS && context instanceof CommonWebViewActivity) {
            ReplaceClassDialog.newInstance().show(((CommonWebViewActivity) context).getSupportFragmentManager());
        } else if (op.op_type == OP_COLLECTED_WORDS) {
            DictionaryCollectActivity.start(context, op.subject_id);
        } else if (op.op_type == OP_ENGLISH_BOOK_CHOICE) {
            HywChooseEnglishBookActivity.start(context, false);
        } else if (op.op_type == OP_TEXTBOOK_READER) {
            NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
            ReadBookActivity.start(context, book.grade_id, book.volume, book.book_type, book.exercise_type, book.book_id);
        } else if (op.op_type == OP_ABC_BOOK) {
            ABCTimeBookInfoActivity.start(context, op.source_id, Integer.parseInt(op.remark));
        } else if (op.op_type == OP_ZHL_BOOK_MENU) {
            ZHLBookMenuEnglishActivity.start(context, op.source_id);
        } else if (op.op_type == OP_RECITE_UNIT) {
            Gson gson = new Gson();
            ReciteUnitEntity unit = gson.fromJson(gson.toJson(op.parameter), ReciteUnitEntity.class);
            ReciteUnitActivity.start(context, unit, ((Number) op.parameter.get("book_id")).intValue());
        } else if (op.op_type == OP_SPOKEN_RANK) {
            Gson gson = new Gson();
            SpokenRankListActivity.start(context, gson.fromJson(gson.toJson(op.parameter), LessonEntity.class));
        } else if (op.op_type == OP_QR_BOOK) {
            QRDigitalBookActivity.start(context, op.remark);
        } else if (op.op_type == OP_AI_RESULT) {
            AiParaEntity para = new AiParaEntity(((Number) op.parameter.get("func_id")).intValue());
            para.subjectId = ((Number) op.parameter.get("subject_id")).intValue();
            Object recordId = op.parameter.get("record_id");
            AiResultActivity.start(context, recordId == null ? 0 : ((Number) recordId).intValue(), para);
        } else if (op.op_type == OP_IMAGE_SHOW) {
            ImageShowActivity.start(context, (String) op.parameter.get("image_url"));
        } else if (op.op_type == OP_DUB_CATALOG) {
            Gson gson = new Gson();
            DubActivity.start(context, gson.fromJson(gson.toJson(op.parameter), CourseCatalogEntity.class));
        } else if (op.op_type == OP_DICTATION_HOME) {
            LWHomeActivity.start(context, op.subject_id);
        } else if (op.op_type == OP_PRACTICE_LIST) {
            PracticeListActivity.start(context, ((Number) op.parameter.get("course_type")).intValue());
        } else if (op.op_type == OP_LISTEN_TRANSLATE) {
            Gson gson = new Gson();
            LisTranslateActivity.start(context, gson.fromJson(gson.toJson(op.parameter.get("question")), QInfoEntity.class));
        } else if (op.op_type == OP_ENGLISH_TRAINING) {
            EnglishTrainingActivity.start(context, new Gson().toJson(op.parameter.get("rows")));
        } else if (op.op_type == OP_SYNC_COURSE) {
            FrameHomeActivity.reStart(context, new Gson().fromJson((String) op.parameter.get("course"), CourseResourceEntity.class), true);
        } else if (op.op_type == OP_OUTWARD_LESSON) {
            Gson gson = new Gson();
            OutwardLessonActivity.start(context, gson.fromJson(gson.toJson(op.parameter.get("period")), OutwardPeriodEntity.class),
                    gson.fromJson(gson.toJson(op.parameter.get("groups")), new TypeToken<ArrayList<OutwardPeriodGroupEntity>>() {
                    }.getType()));
        } else if (op.op_type == OP_BUY_MEMBER) {
            Gson gson = new Gson();
            RechargeChannelActivity.startBuyMember(context, gson.fromJson(gson.toJson(op.parameter.get("product")), ProductMemberEntity.class));
        } else if (op.op_type == OP_PREVIEW_PRINT) {
            PreviewPrintActivity.start(context, Boolean.TRUE.equals(op.parameter.get("KEY_IS_DEBUG")));
        } else if (op.op_type == OP_CROP_FOR_PAGE) {
            CommonCropActivity.start(context, (String) op.parameter.get("image"), (String) op.parameter.get("callback"));
        } else if (op.op_type == OP_NOTES) {
            NoteListActivity.start(context);
        } else if (op.op_type == OP_FAMOUS_READING) {
            FamousReadingActivity.start(context, ((Number) op.parameter.get("type")).intValue());
        } else if (op.op_type == OP_CHINESE_WORD_WRITE) {
            ChineseWordWriteActivity.start(context);
        } else if (op.op_type == OP_STROKE_ORDER) {
            com.pelbelor.xxxx.aphone.chinese.activity.StrokeOrderActivity.start(context);
        } else if (op.op_type == OP_SENTENCES) {
            com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesHomeActivity.start(context, ((Number) op.parameter.get("module_id")).intValue());
        } else if (op.op_type == OP_SENTENCES_RANK) {
            com.pelbelor.xxxx.aphone.chinese.activity.sentences.SentencesRankActivity.start(context, ((Number) op.parameter.get("module_id")).intValue());
        } else if (op.op_type == OP_MOUTH_PK) {
            com.pelbelor.xxxx.aphone.math.activity.MathPracticeMouthPKActivity.start(context, ((Number) op.parameter.get("catalog_id")).intValue(),
                    ((Number) op.parameter.get("rule_type")).intValue(), Boolean.TRUE.equals(op.parameter.get("isMathSync")));
        } else if (op.op_type == OP_COURSE_MODULE) {
            CourseResourceLauncher.openCourseResource(context, op.source_id, ((Number) op.parameter.get("catalog_id")).intValue(), op.moduleId, (String) op.parameter.get("title"));
        } else if (op.op_type == OP_DICTIONARY_SEARCH) {
            DictionarySearchActivity.start(context, ((Number) op.parameter.get("category")).intValue());
        } else if (op.op_type == OP_HOMEWORK) {
            com.pelbelor.xxxx.aphone.common.activity.homework.HomeworkListActivity.start(context, ((Number) op.parameter.get("homework_id")).intValue(), ((Number) op.parameter.get("subject_id")).intValue());
        } else {
            opened = false;
        }
        if (!opened) {
            Toast.makeText(context, "当前版本不支持该功能，请升级到最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Follows the jump operation a message carries; a message without one opens nothing.
     */
    public static void handleMessage(Context context, MessageEn message, boolean finishCaller) {
        if (message == null || TextUtils.isEmpty(message.jump_op)) {
            return;
        }
        JumpOpEntity op;
        try {
            op = new Gson().fromJson(message.jump_op, JumpOpEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        jump(context, op, finishCaller);
    }

    /**
     * Opens a synchronous-study menu item of a course: the menu item is a jump operation (JSON);
     * the course (JSON) and the subject go with it.
     */
    public static void jumpSyncStudyMenu(String courseJson, String menuJson, int subjectId, Activity activity) {
        JumpOpEntity op = new Gson().fromJson(menuJson, JumpOpEntity.class);
        if (op == null) {
            return;
        }
        op.subject_id = subjectId;
        if (op.parameter == null) {
            op.parameter = new java.util.HashMap<>();
        }
        op.parameter.put("course", courseJson);
        jump(activity, op, false);
    }

    /**
     * Starts an activity of the app (named by class name until its screen is in the app). False
     * when no such activity is declared.
     */
    public static boolean startIfDeclared(Context context, Intent intent) {
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
