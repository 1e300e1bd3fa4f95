/*
 * Drives the catalog homework screen against the local server started before each test and stopped
 * after it. openCatalog logs in, hands CatalogHomeworkActivity.start a hand-built catalog entity,
 * and opens the activity from the intent that start produces. One test follows the first resource
 * row to WordsActivity and reads its content. The other adds three malformed resource rows to the
 * server's store before the screen loads, then checks that tapping each one starts nothing and
 * shows its own toast.
 */
package com.pelbelor.xxxx.aphone.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelbelor.xxxx.aphone.AppFlow;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.activity.course.WordsActivity;
import com.pelbelor.xxxx.aphone.english.activity.study.CatalogHomeworkActivity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.common.activity.FrameHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Course homework: a catalog's homework resources opened by HomeworkCourseLauncher. */
@RunWith(RobolectricTestRunner.class)
public class CourseHomeworkTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    /** The catalog homework as HomeworkDealHandler opens a type 1 item. */
    private static CatalogHomeworkActivity openCatalog() throws Exception {
        FrameHomeActivity home = AppFlow.loginToHome();
        CourseCatalogEntity catalogEntity = new CourseCatalogEntity();
        catalogEntity.homework_id = 2401;
        catalogEntity.catalog_id = 8101;
        catalogEntity.catalog_en_text = "Unit 3 Fruit";
        catalogEntity.score = -1;
        catalogEntity.homework_item_type = 1;
        catalogEntity.subject_id = 30;
        // start only fires an intent from the home screen; AppFlow.idle returns that intent, and
        // AppFlow.open builds the activity from it.
        CatalogHomeworkActivity.start(home, catalogEntity);
        return AppFlow.open(CatalogHomeworkActivity.class, AppFlow.idle(1000));
    }

    @Test
    public void aWordsResourceOpensItsWords() throws Exception {
        CatalogHomeworkActivity page = openCatalog();
        // tapRow returns the intent the tap starts, or null when the tap starts nothing.
        Intent words = AppFlow.tapRow(page.findViewById(R.id.rv_resource), 0);
        assertEquals(WordsActivity.class.getName(), words.getComponent().getClassName());
        WordsActivity screen = AppFlow.open(WordsActivity.class, words);
        assertEquals("apple\nbanana\n", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void faultyResourcesAreToldAndOpenNothing() throws Exception {
        // These rows must be added before openCatalog, so that the screen's load already includes
        // them. Each row lacks one field: the first has no module_id, the second no catalog_id and
        // the third no source.
        List<JsonObject> table = server.Main.store().table("catalog_homework_resources");
        String base = "{\"user_id\": 1001, \"homework_id\": 2401, \"homework_item_type\": 1, \"score\": -1, ";
        table.add(JsonParser.parseString(base + "\"catalog_id\": 8101, \"source\": 1, \"title\": \"无节点\"}").getAsJsonObject());
        table.add(JsonParser.parseString(base + "\"module_id\": 3990, \"source\": 1, \"title\": \"无目录\"}").getAsJsonObject());
        table.add(JsonParser.parseString(base + "\"catalog_id\": 8101, \"module_id\": 3991, \"title\": \"无类型\"}").getAsJsonObject());
        CatalogHomeworkActivity page = openCatalog();
        RecyclerView list = page.findViewById(R.id.rv_resource);
        // The toasts are in the order the rows were added, and the added rows are tapped from
        // position 3 on.
        String[] told = {"节点数据不存在", "作业数据错误", "节点类型错误"};
        for (int i = 0; i < told.length; i++) {
            // A refused tap starts no intent, and the toast it raised is read straight after it.
            assertNull(AppFlow.tapRow(list, 3 + i));
            assertEquals(told[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
