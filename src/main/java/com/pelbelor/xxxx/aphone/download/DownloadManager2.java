/*
 * Downloads batches of resource files through one shared Volley queue, keeping one manager per
 * task id in a static map. It reports progress and outcome through a DownEvent posted on EventBus,
 * plus optional listeners. enqueue or its wrappers call startDownload, which drops duplicates and
 * files already on disk, computes a starting percentage from byte sizes, and lets dispatchPending
 * launch up to three requests. Each request writes to a temporary path. Its handler renames the
 * file into place on success, counts its bytes and starts the next pending item; on error it
 * requeues the item at the end. pause cancels the task's requests by tag, and resume or restart
 * requeue whatever was in flight.
 */
package com.pelbelor.xxxx.aphone.download;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.DownloadRequest;
import com.pelbelor.xxxx.aphone.data.AppConfig;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.eventbus.DownEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import de.greenrobot.event.EventBus;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.AppLog;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.EncryptUtils;
import zhl.common.utils.PreferenceUtil;

public class DownloadManager2 {
    /**
     * Number of requests dispatchPending starts at once. After that, each completed or failed file
     * starts at most one more.
     */
    private static final int MAX_PARALLEL_REQUESTS = 3;
    /**
     * Appended to the final path to form the file a request writes into. onResponse renames it to
     * the final path, so only completed files are moved to the final name.
     */
    private static final String TEMP_SUFFIX = "_sampledl3344_temp";
    /**
     * Holds names of files found in the type 1 directory, plus keys added by markDownloaded, and
     * is shared by all managers. isDownloaded matches buildCacheKey results against it.
     */
    private static Set<String> cachedFiles = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Works the same as cachedFiles, for the directory of type 2 resources.
     */
    private static Set<String> cachedShareFiles = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Resources waiting to be requested; pollPending moves the head of this list into downloading.
     */
    private Vector<ResourceFileEn> pending;
    /**
     * Resources with a request in flight. dispatchPending moves them back to pending so that a
     * resume requests them again.
     */
    private Vector<ResourceFileEn> downloading;
    private Request.Priority priority = Request.Priority.NORMAL;
    /**
     * Sum of resource sizes for the run, with unknown sizes counted as 1. onLoading replaces it
     * with a real total when sizes are unknown.
     */
    private long totalBytes = 0;
    private long downloadedBytes = 0;
    /**
     * Optional caller-supplied total, set by downloadWithSize. When positive, it serves as the
     * denominator for unknown sizes and makes onResponse count actual file lengths.
     */
    private long totalSize;

    private int taskId;
    private int progress = 0;
    private FinishListener finishListener;

    /**
     * Counts consecutive errors since bytes were last received. More than 20 fails the whole run.
     */
    private int failureCount = 0;
    /**
     * Set when the deduplicated list has exactly one entry. In that case the first success or the
     * first error ends the run.
     */
    private boolean singleFile = false;
    private DownloadTask task;
    private DownEvent event;
    private boolean hasUnknownSize = false;
    /**
     * Passed to each DownloadRequest. When true, it also stops onErrorResponse from deleting the
     * temp file.
     */
    private boolean keepPartial = false;
    private DownloadListener callback;

    /**
     * One queue shared by every manager; requests are told apart by their task id tag.
     */
    private static RequestQueue requestQueue;
    /**
     * Live managers keyed by task id. finishDownload removes an entry, and cancelAll drops the
     * whole map.
     */
    private static Map<Integer, DownloadManager2> managers;

    private DownloadManager2(int taskId) {
        this.pending = new Vector<>();
        this.downloading = new Vector<>();
        this.taskId = taskId;
    }

    private DownloadManager2() {
        this.pending = new Vector<>();
        this.downloading = new Vector<>();
    }

    /**
     * Takes the head of pending and records it as in flight, or returns null when nothing is left.
     */
    private ResourceFileEn pollPending() {
        if (pending.size() > 0) {
            ResourceFileEn next = pending.remove(0);
            downloading.add(next);
            return next;
        }
        return null;
    }

    /**
     * Returns the name that isDownloaded looks up for types 1 and 2 in the cached name sets. For
     * type 5, id 42 gives "42.zip", while id 0 gives "0" followed by the encrypted url and ".zip".
     * Types without a case fall back to the image path for the id, and any exception yields an
     * empty string.
     */
    public static String buildCacheKey(int type, long id, String url) {
        try {
            switch (type) {
                case 1:
                    if (id == 0) {
                        return 0 + EncryptUtils.encrypt(url);
                    }
                    return String.valueOf(id);
                case 2:
                    if (id == 0) {
                        return 0 + EncryptUtils.encrypt(url);
                    }
                    return String.valueOf(id);
                case 3:
                    if (id == 0) {
                        return 0 + EncryptUtils.encrypt(url);
                    }
                    return String.valueOf(id);

                case 4:
                    return AppConfig.getSrtPath(0) + EncryptUtils.encrypt(url);
                case 5:
                    return (id == 0 ? 0 + EncryptUtils.encrypt(url) : String.valueOf(id)) + ".zip";
                case 6:
                    return (id == 0 ? 0 + EncryptUtils.encrypt(url) : String.valueOf(id)) + ".json";
                case 7:
                    if (id == 0)
                        return EncryptUtils.encrypt(url);
                    return url.hashCode() + "";
                case 8:
                    if (id == 0) {
                        return 0 + EncryptUtils.encrypt(url);
                    }
                    return String.valueOf(id);
                case -10001:
                    if (id == 0) {
                        return 0 + EncryptUtils.encrypt(url);
                    }
                    return String.valueOf(id);
                default:
                    return AppConfig.getImagePath(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Gives the final on-disk location by resource type. Most types with a nonzero id take their
     * path from AppConfig, and id 0 appends the encrypted url to the id-0 path. Type 20 keeps the
     * url's last segment, so a url ending in /b.mp3 maps to ShareFile/b.mp3. Type 21 nests a name
     * read from preferences under the id inside a folder named by the encrypted url. Exceptions
     * return an empty string.
     */
    public static String buildFilePath(int type, long id, String url) {
        try {
            switch (type) {
                case 1:
                    if (id == 0) {
                        return AppConfig.getImagePath(0) + EncryptUtils.encrypt(url);
                    }
                    return AppConfig.getImagePath(id);
                case 2:
                    if (id == 0) {
                        return AppConfig.getAudioFilePath(0) + EncryptUtils.encrypt(url);
                    }
                    return AppConfig.getAudioFilePath(id);
                case 3:
                    if (id == 0) {
                        return AppConfig.getVideoDataPath(0) + EncryptUtils.encrypt(url);
                    }
                    return AppConfig.getVideoDataPath(id);
                case 20:
                    return CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + url.substring(url.lastIndexOf("/") + 1);

                case 21:
                    return CommonUtils.getRootPath() + "/zhlhaijiaoxx/file/ShareFile/" + EncryptUtils.encrypt(url) + "/" + PreferenceUtil.getString(OauthApplicationLike.getOauthApplicationContext(), String.valueOf(id));

                case 4:
                    return AppConfig.getSrtPath(0) + EncryptUtils.encrypt(url);
                case 5:
                    return (id == 0 ? AppConfig.getAbcTimeFilePath(0) + EncryptUtils.encrypt(url) : AppConfig.getAbcTimeFilePath(id)) + ".zip";
                case 6:
                    return (id == 0 ? AppConfig.getPptFilePath(0) + EncryptUtils.encrypt(url) : AppConfig.getPptFilePath(id)) + ".json";
                case 7:
                    return AppConfig.getMasterpieceDirPath() + (id == 0 ? EncryptUtils.encrypt(url) : url.hashCode() + "");
                case 8:
                    if (id == 0) {
                        return AppConfig.getPptVideoPath(0) + EncryptUtils.encrypt(url);
                    }
                    return AppConfig.getPptVideoPath(id);
                case -10001:
                    if (id == 0) {
                        return AppConfig.getPkRecordPath(0) + EncryptUtils.encrypt(url);
                    }
                    return AppConfig.getPkRecordPath(id);
                case -10002:
                    return AppConfig.getApkFixPath();
                default:
                    return AppConfig.getImagePath(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String buildTempFilePath(int type, long id, String url) {
        return buildFilePath(type, id, url) + TEMP_SUFFIX;
    }

    /**
     * Lazily creates the map and the application-wide queue. It then returns the live manager for
     * this id or registers a new one, so repeated calls during a run share its state.
     */
    public static DownloadManager2 getInstance(int taskId) {
        if (managers == null) {
            managers = new HashMap<>();
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(OauthApplicationLike.getOauthApplicationContext());
        }
        if (managers.get(taskId) != null) {
            return managers.get(taskId);
        } else {
            DownloadManager2 downloadManager2 = new DownloadManager2(taskId);
            managers.put(taskId, downloadManager2);
            return downloadManager2;
        }
    }

    public void download(List<ResourceFileEn> resources, Context context) {
        enqueue(resources, context, null);
    }

    public void downloadKeepingFiles(List<ResourceFileEn> resources, Context context, boolean keep) {
        keepPartial = keep;
        enqueue(resources, context, null);
    }

    public void downloadWithSize(List<ResourceFileEn> resources, Context context, long size) {
        totalSize = size;
        enqueue(resources, context, null);
    }

    public void enqueue(List<ResourceFileEn> resources, Context context, final FinishListener finishListener) {
        this.finishListener = finishListener;
        // Exactly one path is taken. A paused task is resumed and the given list is ignored. With
        // nothing pending and either no task or a failed one, a fresh run starts. Anything else,
        // including a running or finished task on this instance, is only logged.
        if (task != null && task.getState() == DownEvent.EventType.PAUSE) {
            resumeFromState(task);
        } else if (pending.size() == 0 && (task == null || task.getState() == DownEvent.EventType.FAILURE)) {

            if (resources != null) {
                System.out.println("传入文件下载数量=" + resources.size());
            }

            // An empty or null list shows a toast and returns without posting any event or calling
            // listeners.
            if (resources == null || resources.size() == 0) {
                CommonUtils.showToast(context, "资源列表为空，下载失败");
                return;
            }
            startDownload(resources);
        } else {
            System.out.println("下载：已存在相同id的任务！");
        }
    }

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }

    public void resume() {
        dispatchPending();
    }

    public void resumeFromState(DownloadTask state) {
        state.setProgressOffset(state.getProgressOffset());
        dispatchPending();
    }

    /**
     * Marks the task paused before cancelling, so handlers that still fire see a non-LOADING state
     * and start no further requests; it then posts PAUSE. Does nothing if no run has created a
     * task yet.
     */
    public void pause() {
        if (task == null)
            return;
        task.setState(DownEvent.EventType.PAUSE);
        cancelRequests();
        notifyState(DownEvent.EventType.PAUSE);
    }

    public void restart() {
        dispatchPending();
    }

    public DownloadManager2 setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Synchronized so that two starts cannot interleave their edits of the queues and totals.
     */
    private synchronized void startDownload(List<ResourceFileEn> resources) {
        long bt = System.currentTimeMillis();

        resetState();
        // LinkedHashSet drops duplicates by ResourceFileEn equality while keeping their order.
        Set<ResourceFileEn> uniqueResources = new LinkedHashSet(resources);
        pending.addAll(uniqueResources);

        // Decided before already-downloaded items are removed, so it reflects the deduplicated
        // requested list.
        if (pending.size() == 1) {
            singleFile = true;
        }
        List<ResourceFileEn> removeItems = new ArrayList<>();
        for (ResourceFileEn resource : pending) {
            // A size of 1 keeps totalBytes positive for the percentage math. hasUnknownSize makes
            // onLoading take the total from the response or from totalSize instead.
            if (resource.size <= 0) {
                resource.size = 1;
                hasUnknownSize = true;
            }

            // Files already present count as done. For example, sizes 100, 200 and 700 with the
            // first on disk give downloadedBytes 100, totalBytes 1000 and a starting progress of
            // 10.
            if (isDownloaded(resource)) {
                downloadedBytes += resource.size;
                removeItems.add(resource);
            }

            totalBytes += resource.size;
        }

        pending.removeAll(removeItems);
        System.out.println("本次需要下载的文件数 = " + pending.size());
        System.out.println("计算该下载列表的时间== " + (System.currentTimeMillis() - bt));

        if (totalBytes > 0) {
            progress = (int) (downloadedBytes * 100.0f / totalBytes);
        }

        // This single event object is reused, and every notifyState overwrites its state.
        event = new DownEvent(DownEvent.EventType.LOADING);

        task = new DownloadTask(taskId, progress);

        // If every file was already present, the run succeeds at once.
        if (pending.size() != 0)
            dispatchPending();
        else
            finishDownload();
    }

    private boolean isDownloaded(ResourceFileEn resource) {
        // The directory listings load when either name set is empty, which includes after
        // cancelAll. The parent of a type 1 or type 2 temp path gives each directory, which is
        // created if missing.
        if (cachedFiles.size() == 0 || cachedShareFiles.size() == 0) {
            File file = new File(DownloadManager2.buildTempFilePath(1, 1, ""));
            String path = file.getParent();
            File file1 = new File(DownloadManager2.buildTempFilePath(2, 2, ""));
            String path1 = file1.getParent();
            File parent = new File(path);
            File parent1 = new File(path1);

            if (!parent.exists())
                parent.mkdirs();
            if (!parent1.exists())
                parent1.mkdirs();
            File[] files = parent.listFiles();
            File[] files1 = parent1.listFiles();
            files = files == null ? new File[0] : files;
            files1 = files1 == null ? new File[0] : files1;
            loadExistingFiles(files, files1);
        }
        // Types 1 and 2 use the in-memory name sets; the other types check the final file on disk.
        int resourceType = resource.type;
        switch (resourceType) {
            case 1:
                return cachedFiles.contains(DownloadManager2.buildCacheKey(resource.type, resource.id, resource.url));
            case 2:
                return cachedShareFiles.contains(DownloadManager2.buildCacheKey(resource.type, resource.id, resource.url));
            // Type 20 files are deleted if present and always reported missing, so they are
            // downloaded again on every run.
            case 20:
                try {
                    File file1 = new File(DownloadManager2.buildFilePath(resource.type, resource.id, resource.url));
                    if (file1.exists())
                        file1.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            default:
                try {
                    return (new File(DownloadManager2.buildFilePath(resource.type, resource.id, resource.url)).exists());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
        }
    }

    /**
     * Posts FAILURE, which lets enqueue start a new run once pending is empty, and then notifies
     * the callback.
     */
    private void handleFailure() {
        notifyState(DownEvent.EventType.FAILURE);
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Requires startDownload to have set task and event. It copies the current progress and byte
     * counts into the task before posting.
     */
    private void notifyState(DownEvent.EventType state) {
        task.setState(state);
        task.setProgress(progress);
        task.setBytes(downloadedBytes, totalBytes);

        event.a = state;
        EventBus.getDefault().post(event);
    }

    /**
     * Sets progress to 100 and removes this manager from the map, so a later getInstance for the
     * same id builds a fresh one.
     */
    private void finishDownload() {
        AppLog.debug("downLoadFinish", "downLoadFinish");
        progress = 100;
        if (pending != null)
            pending.clear();
        if (managers != null)
            managers.remove(taskId);
        notifyState(DownEvent.EventType.SUCCESS);
        if (finishListener != null)
            finishListener.finish();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void downloadNext() {
        ResourceFileEn resourceFileEn = pollPending();
        if (resourceFileEn == null)
            return;
        AppLog.debug("downloadNext", "downloadNext");
        DownloadResponseHandler mDownloadResponseHandler = new DownloadResponseHandler(resourceFileEn);
        // Each download writes to the temp path. One handler receives the progress, the file and
        // any errors for this single resource.
        DownloadRequest downloadRequest = new DownloadRequest(resourceFileEn.url, buildTempFilePath(resourceFileEn.type, resourceFileEn.id, resourceFileEn.url), keepPartial, mDownloadResponseHandler, mDownloadResponseHandler);
        downloadRequest.setPriority(priority);
        // The tag lets cancelRequests cancel only this task's requests in the shared queue.
        downloadRequest.setTag(taskId);
        // Resources queued through startDownload have a size of at least 1 here, because unknown
        // sizes were set to 1.
        if (resourceFileEn.size > 0) {
            downloadRequest.setLoadingListener(mDownloadResponseHandler);
        }
        requestQueue.add(downloadRequest);
    }

    private void cancelRequests() {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return request.getTag().equals(taskId);
            }
        });
    }

    /**
     * Only types 1 and 2 are tracked in memory; isDownloaded finds the other types through the
     * file system.
     */
    private void markDownloaded(int fileType, long id, String url) {
        switch (fileType) {
            case 1:
                cachedFiles.add(DownloadManager2.buildCacheKey(fileType, id, url));
                break;
            case 2:
                cachedShareFiles.add(DownloadManager2.buildCacheKey(fileType, id, url));
                break;
            default:

                break;
        }
    }

    /**
     * Clears the failure count, appends in-flight items back to pending, and starts up to three
     * requests. downloadNext returns without effect once pending is empty, so fewer requests may
     * start.
     */
    private void dispatchPending() {
        failureCount = 0;
        if (downloading.size() != 0) {
            AppLog.debug("add", downloading.size() + "");
            pending.addAll(downloading);
            downloading.clear();
        }
        if (pending.size() > 0) {
            notifyState(DownEvent.EventType.LOADING);
            for (int i = 0; i < MAX_PARALLEL_REQUESTS; i++) {
                downloadNext();
            }
        } else {
            finishDownload();
        }
    }

    private void resetState() {
        totalBytes = 0;
        downloadedBytes = 0;
        progress = 0;
        failureCount = 0;
        pending.clear();
        downloading.clear();
    }

    /**
     * Pauses and empties every manager, then drops the map and both name sets. The next
     * getInstance recreates the map, and the next isDownloaded lists the directories again.
     */
    public static void cancelAll() {
        if (managers != null) {
            for (Integer key : managers.keySet()) {
                try {
                    managers.get(key).pause();
                    if (managers.get(key).pending != null)
                        managers.get(key).pending.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            managers.clear();
        }
        cachedFiles.clear();
        cachedShareFiles.clear();
        managers = null;
    }

    /**
     * One instance per request, bound to a single resource, acting as its progress, success and
     * error listener.
     */
    private class DownloadResponseHandler implements Response.LoadingListener, Response.Listener<File>, Response.ErrorListener {
        private ResourceFileEn resource;

        public DownloadResponseHandler(ResourceFileEn resource) {
            this.resource = resource;
        }

        private synchronized void addProgress(long current) {
            // Uses a class-level lock shared by every handler instance, so increments from
            // parallel completions run one at a time.
            synchronized (DownloadResponseHandler.class) {
                downloadedBytes = downloadedBytes + current;
            }
        }

        @Override
        public void onLoading(boolean cancle, long total, long current) {
            // Any received bytes reset the consecutive failure count.
            if (current > 0) {
                failureCount = 0;
            }
            // With unknown sizes, a lone file uses the response total and a batch uses totalSize.
            // With neither, no progress is reported.
            if (hasUnknownSize) {
                if (singleFile && total > 0) {
                    totalBytes = total;
                } else if (totalSize > 0) {
                    totalBytes = totalSize;
                } else {
                    return;
                }
            }
            // Adds current to the finished bytes: 400 finished plus 100 current out of 1000 gives
            // 50. The value is posted only when it rises above the last one.
            int percent = (int) (((downloadedBytes + current) * 100.0f) / totalBytes);
            if (percent > progress) {
                progress = percent;
                notifyState(DownEvent.EventType.LOADING);
            }
        }

        @Override
        public void onResponse(File response) {
            File file = new File(DownloadManager2.buildFilePath(resource.type, resource.id, resource.url));
            // The temp file is moved to its final name before the resource is marked as
            // downloaded.
            response.renameTo(file);
            downloading.remove(resource);
            markDownloaded(resource.type, resource.id, resource.url);
            // A single-file run ends on its first success without updating the byte counts.
            if (singleFile) {
                finishDownload();
                return;
            }
            // With a caller-supplied total, the actual file length is counted so that it lines up
            // with that total; otherwise the listed size is counted.
            if (totalSize > 0) {
                addProgress(file.length());
            } else {
                addProgress(resource.size);
            }
            // A percentage above 100 is not posted, which can arise when counted bytes exceed the
            // listed total.
            int percent = (int) ((downloadedBytes * 100.0f) / totalBytes);
            if (percent > progress && percent <= 100) {
                progress = percent;
                notifyState(DownEvent.EventType.LOADING);
            }
            // The run ends when counted bytes reach the total with nothing in flight. Otherwise,
            // and only while still loading, it ends if nothing is in flight and totalSize was
            // given; if not, it starts one more request.
            if (downloadedBytes >= totalBytes && downloading.size() == 0) {
                finishDownload();
            } else {
                if (task.getState().equals(DownEvent.EventType.LOADING)) {
                    if (downloading.size() == 0 && !singleFile && totalSize > 0) {
                        finishDownload();
                    } else {
                        downloadNext();
                    }
                }
            }
            AppLog.info("downloadSuccess", "downloadSuccess resourceFileEn.id=" + resource.id + "  progress=" + percent);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Unless partial files are kept, the temp file is deleted.
            String tempPath = buildTempFilePath(resource.type, resource.id, resource.url);
            File file = new File(tempPath);
            if (file.isFile() && file.exists()) {
                if (!keepPartial) {
                    file.delete();
                }
            }
            // A single-file run fails on its first error.
            if (singleFile) {
                cancelRequests();
                AppLog.debug("downloadError", error.getMessage() + "");
                handleFailure();
                error.printStackTrace();
            } else {
                // The resource is moved to the end of pending, so the other files are tried before
                // it comes up again.
                downloading.remove(resource);
                pending.remove(resource);
                pending.add(pending.size(), resource);
                failureCount++;
                // The 21st consecutive error, with no bytes received in between, fails the whole
                // run.
                if (failureCount > 20) {
                    cancelRequests();
                    handleFailure();
                } else {
                    // No retry starts while the task is paused or after the run has ended.
                    if (task.getState().equals(DownEvent.EventType.LOADING)) {
                        downloadNext();
                    }
                }
                AppLog.debug("downloadFailure", "downloadFailure resourceFileEn.id=" + resource.id + "  failureCount=" + failureCount);
                error.printStackTrace();
            }
        }
    }

    private void loadExistingFiles(File[] files, File[] files1) {
        for (File file : files) {
            String name = file.getName();
            cachedFiles.add(name);
        }
        for (File file : files1) {
            String name = file.getName();
            cachedShareFiles.add(name);
        }
    }

    public DownloadListener getCallback() {
        return callback;
    }

    /**
     * Installs a callback that removes this task id from DownloadTask's registry on either
     * outcome.
     */
    public DownloadManager2 useDefaultCallback() {
        setCallback(new DownloadListener() {

            @Override
            public void onSuccess() {
                if (DownloadTask.getTask(taskId) != null) {
                    DownloadTask.removeTask(taskId);
                }
            }

            @Override
            public void onFailure() {
                if (DownloadTask.getTask(taskId) != null) {
                    DownloadTask.removeTask(taskId);
                }
            }
        });
        return this;
    }

    public interface FinishListener {
        void finish();
    }
}
