/*
 * Tests the my-class screen opened from home's item: how the seeded class and its teachers show,
 * invite sharing, the class search with its input rules, and joining or applying to a class. Each
 * test builds MyClassActivity from the Intent the home tap starts. Searches open
 * ExactSearchClassActivity instances, which open records in lists so tearDown can destroy them,
 * with my class, before the server stops. Dialogs are DialogFragments found by tag; dialogView
 * returns the fragment's own view or, when it has none, its dialog window's decor view.
 */
package com.pelbelor.xxxx.aphone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.share.ShareDialogHelper;
import com.pelbelor.xxxx.aphone.dialog.EnterInfoDialog;
import com.pelbelor.xxxx.aphone.entity.ClassInfoEntity;
import com.pelbelor.xxxx.aphone.personal.activity.ExactSearchClassActivity;
import com.pelbelor.xxxx.aphone.personal.activity.MyClassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My class from the home page's seeded item (op 206): the class, invites, search, join and the input rules. */
@RunWith(RobolectricTestRunner.class)
public class MyClassTest {

    /**
     * Kept so tearDown can destroy the screen; it stays open through each test and must show the
     * result of a join.
     */
    private ActivityController<MyClassActivity> myClass;
    /**
     * Every result screen opened by open, in order. Tests remove an entry before destroying it
     * themselves, so tearDown destroys each remaining controller once.
     */
    private final List<ActivityController<ExactSearchClassActivity>> lists = new ArrayList<>();

    @Before
    public void openMyClass() throws Exception {
        AppFlow.startServer();
        Intent intent = AppFlow.tapText(AppFlow.loginToHome(), "我的班级");
        assertEquals(MyClassActivity.class.getName(), intent.getComponent().getClassName());
        myClass = Robolectric.buildActivity(MyClassActivity.class, intent).setup();
    }

    @After
    public void stopServer() {
        // Robolectric destroys no finished screen: their bus subscriptions would outlive the test
        for (ActivityController<ExactSearchClassActivity> list : lists) {
            list.destroy();
        }
        myClass.destroy();
        AppFlow.stopServer();
    }

    private String text(int id) {
        return ((TextView) myClass.get().findViewById(id)).getText().toString();
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // getView is non-null for a fragment that inflates its own layout; otherwise the content
        // lives in the dialog window, so both kinds of dialog fragment work here.
        return dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
    }

    /** Types into the search dialog of my class and searches. */
    private void search(String input) throws Exception {
        // Opens the search dialog and waits briefly for the fragment to be added before typing;
        // the caller idles for the answer.
        myClass.get().findViewById(R.id.btn_search_class).performClick();
        AppFlow.idle(100);
        View dialog = dialogView(myClass.get(), "ClassSearchDialog");
        ((EditText) dialog.findViewById(R.id.et_search)).setText(input);
        dialog.findViewById(R.id.btn_search).performClick();
    }

    private ExactSearchClassActivity searchFound(String input) throws Exception {
        search(input);
        // Waits three seconds for the search request, then builds the screen that the returned
        // Intent starts.
        return open(AppFlow.idle(3000));
    }

    private ExactSearchClassActivity open(Intent intent) throws Exception {
        // Fails the test when the search started some other screen, before anything is built from
        // the Intent.
        assertEquals(ExactSearchClassActivity.class.getName(), intent.getComponent().getClassName());
        lists.add(Robolectric.buildActivity(ExactSearchClassActivity.class, intent).setup());
        AppFlow.idle(500);
        return lists.get(lists.size() - 1).get();
    }

    @Test
    public void theSeededClassShowsWithItsTeachers() {
        // The seeded class has an English teacher, so that invite is hidden. It has no math
        // teacher, so the math invite shows and the name reads as not joined.
        assertEquals("30100001", text(R.id.tv_class_number));
        assertEquals("三年级1班", text(R.id.tv_class_name));
        assertEquals("实验小学", text(R.id.tv_school_name));
        assertEquals("王老师", text(R.id.tv_english_teacher_name));
        assertEquals("暂未加入", text(R.id.tv_math_teacher_name));
        assertEquals(View.INVISIBLE, myClass.get().findViewById(R.id.tv_english_invite).getVisibility());
        assertEquals(View.VISIBLE, myClass.get().findViewById(R.id.tv_math_invite).getVisibility());
    }

    private String shared() throws Exception {
        // Waits for the share dialog, taps the first platform and returns the last ShareAction log
        // message, which holds the shared web link.
        AppFlow.idle(2000);
        Dialog platforms = ShadowDialog.getLatestDialog();
        ((LinearLayout) platforms.findViewById(R.id.ll_share_items)).getChildAt(0).performClick();
        AppFlow.idle(200);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void invitesShareTheDecoratedLinks() throws Exception {
        // The WeChat setting goes through a static call and is reset to empty strings at the end
        // of the test.
        ShareDialogHelper.setWeixin("wx-test", "secret-test");
        myClass.get().findViewById(R.id.iv_invite_student).performClick();
        // The student invite carries the class number, the student's name URL-encoded and subject
        // 30; the math teacher invite carries class id 301 and subject 20.
        assertTrue(shared().contains("UMWeb(https://example.invalid/share/class?class_no=30100001&student_name=%E6%9D%8E%E5%B0%8F%E6%98%8E&subject_id=30, "));
        myClass.get().findViewById(R.id.tv_math_invite).performClick();
        assertTrue(shared().contains("UMWeb(https://example.invalid/share/teacher?class_id=301&subject_id=20, "));
        ShareDialogHelper.setWeixin("", "");
    }

    @Test
    public void searchListsTheFoundClassesOrRefusesTheInput() throws Exception {
        // An empty input and a seven-digit number are refused at once by toast. An eleven-digit
        // teacher phone finds the class. An eight-digit number with no class gives the no-result
        // toast after the request.
        search("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        search("1234567");
        assertEquals("您输入的班号或老师的手机号有误", ShadowToast.getTextOfLatestToast());
        // a teacher's phone
        ExactSearchClassActivity found = searchFound("13900000301");
        LinearLayout list = found.findViewById(R.id.ll_classes);
        assertEquals(1, list.getChildCount());
        assertEquals("三年级1班", ((TextView) list.getChildAt(0).findViewById(R.id.tv_class_name)).getText().toString());
        search("99999999");
        AppFlow.idle(2000);
        assertEquals("没有结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterAJoinMyClassShowsIt() throws Exception {
        // Go is pressed without typing a teacher name. The join still goes through: the result
        // screen finishes, my class shows the new class and the success dialog is added.
        ExactSearchClassActivity found = searchFound("50300003");
        ((LinearLayout) found.findViewById(R.id.ll_classes)).getChildAt(0).performClick();
        AppFlow.idle(100);
        dialogView(found, "ChooseClassConfirmDialog").findViewById(R.id.btn_go).performClick();
        AppFlow.idle(3000);
        assertTrue(found.isFinishing());
        assertEquals("五年级3班", text(R.id.tv_class_name));
        // Row index 2 is the class joined here, whose student count becomes 1.
        assertEquals(1, server.Main.store().table("classes").get(2).get("student_count").getAsInt());
        assertTrue(myClass.get().getSupportFragmentManager().findFragmentByTag("SucceedJoinClassDialog") != null);
        // the reloaded user keeps the member account the login read
        assertNotNull(OwnApplicationLike.getUserInfo().memberInfo);
    }

    @Test
    public void theConfirmDialogChecksTheTeacherOrSendsAnApplication() throws Exception {
        ExactSearchClassActivity found = searchFound("30100001");
        ((LinearLayout) found.findViewById(R.id.ll_classes)).getChildAt(0).performClick();
        AppFlow.idle(100);
        View dialog = dialogView(found, "ChooseClassConfirmDialog");
        // For this class the teacher name is checked: empty input asks for a name and a wrong name
        // is refused, both on the click itself.
        dialog.findViewById(R.id.btn_go).performClick();
        assertEquals("请填写教师名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_msg)).setText("李老师");
        dialog.findViewById(R.id.btn_go).performClick();
        assertEquals("教师名称不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // The first result screen is removed and destroyed before the next search, so only the new
        // one stays in lists.
        lists.remove(0).destroy();
        // no teacher, but a student: an application with the prefilled message
        found = searchFound("50200002");
        ((LinearLayout) found.findViewById(R.id.ll_classes)).getChildAt(0).performClick();
        AppFlow.idle(100);
        dialog = dialogView(found, "ChooseClassConfirmDialog");
        assertEquals("我是李小明，我申请加入五年级2班。", ((EditText) dialog.findViewById(R.id.et_msg)).getText().toString());
        dialog.findViewById(R.id.btn_go).performClick();
        AppFlow.idle(2000);
        // The application is stored with the prefilled message under the applay_msg field.
        assertEquals("我是李小明，我申请加入五年级2班。", server.Main.store().table("class_applications").get(0).get("applay_msg").getAsString());
    }

    @Test
    public void enterInfoTakesAClassNumberOrTheExactTeacherName() throws Exception {
        ExactSearchClassActivity found = searchFound("30100001");
        // tv_search opens the enter-info dialog. It refuses seven digits, while the class number
        // 50300003 opens a new result screen and finishes this one.
        found.findViewById(R.id.tv_search).performClick();
        AppFlow.idle(100);
        View dialog = dialogView(found, "EnterInfoDialog");
        ((EditText) dialog.findViewById(R.id.et_teacher)).setText("1234567");
        dialog.findViewById(R.id.btn_join).performClick();
        assertEquals("您输入的班号或老师的手机号有误", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_teacher)).setText("50300003");
        dialog.findViewById(R.id.btn_join).performClick();
        ExactSearchClassActivity again = open(AppFlow.idle(3000));
        assertTrue(found.isFinishing());
        lists.remove(0).destroy();
        // the teacher's name for a known class joins it
        ClassInfoEntity classInfo = new ClassInfoEntity();
        classInfo.class_id = 301;
        classInfo.teacher_name_list = Arrays.asList("王老师");
        EnterInfoDialog.newInstance(classInfo, EnterInfoDialog.TYPE_TEACHER).show(again);
        AppFlow.idle(100);
        dialog = dialogView(again, "EnterInfoDialog");
        ((EditText) dialog.findViewById(R.id.et_teacher)).setText("王老");
        dialog.findViewById(R.id.btn_join).performClick();
        assertEquals("您输入的结果有误", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_teacher)).setText("王老师");
        dialog.findViewById(R.id.btn_join).performClick();
        AppFlow.idle(3000);
        assertTrue(again.isFinishing());
        // Row 0 is class 301, and its student count becomes 2 after this join.
        assertEquals(2, server.Main.store().table("classes").get(0).get("student_count").getAsInt());
    }
}
