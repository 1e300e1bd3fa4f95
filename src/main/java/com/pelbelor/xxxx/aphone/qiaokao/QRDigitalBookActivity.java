/*
 * Turns a scanned code into a QREntity, hands it to QRViewModel, and from it loads the book and
 * the question's detail. Each answer fills one of three text parts, and the parts are joined into
 * the page. updateQrData fires the qr observer, which starts both loads. The book, detail and
 * failure observers may fire in any order, and each one redraws the whole text from the three
 * fields.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.pelbelor.xxxx.aphone.common.activity.SimplePageActivity;
import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QREntity;
import com.pelbelor.xxxx.aphone.qiaokao.viewmodel.QRViewModel;

/**
 * The digital book of a scanned "smartqj:" code (op 103): the book's models with their question
 * mode, and the detail of the code's question; a failed load shows the server's message.
 */
public class QRDigitalBookActivity extends SimplePageActivity {
    private static final String KEY_CODE = "code";
    private static final String PREFIX = "smartqj:";

    private QRViewModel viewModel;
    /**
     * The three parts start empty so showContent can join them before any load has answered.
     */
    private String models = "";
    private String detail = "";
    private String error = "";

    public static void start(Context context, String code) {
        context.startActivity(pageIntent(context, QRDigitalBookActivity.class).putExtra(KEY_CODE, code));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("数字教辅");
        viewModel = ViewModelProviders.of(this).get(QRViewModel.class);
        viewModel.getBook().observe(this, book -> {
            setPageTitle(book.book_name);
            StringBuilder text = new StringBuilder();
            if (book.model_list != null) {
                for (LearnMenuEntity.Model model : book.model_list) {
                    // A model with question_mode 2 gives the line model_name followed by （题型2） and
                    // a newline; a null model_list leaves the models part empty.
                    text.append(model.model_name).append("（题型").append(model.question_mode).append("）\n");
                }
            }
            models = text.toString();
            showContent();
        });
        viewModel.getDetailInfo().observe(this, info -> {
            detail = "\n所属教辅：" + info.book_info.name;
            showContent();
        });
        viewModel.loadingLiveData.observe(this, failure -> {
            toast(failure.message);
            // The failure text is stored as well as toasted, so it stays on the page when a later
            // answer redraws it.
            error = "\n" + failure.message;
            showContent();
        });
        viewModel.getQrData().observe(this, qr -> {
            viewModel.loadBook(qr.book_id, qr.format);
            viewModel.loadDetailInfo(qr.qid);
        });
        String code = getIntent().getStringExtra(KEY_CODE);
        // Everything after the first PREFIX.length() characters is parsed as JSON into a QREntity,
        // and posting it starts both loads through the qr observer above.
        viewModel.updateQrData(new Gson().fromJson(code.substring(PREFIX.length()), QREntity.class));
    }

    private void showContent() {
        setPageContent(models + detail + error);
    }
}
