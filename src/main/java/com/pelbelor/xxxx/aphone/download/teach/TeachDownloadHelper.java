package com.pelbelor.xxxx.aphone.download.teach;

import android.content.Context;
import android.widget.Toast;

import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;
import com.pelbelor.xxxx.aphone.common.util.FileShareHelper;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.PreferenceUtil;

/**
 * Downloads a teaching resource (Word, PDF...) as a type 21 file of DownloadManager2: its file
 * name is kept in the preferences under the resource id, which is where type 21 paths take it
 * from, so that it lands where FileShareHelper looks. When the file is there it is shared.
 */
public class TeachDownloadHelper {
    private static final int TYPE_TEACH_FILE = 21;

    public static void download(final Context context, final TeachDownLoadEntity entity) {
        PreferenceUtil.putString(context, String.valueOf(entity.resource_url_id), entity.name);
        final String path = FileShareHelper.buildSharePath(entity.resource_url, entity.name);
        if (new File(path).exists()) {
            FileShareHelper.shareFile(context, entity);
            return;
        }
        new File(path).getParentFile().mkdirs();
        ResourceFileEn resource = new ResourceFileEn();
        resource.id = entity.resource_url_id;
        resource.url = entity.resource_url;
        resource.size = entity.size;
        resource.type = TYPE_TEACH_FILE;
        List<ResourceFileEn> resources = new ArrayList<>();
        resources.add(resource);
        new ResourceDownloader(entity.resource_url_id, context, resources, new ResourceDownloader.DownloadListener() {
            @Override
            public void onDownLoadStart() {
                Toast.makeText(context, "开始下载：" + entity.name, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownLoadSuccess() {
                FileShareHelper.shareFile(context, entity);
            }

            @Override
            public void onDownLoadProgressChanged(int progress) {
            }

            @Override
            public void onDownLoadCancel() {
            }

            @Override
            public void onDownLoadFail() {
                Toast.makeText(context, "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }
}
