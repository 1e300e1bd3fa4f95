/*
 * Downloads and stores the page data of one book, identified by grade, volume, book type, exercise
 * type and book id, and reports progress as GetInfoFinishEvent posts on EventBus. getInstance
 * keeps one loader per parameter key. start sends request 104, and while versionCheck is set the
 * returned version is compared with the stored one: the run either finishes, reports UPDATE, or
 * begins the chain 102 → 101 → 103 → 104, which fills resources, pages and contents in turn. Each
 * reply in onSuccess sends the next request, so prepareResources always runs before fillPageData.
 * The closing 104 reply, handled without the version check, saves everything, marks the key cached
 * and drops the loader from the map.
 */
package com.pelbelor.xxxx.aphone.util;

import com.lidroid.xutils.exception.DbException;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDataDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.dao.DownloadDao;
import com.pelbelor.xxxx.aphone.entity.BookDownloadInfoEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageDataEntity;
import com.pelbelor.xxxx.aphone.entity.BookPageEntity;
import com.pelbelor.xxxx.aphone.entity.BookVersionEntity;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.eventbus.GetInfoFinishEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

public class BookPageLoader implements RequestCallback {

    /**
     * Filled by the 101 reply and completed by fillPageData. This field, resources, contents,
     * imageResources and bookVersion are all set to null by saveAll2 once saving is done.
     */
    private ArrayList<BookPageEntity> pages;
    private ArrayList<ResourceFileEn> resources;
    private ArrayList<ContentEntity> contents;
    /**
     * The entries of resources with type 1, rebuilt by prepareResources. matchImageSize removes
     * each entry as it assigns it to a page.
     */
    private ArrayList<ResourceFileEn> imageResources;
    private BookVersionEntity bookVersion;

    /**
     * These five values identify the book in every DAO call and request. Together with unitId and
     * chapterId they also form the key into instances.
     */
    private int gradeId;
    private int volume;
    private int bookType;
    private int exerciseType;
    private int bookId;

    /**
     * unitId is used only in the keys and is never sent in a request; chapterId is sent with
     * requests 102 and 104 only.
     */
    private int unitId;
    private int chapterId;

    /**
     * Holds one loader per computeKey string and is created lazily. An entry is removed only after
     * a successful run, so a loader whose run failed stays in the map and can be started again.
     */
    private static Map<String, BookPageLoader> instances;

    /**
     * While true, the next 104 reply is compared with the stored version instead of being saved.
     * It is cleared once a full download begins.
     */
    private boolean versionCheck = true;
    /**
     * Set by start, restart and startUpdate, and cleared on failure, NO_DATA, UPDATE or final
     * success. start returns early while it is set.
     */
    private boolean loading = false;

    /**
     * The last LOADING percentage stored by onSuccess, which start reposts to a caller that asks
     * during an active run. The 10 posted when a download begins is not stored here.
     */
    private int progressPercent;

    /**
     * The BookDownloadInfoDao row for this book, loaded or built by prepareDownloadInfo. saveAll2
     * saves it with if_update set to 0 at the end.
     */
    private BookDownloadInfoEntity downloadInfo;

    private BookPageLoader(int gradeId, int volume, int bookType, int exerciseType, int unitId, int chapterId, int bookId) {
        this.gradeId = gradeId;
        this.volume = volume;
        this.bookType = bookType;
        this.bookId = bookId;
        this.exerciseType = exerciseType;
        this.unitId = unitId;
        this.chapterId = chapterId;
    }

    /**
     * Deletes the stored downloads, pages, contents and version for this book so a fresh download
     * does not mix with old rows. Click data and the download info row are left unchanged.
     */
    private void clearDaoCache() {
        DownloadDao.getInstance().deleteDownloads(gradeId, volume, bookType, exerciseType, 30, bookId);
        BookPageDao.getInstance().deleteBookPages(gradeId, volume, bookType, exerciseType, 30, bookId);
        ContentDao.getInstance().deleteContents(gradeId, volume, bookType, exerciseType, 30, bookId);
        BookVersionDao.getInstance().deleteBookVersions(gradeId, volume, bookType, exerciseType, 30, bookId);
    }

    /**
     * Reuses the existing row when the DAO finds one; otherwise it builds a new entity with the
     * same identifying values so saveAll2 can store it.
     */
    private void prepareDownloadInfo() {
        downloadInfo = BookDownloadInfoDao.getInstance().findDownloadInfo(gradeId, volume, bookType, exerciseType, 30, bookId);
        if (downloadInfo == null) {
            downloadInfo = new BookDownloadInfoEntity();
            downloadInfo.grade_id = gradeId;
            downloadInfo.volume = volume;
            downloadInfo.book_type = bookType;
            downloadInfo.exercise_type = exerciseType;
            downloadInfo.business_id = 30;
            downloadInfo.book_id = bookId;
        }
    }

    /**
     * Repeated calls with the same seven values return the same loader until removeInstance drops
     * it, so a second start on that loader sees loading and only reposts progress.
     */
    public static BookPageLoader getInstance(int gradeId, int volume, int bookType, int exerciseType, int unitId, int chapterId, int bookId) {
        String key = computeKey(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId);

        if (instances == null) {
            instances = new HashMap<>();
        }
        if (instances.get(key) != null) {
            return instances.get(key);
        }

        BookPageLoader b = new BookPageLoader(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId);
        instances.put(key, b);
        return b;
    }

    /**
     * The numeric key passed to AdShowRecord.isShown. Example: grade 3, volume 1, book type 2,
     * exercise type 1, unit 1, chapter 0 gives 3000 + 100 + 20 + 1·10000·1 + 0 = 13120.
     */
    private static int computeBaseKey(int gradeId, int volume, int bookType, int exerciseType, int unitId, int chapterId) {
        return gradeId * 1000 + volume * 100 + bookType * 10 + exerciseType * 10000 * unitId + chapterId * 100000;
    }

    /**
     * Example: grade 3, volume 1, type 2, exercise 1, unit 1, chapter 0 and book 5 give
     * "3_1_2_1_1_0_5".
     */
    private static String computeKey(int gradeId, int volume, int bookType, int exerciseType, int unitId, int chapterId, int bookId) {
        return gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_" + unitId + "_" + chapterId + "_" + bookId;
    }

    /**
     * Queries AdShowRecord under code 104 with both the numeric base key and the string key.
     * markCached records the string key after a successful run.
     */
    public static boolean isCached(int gradeId, int volume, int bookType, int exerciseType, int unitId, int chapterId, int bookId) {
        return AdShowRecord.isShown(104, computeBaseKey(gradeId, volume, bookType, exerciseType, unitId, chapterId), computeKey(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId), 0);
    }

    private void removeInstance() {
        if (instances != null) {
            String key = computeKey(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId);
            instances.remove(key);
        }
    }


    /**
     * Gathers the click_data of every page into one list and saves it in a single call. Nothing is
     * saved when pages is null or empty.
     */
    private void saveClickData() {
        List<BookPageDataEntity> list = new ArrayList<>();
        if (pages != null && pages.size() != 0) {
            for (BookPageEntity p : pages) {
                if (p.click_data != null) {
                    list.addAll(p.click_data);
                }
            }
            BookPageDataDao.getInstance().saveOrUpdateAll(list);
        }
    }

    /**
     * Stamps each page with this loader's identifying values and business id 30 before saving,
     * then copies width and height from the page's matching image resource.
     */
    private void fillPageData() {
        if (pages != null && pages.size() != 0) {
            for (BookPageEntity page : pages) {
                page.grade_id = gradeId;
                page.volume = volume;
                page.book_type = bookType;
                page.exercise_type = exerciseType;
                page.business_id = 30;
                page.book_id = bookId;
                matchImageSize(page);
            }
        }
    }

    /**
     * imageResources is cleared or created first so a repeated run keeps no entries from an
     * earlier reply. group_name depends on OwnApplicationLike.isHYW: one form is built from grade,
     * volume, book type, exercise type, 30 and the edition id, the other from the book id alone.
     */
    private void prepareResources() {
        if (imageResources != null) {
            imageResources.clear();
        } else {
            imageResources = new ArrayList<>();
        }
        if (resources != null && resources.size() != 0) {
            for (ResourceFileEn resource : resources) {
                if (OwnApplicationLike.isHYW())
                    resource.group_name = "book_" + gradeId + "_" + volume + "_" + bookType + "_" + exerciseType + "_" + 30 + "_" + OwnApplicationLike.getEditionId();
                else
                    resource.group_name = "book_" + bookId;
                if (resource.type == 1) {
                    imageResources.add(resource);
                }
            }
        }
    }

    /**
     * Searches linearly for the resource whose id equals page.image and removes the match. Later
     * pages therefore search a shorter list, and one resource sets the size of at most one page. A
     * page with no match keeps its width and height.
     */
    private void matchImageSize(BookPageEntity page) {
        if (page == null) {
            return;
        }
        Iterator<ResourceFileEn> iterator = imageResources.iterator();
        while (iterator.hasNext()) {
            ResourceFileEn resource = iterator.next();
            if (resource.id == page.image) {
                page.width = resource.width;
                page.height = resource.height;
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Saves the version, resources, pages, click data, contents and download info in that order. A
     * DbException skips the remaining saves and is only printed. The fields are nulled in either
     * case.
     */
    private void saveAll2() {
        try {
            BookVersionDao.getInstance().save(bookVersion);
            DownloadDao.getInstance().saveOrUpdateAll(resources);
            BookPageDao.getInstance().saveOrUpdateAll(pages);
            saveClickData();
            ContentDao.getInstance().saveAll(contents);
            downloadInfo.if_update = 0;
            BookDownloadInfoDao.getInstance().saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }

        pages = null;
        bookVersion = null;
        imageResources = null;
        resources = null;
        contents = null;
    }

    public static void markCached(int gradeId, int volume, int bookType, int exerciseType, int unitId, int chapterId, int bookId) {
        AdShowRecord.markShown(104, computeKey(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId));
    }

    /**
     * RequestSender.send runs the request with this loader as the callback, so every reply returns
     * to onSuccess or onFailure.
     */
    public void sendRequest(Request2 request) {
        RequestSender.send(request, this);
    }

    /**
     * When a run is already active, this posts the stored progress (if above 0) so a new caller
     * can show it, and sends nothing.
     */
    public void start() {
        if (loading) {//正在下载
            if (progressPercent > 0) {
                EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.LOADING, progressPercent));
            }
            return;
        }
        versionCheck = true;
        loading = true;
        prepareDownloadInfo();
        sendRequest(RequestFactory.create(104, gradeId, volume, bookType, exerciseType, chapterId, bookId));
    }

    /**
     * Unlike start, this neither checks loading nor reloads downloadInfo, so the row prepared by
     * an earlier start is reused.
     */
    public void restart() {
        versionCheck = true;
        loading = true;
        sendRequest(RequestFactory.create(104, gradeId, volume, bookType, exerciseType, chapterId, bookId));
    }


    /**
     * Skips the version comparison: old rows are deleted and the chain starts at 102, so the
     * closing 104 reply is saved directly. Because an UPDATE event leaves loading false, this can
     * be called on the same loader.
     */
    public void startUpdate() {
        versionCheck = false;
        loading = true;
        clearDaoCache();
        sendRequest(RequestFactory.create(102, gradeId, volume, bookType, exerciseType, chapterId, bookId));
    }

    /**
     * Clears loading so start can try again, and reports FAILURE with progress 0.
     */
    @Override
    public void onFailure(Request2 request, String msg) {
        loading = false;
        EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.FAILURE, 0));
    }

    @Override
    public void onSuccess(Request2 request, AbsResult result) {
        // A missing result, or one whose getR is false, ends the run the same way as a network
        // failure.
        if (result == null || !result.getR()) {
            loading = false;
            EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.FAILURE, 0));
            return;
        }
        switch (request.getRequestCode()) {
            // Progress is posted at 30 after resources, 66 after pages, 80 after contents, 90
            // before saving and 100 at the end.
            case 102:
                progressPercent = 30;
                EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.LOADING, 30));
                resources = (ArrayList<ResourceFileEn>) result.getT();
                // Must run before the 101 reply, because fillPageData matches pages against the
                // imageResources built here.
                prepareResources();
                sendRequest(RequestFactory.create(101, gradeId, volume, bookType, exerciseType, bookId));
                break;

            case 101:
                progressPercent = 66;
                EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.LOADING, 66));
                pages = (ArrayList<BookPageEntity>) result.getT();
                fillPageData();
                sendRequest(RequestFactory.create(103, gradeId, volume, bookType, exerciseType, bookId));
                break;

            case 103:
                progressPercent = 80;
                EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.LOADING, 80));
                contents = (ArrayList<ContentEntity>) result.getT();
                for (ContentEntity entity : contents) {
                    // Each content row gets business id 30 before saving, as pages and the
                    // download info do.
                    entity.business_id = 30;
                }
                sendRequest(RequestFactory.create(104, gradeId, volume, bookType, exerciseType, chapterId, bookId));
                break;

            case 104:
                bookVersion = (BookVersionEntity) result.getT();
                if (bookVersion == null) {//版本信息都为空，本来信息肯定不存在
                    loading = false;
                    EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.NO_DATA, 100));
                    return;
                }
                // bookId is written onto the reply so the saved version row matches DAO queries
                // keyed by bookId.
                bookVersion.book_id = bookId;
                if (versionCheck) {
                    BookVersionEntity version = BookVersionDao.getInstance().findBookVersion(gradeId, volume, bookType, exerciseType, 30, bookId);
                    // There are three outcomes. No stored version starts a full download; a
                    // different publish_version reports UPDATE and stops; an equal one reports
                    // SUCCESS without downloading. Example: stored 3 and returned 4 gives UPDATE
                    // with progress 10.
                    if (version == null || bookVersion.publish_version != version.publish_version) {

                        if (version == null) {
                            clearDaoCache();
                            //查询结果未使用
                            BookVersionDao.getInstance().findBookVersion(gradeId, volume, bookType, exerciseType, 30, 3);
                            sendRequest(RequestFactory.create(102, gradeId, volume, bookType, exerciseType, chapterId, bookId));

                            // Cleared so the 104 reply at the end of this chain saves the data
                            // instead of comparing again.
                            versionCheck = false;
                            EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.LOADING, 10));
                            return;
                        } else {
                            loading = false;
                            EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.UPDATE, 10));
                            return;
                        }
                    } else {
                        loading = false;
                        EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.SUCCESS, 100));
                        markCached(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId);
                        removeInstance();
                        return;
                    }
                }
                // Reached only while versionCheck is false, which means this is the last step of a
                // full download.
                progressPercent = 90;
                EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.LOADING, 90));
                markCached(gradeId, volume, bookType, exerciseType, unitId, chapterId, bookId);
                saveAll2();
                progressPercent = 100;
                EventBus.getDefault().post(new GetInfoFinishEvent(gradeId, volume, bookType, exerciseType, GetInfoFinishEvent.State.SUCCESS, 100));
                loading = false;
                removeInstance();
                break;
        }
    }
}
