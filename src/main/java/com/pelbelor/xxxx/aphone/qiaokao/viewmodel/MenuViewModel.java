/*
 * The version and the menu come from separate calls, each sent through RequestSender with a
 * callback that checks result.getR() and the payload before setting anything. The menu path from
 * requestMenu and a cached menu both end in setMenuInfo, so menuInfoList and secondMenuList are
 * always set together. All LiveData here are set with setValue, which LiveData only accepts on the
 * main thread.
 */
package com.pelbelor.xxxx.aphone.qiaokao.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.poc.MenuRequest;
import com.pelbelor.xxxx.aphone.common.poc.MenuVersionRequest;
import com.pelbelor.xxxx.aphone.common.viewmodel.Resource;
import com.pelbelor.xxxx.aphone.qiaokao.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * The app's menu from the server: requestMenuVersion() posts the server's menu version to
 * menuVersion, requestMenu(versionCode) (or setMenuInfo with a cached menu) posts the menu to
 * menuInfoList and the first top menu's second menus to secondMenuList. A failed request posts an
 * ERROR with the message to getErrorData().
 */
public class MenuViewModel extends ViewModel {

    /**
     * Set only when the reply's flag is true and its payload is non-null; the payload is cast to
     * Integer.
     */
    public final MutableLiveData<Integer> menuVersion = new MutableLiveData<>();
    public final MutableLiveData<List<MenuInfo>> menuInfoList = new MutableLiveData<>();
    public final MutableLiveData<List<MenuInfo.SecondMenuListBean>> secondMenuList = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> errorData = new MutableLiveData<>();

    public MutableLiveData<Resource<String>> getErrorData() {
        return errorData;
    }

    public void requestMenuVersion() {
        RequestSender.send(new MenuVersionRequest().build(), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A true flag with no payload is reported like a false flag, as an error carrying
                // the server's message.
                if (result.getR() && result.getT() != null) {
                    menuVersion.setValue((Integer) result.getT());
                } else {
                    errorData.setValue(Resource.<String>error(result.getMsg(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                errorData.setValue(Resource.<String>error(msg, null));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void requestMenu(final String versionCode) {
        RequestSender.send(new MenuRequest().build(versionCode), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                List<MenuInfo> menus = (List<MenuInfo>) result.getT();
                // An empty list counts as a failure too.
                if (result.getR() && menus != null && !menus.isEmpty()) {
                    setMenuInfo(menus, versionCode);
                } else {
                    // When the flag is true but no menus came, the error carries a fixed
                    // empty-menu text instead of the server's message.
                    errorData.setValue(Resource.<String>error(result.getR() ? "菜单为空" : result.getMsg(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                errorData.setValue(Resource.<String>error(msg, null));
            }
        });
    }

    /** Shows a menu (from the server or a cache) for the app's version code. */
    public void setMenuInfo(List<MenuInfo> menus, String versionCode) {
        // menus is posted as given, null included.
        menuInfoList.setValue(menus);
        // A fresh list on every call; it stays empty when menus is null or empty or the first menu
        // has no second list. Example: menus [A with seconds x, y; B with z] posts [x, y] and
        // never z.
        List<MenuInfo.SecondMenuListBean> seconds = new ArrayList<>();
        if (menus != null && !menus.isEmpty() && menus.get(0).second_menu_list != null) {
            seconds.addAll(menus.get(0).second_menu_list);
        }
        secondMenuList.setValue(seconds);
    }
}
