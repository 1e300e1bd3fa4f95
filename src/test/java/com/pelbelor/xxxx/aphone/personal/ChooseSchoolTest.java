/*
 * Tests the class actions sheet that the class web page asks the app for: finding a school by
 * location and joining a class, and quitting the current class. openClassActions logs in, opens
 * the class page from home and calls the page's openActivity bridge with op 207, so the sheet
 * becomes the latest dialog. The location test sets a place before opening and grants the
 * requested permission through Robolectric. It then reads the school list from the adapter's data.
 */
package com.pelbelor.xxxx.aphone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.personal.activity.ChooseSchoolActivity;
import com.pelbelor.xxxx.aphone.personal.adapter.ChooseSchoolAdapter;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The class actions sheet over the class page: finding a school by location, quitting the class. */
@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolTest {

    @Before
    public void setUp() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void tearDown() {
        AppFlow.stopServer();
    }

    /**
     * Clicks the first view whose text contains the given text; throws IndexOutOfBoundsException
     * when none does.
     */
    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** From home: the class page (a module item), whose button asks the app for the class actions (op 207). */
    private static CommonWebViewActivity openClassActions() throws Exception {
        tapText(AppFlow.loginToHome().getWindow().getDecorView(), "班级主页");
        CommonWebViewActivity page = AppFlow.open(CommonWebViewActivity.class, AppFlow.idle(1000));
        AppFlow.callPage(page, "openActivity", 207, "{\"op_type\":207}");
        AppFlow.idle(500);
        return page;
    }

    /**
     * Reads names from the adapter's data, so schools whose rows are not laid out on screen are
     * counted too.
     */
    private static List<String> schools(ChooseSchoolActivity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.rv_school);
        for (ChooseClassEntity school : ((ChooseSchoolAdapter) list.getAdapter()).getData()) {
            names.add(school.name);
        }
        return names;
    }

    @Test
    public void theSchoolsOfTheLocatedAreaListAKeywordNarrowsThemAndASchoolsClassIsJoined() throws Exception {
        // The place is set before anything opens, so the lookup that follows the permission grant
        // reports this district.
        AppFlow.place("北京市", "北京市", "海淀区");
        openClassActions();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_area).performClick();
        ChooseSchoolActivity activity = AppFlow.open(ChooseSchoolActivity.class, AppFlow.idle(1000));

        // the purpose of the location permission first, then the system's prompt
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去开启");
        // The activity's own request is answered: the permissions it asked for are granted to the
        // application, and its callback is called with an all-zero array, which is
        // PERMISSION_GRANTED for each permission.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(asked);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        AppFlow.idle(1500);
        assertEquals("北京市海淀区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertEquals(List.of("实验小学", "中关村第一小学"), schools(activity));

        ((EditText) activity.findViewById(R.id.search_edit)).setText("实验");
        // The keyword narrows the list after the wait alone, with no search button pressed, and
        // the list title switches to the search-results text.
        AppFlow.idle(1000);
        assertEquals("搜索结果", ((TextView) activity.findViewById(R.id.tv_rv_title)).getText().toString());
        assertEquals(List.of("实验小学"), schools(activity));

        // a school shows its grades
        ((RecyclerView) activity.findViewById(R.id.rv_school)).getChildAt(0).performClick();
        AppFlow.idle(1000);
        ListView grades = ShadowDialog.getLatestDialog().findViewById(R.id.lv_class_options);
        assertEquals(List.of("三年级", "五年级"), List.of(grades.getAdapter().getItem(0), grades.getAdapter().getItem(1)));

        // 三年级, its class, its teacher's name: joined, and the reloaded user keeps its member account
        grades.performItemClick(null, 0, 0);
        AppFlow.idle(1000);
        // The same ListView is clicked at position 0 twice: after the grade pick it holds that
        // grade's classes, so the second click picks a class.
        grades.performItemClick(null, 0, 0);
        AppFlow.idle(1000);
        // EnterInfoDialog is a DialogFragment, so its views are reached through its dialog
        // window's decor view.
        View enter = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("EnterInfoDialog")).getDialog().getWindow().getDecorView();
        ((EditText) enter.findViewById(R.id.et_teacher)).setText("王老师");
        enter.findViewById(R.id.btn_join).performClick();
        AppFlow.idle(2000);
        // Class id 301 is the class joined, and memberInfo must survive the reload of the user
        // after the join.
        assertEquals(301, OwnApplicationLike.getUserInfo().class_info.class_id);
        assertNotNull(OwnApplicationLike.getUserInfo().memberInfo);
    }

    @Test
    public void quittingTheClassAsksFirstThenLeavesItAndRefreshesThePage() throws Exception {
        CommonWebViewActivity page = openClassActions();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Quitting first shows a confirm hint over the sheet; only the hint's confirm button sends
        // the quit, after which the sheet closes.
        sheet.findViewById(R.id.tv_quit).performClick();
        AppFlow.idle(300);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前班级吗？", ((TextView) hint.findViewById(R.id.tv_content)).getText().toString());
        hint.findViewById(R.id.tv_confirm).performClick();
        AppFlow.idle(1500);

        assertEquals("退出班级成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, OwnApplicationLike.getUserInfo().class_info.class_id);
        assertFalse(sheet.isShowing());
        // The page is refreshed by loading a URL containing onWebViewResume into the WebView found
        // in the page's decor view.
        assertTrue(shadowOf(AppFlow.webView(page.getWindow().getDecorView())).getLastLoadedUrl().contains("onWebViewResume"));
    }
}
