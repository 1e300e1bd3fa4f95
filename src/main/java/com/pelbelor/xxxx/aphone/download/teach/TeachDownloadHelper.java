package com.pelbelor.xxxx.aphone.download.teach;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity;
import com.pelbelor.xxxx.aphone.download.DownloadManager2;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.util.ResourceDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.PreferenceUtil;

/**
 * Downloads a teaching resource (Word, PDF...) as a type 21 file of DownloadManager2: its file
 * name is kept in the preferences under the resource id, which is where type 21 paths take it
 * from. When the file is there it is opened in an app that can show it.
 */
public class TeachDownloadHelper {
    private static final int TYPE_TEACH_FILE = 21;

    public static void download(final Context context, final TeachDownLoadEntity entity) {
        PreferenceUtil.putString(context, String.valueOf(entity.resource_url_id), entity.name);
        final String path = DownloadManager2.buildFilePath(TYPE_TEACH_FILE, entity.resource_url_id, entity.resource_url);
        if (new File(path).exists()) {
            open(context, new File(path));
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
                open(context, new File(path));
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

    private static void open(Context context, File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(context, "已下载到：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        }
    }
}
