package com.pelbelor.xxxx.aphone.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.dubbing.DubActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/** The catalog's dubbing page from its home item (op 217): the resource (831) and the class's dubbings (832). */
@RunWith(RobolectricTestRunner.class)
public class DubCatalogTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void cellsShowAtMostThreeAvatarsAndTheCountAndOpenTheirCatalog() throws Exception {
        ArrayList<View> found = new ArrayList<>();
        AppFlow.loginToHome().getWindow().getDecorView().findViewsWithText(found, "英语配音", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        DubActivity page = AppFlow.open(DubActivity.class, AppFlow.idle(1000));
        AppFlow.idle(1000);
        assertEquals("Peppa Pig: Muddy Puddles", ((TextView) page.findViewById(R.id.tv_dub_title)).getText().toString());

        RecyclerView list = page.findViewById(R.id.rv_class_dub);
        View peppa = list.getChildAt(0);
        assertEquals("小猪佩奇：泥坑", text(peppa, R.id.tv_item_hint));
        assertEquals("1.3万", text(peppa, R.id.tv_play_num));
        assertEquals("等5个同学配过", text(peppa, R.id.tv_classmate_num));
        ViewGroup heads = peppa.findViewById(R.id.ll_user_head);
        assertEquals(3, heads.getChildCount());
        // the third classmate has no avatar: the plain default head
        assertFalse(((ViewGroup) heads.getChildAt(2)).getChildAt(0) instanceof CircleImageView);
        View frozen = list.getChildAt(1);
        assertEquals("等2个同学配过", text(frozen, R.id.tv_classmate_num));
        assertEquals(2, ((ViewGroup) frozen.findViewById(R.id.ll_user_head)).getChildCount());

        frozen.performClick();
        Intent opened = AppFlow.idle(1000);
        assertEquals(DubActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(8302, ((CourseCatalogEntity) opened.getSerializableExtra("CATALOG")).catalog_id);
    }
}
