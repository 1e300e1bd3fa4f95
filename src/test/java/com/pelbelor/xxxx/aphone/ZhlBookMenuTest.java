package com.pelbelor.xxxx.aphone;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookInfoActivity;
import com.pelbelor.xxxx.aphone.english.activity.zhltime.ZHLBookMenuEnglishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The ZHL time book menu from the home page's item (op 210): 476, the download and 阅读. */
@RunWith(RobolectricTestRunner.class)
public class ZhlBookMenuTest {

    @Before
    public void startServer() throws Exception {
        AppFlow.startServer();
    }

    @After
    public void stopServer() {
        AppFlow.stopServer();
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void afterTheDownloadReadOpensTheBook() throws Exception {
        ZHLBookMenuEnglishActivity menu = AppFlow.open(ZHLBookMenuEnglishActivity.class, AppFlow.tapText(AppFlow.loginToHome(), "ZHL绘本"));
        assertEquals("My Cat", text(menu, R.id.tv_title));
        assertEquals("256", text(menu, R.id.read_number));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.quiz_layout).getVisibility());

        menu.findViewById(R.id.iv_read).performClick();
        assertEquals("请先下载绘本", ShadowToast.getTextOfLatestToast());
        AppFlow.idle(100);

        menu.findViewById(R.id.book_start_download).performClick();
        AppFlow.idle(3000);
        assertEquals("下载完成", text(menu, R.id.tv_book_loading));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.book_pk).getVisibility());

        menu.findViewById(R.id.iv_read).performClick();
        ZHLBookInfoActivity book = AppFlow.open(ZHLBookInfoActivity.class, AppFlow.idle(1000));
        assertEquals("My Cat", text(book, R.id.tv_title));
    }
}
