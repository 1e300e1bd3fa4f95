/*
 * Shows the photos held in HomeworkPicSingleton in a three-column grid. The user can delete
 * photos, go back to taking more, or submit them. Submitting uploads each photo, then sends one
 * request that carries the collected URLs. The singleton is shared state: this screen reads paths,
 * picture size and homework ids from it, trims paths on delete, clears them on back, and destroys
 * it after a successful submit. A round counter makes upload callbacks from an earlier submit
 * attempt harmless, and EventBus is registered only from onCreate to onDestroy.
 */
package com.pelbelor.xxxx.aphone.common.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity;
import com.pelbelor.xxxx.aphone.common.adapter.HomeworkPicAdapter;
import com.pelbelor.xxxx.aphone.dialog.HomeworkSubmitDialog;
import com.pelbelor.xxxx.aphone.entity.CNHomeworkSubmitEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicEntity;
import com.pelbelor.xxxx.aphone.entity.HomeworkPicSingleton;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.eventbus.HomeworkDoneEvent;
import com.pelbelor.xxxx.aphone.math.entity.HomeworkSubmitResultEntity;
import com.pelbelor.livelib.utils.ToastUtils2;
import com.pelbelor.xxxx.aphone.util.ImageUploader;
import com.pelbelor.xxxx.aphone.util.LogUtil2;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;

import events.FinishEvent2;

import zhl.common.base.BaseActivity;
import zhl.common.request.AbsResult;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;

/**
 * 类说明：作业拍照-图片列表
 */
public class HomeworkPicListActivity extends BaseStatisticsActivity implements RequestCallback {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.rv_pics)
    RecyclerView rvPics;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;

    /**
     * Number of photos when the current upload round started; the round is complete once this many
     * URLs have arrived.
     */
    private int picTotal;
    private HomeworkPicAdapter picAdapter;

    /**
     * 启动该页面的方法
     *
     * @param context
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeworkPicListActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. The flag is also added for any Activity that is not a
        // BaseActivity.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_pic_list);
        ButterKnife.bind(this);
        // Registration is what delivers FinishEvent2 to onEventMainThread; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        // initComponentValue must run first because it creates picAdapter, which
        // initComponentEvent attaches its listener to.
        initComponentValue();
        initComponentEvent();
    }

    /**
     * 删除所选的图片的path
     *
     * @param path
     */
    private void removePicPath(String path) {
        //删除单例中，对应的照片路径
        String picStr;
        // Removing through the iterator drops every entry equal to path, duplicates included,
        // without a ConcurrentModificationException. The count is then refreshed from what is
        // left.
        for (Iterator<String> iterator = HomeworkPicSingleton.getInstance().picPaths.iterator(); iterator.hasNext(); ) {
            picStr = iterator.next();
            if (picStr.equals(path)) {
                iterator.remove();
            }
        }
        updateCountText(HomeworkPicSingleton.getInstance().picPaths.size());
    }

    /**
     * 更新计数文本
     *
     * @param count
     */
    private void updateCountText(int count) {
        // For example, 3 remaining paths show "共 3 张".
        tvCount.setText("共 " + count + " 张");
    }

    /**
     * 已上传完毕的图片链接列表
     */
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * 当前上传轮次
     */
    private int uploadRound;

    /**
     * 上传图片
     */
    private void uploadPics() {
        // With no photos this returns before the button is greyed or the loading dialog is shown,
        // so nothing visible happens.
        if (HomeworkPicSingleton.getInstance().picPaths.isEmpty()) {
            return;
        }
        //设置提交按钮置灰
        tvSubmit.setAlpha(0.5f);

        // ---- 显示"上传中"页面
        setLoadingLayout(R.layout.loading_upload);
        showLoadingDialog();

        List<String> paths = HomeworkPicSingleton.getInstance().picPaths;
        picTotal = paths.size();
        // Clearing the URLs and bumping the round starts a fresh attempt. Each callback captures
        // its own round number in the final local.
        uploadedUrls.clear();
        final int round = ++uploadRound;
        // One upload is started per path. URLs are appended in the order their callbacks arrive,
        // and only their count decides completion.
        for (String path : paths) {
            // 根据图片文件路径上传，全部成功后再提交作业
            // --- 去上传这个图片
            ImageUploader.upload("TypeAI", path, new ImageUploader.ImageUploadCallback() {
                @Override
                public void onFail(String msg) {
                    // Drops callbacks from an older attempt. Example: round 1 fails and the user
                    // resubmits, making uploadRound 2; a late round-1 callback sees 1 != 2 and
                    // returns.
                    if (round != uploadRound) {
                        return;
                    }
                    hideLoadingDialog();
                    setLoadingLayout(R.layout.loading_request_default);
                    ToastUtils2.showIconMessage("提交失败", R.drawable.hw_upload_fail);
                }

                @Override
                public void onSuccess(String path) {
                    if (round != uploadRound) {
                        return;
                    }
                    uploadedUrls.add(path);
                    // Example: with picTotal 3, the third successful callback makes the size 3 and
                    // triggers the single submit. Failed uploads never add a URL, so they can
                    // never reach the total.
                    if (uploadedUrls.size() == picTotal) {
                        // 所有图片上传完毕
                        submitHomework();
                    }
                }
            });
        }
    }

    /**
     * 所有图片上传完毕，真正提交作业
     */
    private void submitHomework() {
        // Every submit field except the subject and score comes from the singleton, which must
        // still be populated at this point.
        CNHomeworkSubmitEntity submitEntity = new CNHomeworkSubmitEntity();
        submitEntity.spend_time = HomeworkPicSingleton.getInstance().cost_time;
        submitEntity.catalog_id = HomeworkPicSingleton.getInstance().catalogId;
        submitEntity.homework_id = HomeworkPicSingleton.getInstance().homeworkId;
        submitEntity.homework_item_type = HomeworkPicSingleton.getInstance().itemTypeId;
        submitEntity.subject_id = SubjectEnum.CHINESE.getSubjectId();
        submitEntity.total_score = 10000;
        // The request gets the same list object that upload callbacks append to and the next
        // uploadPics clears.
        submitEntity.image_url_list = uploadedUrls;
        // -- 去请求提交作业接口
        execute(RequestFactory.create(674, submitEntity), new RequestCallback() {
            @Override
            public void onFailure(Request2 request, String s) {
                ToastUtils2.showIconMessage("提交失败", R.drawable.hw_upload_fail);
                // 复原上传状态的布局
                setLoadingLayout(R.layout.loading_request_default);

                // ---- 提交按钮恢复
                tvSubmit.setAlpha(1f);
                // Relabels the button for a retry. Pressing it again goes through the dialog and
                // uploadPics, which re-uploads every photo.
                tvSubmit.setText("重新提交");
                toast(s);
                hideLoadingDialog();
            }

            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                hideLoadingDialog();
                // 复原上传状态的布局
                setLoadingLayout(R.layout.loading_request_default);
                // The shared photo state is discarded only after the server accepts the
                // submission, so a failed submit keeps the photos for a retry.
                HomeworkPicSingleton.destroySingleton();
                ToastUtils2.showIconMessage("提交成功", R.drawable.hw_upload_success);
                HomeworkSubmitResultEntity responseEntity = (HomeworkSubmitResultEntity) result.getT();
                // 发送完成作业的事件
                HomeworkDoneEvent doneEvent = new HomeworkDoneEvent();
                doneEvent.type = 2;
                // Completion is announced through EventBus rather than by finishing this screen
                // here.
                EventBus.getDefault().post(doneEvent);
            }
        });
    }

    @Override
    public void initComponentValue() {
        //设置图片的宽、高
        int screenWidth = DensityUtil2.getScreenWidth(this);
        int whiteWidth = DensityUtil2.dip2px(this, 60);// 外边的间隙
        // Three equal columns after 60dp of total margin. Example: a 1080px screen at density 3
        // loses 180px, giving (1080-180)/3 = 300px per item.
        int itemWidth = (int) ((screenWidth - whiteWidth) / (3f));
        // Item height keeps the photos' aspect ratio. Example: picHeight 4000 and picWidth 3000
        // with itemWidth 300 give 400.
        int itemHeight = (int) ((HomeworkPicSingleton.getInstance().picHeight * itemWidth * 1.0f / HomeworkPicSingleton.getInstance().picWidth));
        LogUtil2.e("一张图片的宽高：" + itemWidth + "," + itemHeight);

        picAdapter = new HomeworkPicAdapter(R.layout.homework_pic_item, itemWidth, itemHeight);

        rvPics.setLayoutManager(new GridLayoutManager(this, 3));
        rvPics.setAdapter(picAdapter);

        //取得目前的图片
        List<String> paths = HomeworkPicSingleton.getInstance().picPaths;
        LogUtil2.e("列表-目前的图片：" + paths.toString());
        List<HomeworkPicEntity> showPics = new ArrayList<>();
        for (String path : paths) {
            // The true flag marks a real photo entry; the placeholder entry uses false and a null
            // path.
            showPics.add(new HomeworkPicEntity(path, true));
        }
        //眼下的图片，少于5张，就在列表底部新增"继续拍照"图标的布局
        if (paths.size() < 5) {
            showPics.add(new HomeworkPicEntity(null, false));
        }
        updateCountText(paths.size());

        //显示到列表界面
        picAdapter.setNewData(showPics);

    }

    @Override
    public void initComponentEvent() {
        // ---- 给子条目中的deleteView 添加事件监听
        picAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                HomeworkPicEntity item = (HomeworkPicEntity) adapter.getData().get(position);

                switch (view.getId()) {
                    case R.id.iv_del:
                        //删除列表中这张图片
                        HomeworkPicEntity itemPic = (HomeworkPicEntity) adapter.getItem(position);
                        // The placeholder has a null path, so tapping its delete view leaves the
                        // singleton untouched but still removes the item below.
                        if (itemPic != null && !TextUtils.isEmpty(itemPic.path)) {
                            removePicPath(itemPic.path);
                        }
                        // The adapter item is always removed, whether or not a path was removed
                        // from the singleton.
                        adapter.remove(position);
                        //从尾部去查看，看一下是否需要添加占位的"继续拍摄布局"
                        if (adapter.getItemCount() > 0) {
                            HomeworkPicEntity lastPic = (HomeworkPicEntity) adapter.getItem(adapter.getItemCount() - 1);
                            if (lastPic != null && lastPic.isPic) {
                                adapter.addData(new HomeworkPicEntity(null, false));
                            }
                        }
                        break;
                    case R.id.rl_continue:
                        //跳转到拍照上传的页面
                        HomeworkTakePictureActivity.start(HomeworkPicListActivity.this);
                        finish();
                        break;
                }
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Leaving through the header back button discards the photo paths, the same as the
                // system back key.
                HomeworkPicSingleton.getInstance().cleanPicPaths();
                finish();
                break;
            case R.id.tv_submit:
                // Nothing uploads until the dialog is confirmed. The prompt shows the photo count
                // read from the singleton when the dialog is built.
                HomeworkSubmitDialog.newInstance(new HomeworkSubmitDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        //确认点击，上传图片
                        uploadPics();
                    }
                }, "老师将会看到你提交的作业哦，确定提交" + HomeworkPicSingleton.getInstance().picPaths.size() + "张作业吗？").show(this);
                break;
        }
    }

    public void onEventMainThread(FinishEvent2 event) {
        // The check avoids calling finish on an activity that is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }


    /**
     * These interface callbacks are empty; the submit request uses its own anonymous callback
     * instead.
     */
    @Override
    public void onSuccess(Request2 request, AbsResult result) {

    }

    @Override
    public void onFailure(Request2 request, String failMsg) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The paths are cleared after the default back handling has started finishing this screen.
        HomeworkPicSingleton.getInstance().cleanPicPaths();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the loading layout to the default in case the screen is destroyed during an
        // upload that set loading_upload.
        setLoadingLayout(R.layout.loading_request_default);
        EventBus.getDefault().unregister(this);
    }
}
