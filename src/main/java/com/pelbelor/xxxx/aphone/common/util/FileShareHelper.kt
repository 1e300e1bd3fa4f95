/*
 * Shares a downloaded teaching file through the system chooser, finding it at a path built from
 * the entity's resource URL and name. shareFile only finds files placed at exactly the path
 * buildSharePath returns. If nothing exists there, the user gets a short toast instead of a
 * chooser.
 */
package com.pelbelor.xxxx.aphone.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.content.FileProvider

import com.pelbelor.xxxx.aphone.common.entity.TeachDownLoadEntity

import java.io.File

import zhl.common.utils.CommonUtils
import zhl.common.utils.EncryptUtils

object FileShareHelper {
    @JvmStatic
    fun shareFile(context: Context, entity: TeachDownLoadEntity) {
        val filePath = buildSharePath(entity.resource_url, entity.name)
        val file = File(filePath)
        if (file.exists()) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        context,
                        "com.pelbelor.xxxx.aphone.fileprovider",
                        file
                    )
                );//传输图片或者文件 采用流的方式
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//注意提供(content://)URI的访问权限
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            shareIntent.type = "application/*"
            // Assigning flags replaces every flag set so far, including the read grant added for
            // API 24+, which is why the grant is added again on the next line.
            shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(Intent.createChooser(shareIntent, "分享文件"))
        } else {
            Toast.makeText(context, "分享文件不存在", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun buildSharePath(download_url: String, name: String): String {
        // The result of EncryptUtils.encrypt on the URL becomes its own directory level, e.g. root
        // + /zhlhaijiaoxx/file/ShareFile/ + encrypt(url) + /a.pdf. Two resources with the same
        // name but different encrypt results therefore get separate paths.
        return CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + EncryptUtils.encrypt(download_url) + "/" + name
    }
}
