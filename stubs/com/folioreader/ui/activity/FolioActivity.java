// Stand-in for FolioReader-Android's reading screen, com.folioreader.ui.activity.FolioActivity: the e-book reader here.
package com.folioreader.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.folioreader.FolioReader;
import com.folioreader.model.ReadPosition;
import com.folioreader.model.ReadPositionImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Opens the EPUB file it is given (the extra EXTRA_BOOK_PATH) and shows the book's title and, in the spine's
 * order, each chapter's text, one under the other. It opens at the chapter of the read position given to
 * FolioReader and, when the screen is left, tells FolioReader's ReadPositionListener the chapter on top.
 */
public class FolioActivity extends Activity {
    public static final String EXTRA_BOOK_PATH = "com.folioreader.epub_asset_path";
    private static final String DC = "http://purl.org/dc/elements/1.1/";

    private ScrollView scrollView;
    private final List<TextView> chapterViews = new ArrayList<>();
    private final List<String> chapterHrefs = new ArrayList<>();
    private String bookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        column.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(this);
        titleView.setTextSize(22);
        column.addView(titleView);
        scrollView = new ScrollView(this);
        scrollView.addView(column);
        setContentView(scrollView);

        String path = getIntent().getStringExtra(EXTRA_BOOK_PATH);
        try (ZipFile book = new ZipFile(path)) {
            String opfPath = xml(book, "META-INF/container.xml").getElementsByTagName("rootfile").item(0)
                    .getAttributes().getNamedItem("full-path").getNodeValue();
            String folder = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
            Document opf = xml(book, opfPath);
            String title = text(opf, "title");
            titleView.setText(title.isEmpty() ? FolioReader.get().getTitle() : title);
            bookId = text(opf, "identifier");
            Map<String, String> hrefs = new HashMap<>();
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
            }
            NodeList spine = opf.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < spine.getLength(); i++) {
                String href = hrefs.get(((Element) spine.item(i)).getAttribute("idref"));
                TextView chapter = new TextView(this);
                chapter.setTextSize(16);
                chapter.setPadding(0, pad, 0, 0);
                // Each chapter is shown as plain text, since toString() drops Html.fromHtml's
                // styling spans and images; FolioReader instead renders each chapter's XHTML in a
                // web view.
                chapter.setText(chapterText(read(book, folder + href)));
                column.addView(chapter);
                chapterViews.add(chapter);
                chapterHrefs.add(href);
            }
        } catch (Exception e) {
            Log.w("FolioReader", "can't read " + path, e);
            titleView.setText("电子书打开失败");
        }
        ReadPosition start = FolioReader.get().getReadPosition();
        if (start != null && start.getChapterIndex() > 0 && start.getChapterIndex() < chapterViews.size()) {
            View chapter = chapterViews.get(start.getChapterIndex());
            // Only the chapter index of the start position is used and its value is ignored, so
            // the book reopens at the top of that chapter rather than at the spot inside it that
            // FolioReader restores.
            scrollView.post(() -> scrollView.scrollTo(0, chapter.getTop()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (FolioReader.get().getReadPositionListener() == null || chapterViews.isEmpty()) {
            return;
        }
        int index = 0;
        while (index + 1 < chapterViews.size() && chapterViews.get(index + 1).getTop() <= scrollView.getScrollY()) {
            index++;
        }
        FolioReader.get().getReadPositionListener().saveReadPosition(
                new ReadPositionImpl(bookId, chapterHrefs.get(index), index, String.valueOf(scrollView.getScrollY())));
    }

    /** A chapter's XHTML body as text. */
    private static String chapterText(String xhtml) {
        Matcher body = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE).matcher(xhtml);
        String html = body.find() ? body.group(1) : xhtml;
        CharSequence text = Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
        return text.toString().trim();
    }

    private static String text(Document opf, String dublinCoreName) {
        NodeList found = opf.getElementsByTagNameNS(DC, dublinCoreName);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent().trim();
    }

    private static Document xml(ZipFile book, String name) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream in = entry(book, name)) {
            return factory.newDocumentBuilder().parse(in);
        }
    }

    private static String read(ZipFile book, String name) throws IOException {
        try (InputStream in = entry(book, name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static InputStream entry(ZipFile book, String name) throws IOException {
        ZipEntry entry = book.getEntry(name);
        if (entry == null) {
            throw new IOException("no " + name + " in the book");
        }
        return book.getInputStream(entry);
    }
}
