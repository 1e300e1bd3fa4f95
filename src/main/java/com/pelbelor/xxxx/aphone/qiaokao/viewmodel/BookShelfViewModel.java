/*
 * Loads the shelf and the recommendations through one private send, which posts op_path with the
 * parameters and writes the parsed list into a LiveData. loadBooks sends the type last passed to
 * getBooks (1 before any call), together with the version code from getParams; loadRecommend takes
 * the grade from getRecommendArgs. A successful reply with a null list becomes an empty list. On
 * failure, the shelf reports to errorData and keeps its last value, while the recommendations are
 * set to an empty list.
 */
package com.pelbelor.xxxx.aphone.qiaokao.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.poc.ReaderResult;
import com.pelbelor.xxxx.aphone.qiaokao.entity.QKBookInfo;
import com.pelbelor.xxxx.aphone.util.AppVersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The user's shelf (getBooks(type) after loadBooks) and the books recommended for the user's grade
 * (recommendBooks after loadRecommend); a failed shelf load goes to getErrorData().
 */
public class BookShelfViewModel extends ViewModel {

    public final MutableLiveData<List<QKBookInfo>> recommendBooks = new MutableLiveData<>();
    private final MutableLiveData<List<QKBookInfo>> books = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> errorData = new MutableLiveData<>();
    /**
     * Set by getBooks and read by loadBooks.
     */
    private int type = 1;

    /** The shelf of a book type (1: coaching books). */
    public MutableLiveData<List<QKBookInfo>> getBooks(int type) {
        this.type = type;
        return books;
    }

    public MutableLiveData<Resource<String>> getErrorData() {
        return errorData;
    }

    /** What loadBooks sends: the app's version code. */
    public int getParams() {
        return AppVersionUtils.getVersionCode();
    }

    public void loadBooks(int versionCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("version_code", versionCode);
        send("book.shelf.getlist", params, books, true);
    }

    /** The user's grade (of the first of the user's books, 0 without one). */
    public int getRecommendArgs() {
        UserEntity user = OwnApplicationLike.getUserInfo();
        List<NewUserBookInfoEntity> userBooks = user != null ? user.books : null;
        // Reads grade_id of the first book only; no user, no book list or an empty list gives 0.
        return userBooks == null || userBooks.isEmpty() ? 0 : userBooks.get(0).grade_id;
    }

    public void loadRecommend(int gradeId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("grade_id", gradeId);
        send("book.shelf.recommend", params, recommendBooks, false);
    }

    @SuppressWarnings("unchecked")
    private void send(String opPath, HashMap<String, Object> params, MutableLiveData<List<QKBookInfo>> target, boolean reportError) {
        params.put("op_path", opPath);
        // The TypeToken keeps the List<QKBookInfo> element type that erasure would lose, so the
        // reply parses into QKBookInfo objects.
        Request2 request = new ReaderResult<List<QKBookInfo>>(new TypeToken<List<QKBookInfo>>() {}.getType()).post(params);
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A reply that arrives but reports failure (getR false) is handled like a network
                // failure, using the server's message.
                if (result.getR()) {
                    List<QKBookInfo> list = (List<QKBookInfo>) result.getT();
                    // A null list becomes empty, so observers never see null from a successful
                    // reply.
                    target.setValue(list != null ? list : new ArrayList<>());
                } else {
                    onFailure(request, result.getMsg());
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                // Only the shelf reports errors, and books keeps its old value; recommendations
                // instead get an empty list.
                if (reportError) {
                    errorData.setValue(Resource.<String>error(msg, null));
                } else {
                    target.setValue(new ArrayList<>());
                }
            }
        });
    }

    /** The name of a book module (a module_id_name_list entry without its own name). */
    public static String getModuleName(int typeId) {
        // Unknown ids give an empty string; ids 10 and 12 map to the same name.
        switch (typeId) {
            case 5:
                return "同步练习";
            case 6:
                return "阅读打卡";
            case 8:
                return "习题答案";
            case 9:
                return "重难点视频";
            case 10:
                return "听说训练";
            case 11:
                return "数字教辅";
            case 12:
                return "听说训练";
            case 13:
                return "听力音频";
            case 14:
                return "AI助教";
            case 100:
                return "公式定理";
            default:
                return "";
        }
    }
}
