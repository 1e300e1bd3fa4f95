/*
 * Flattens a book's content entries into a depth-first list held in
 * ReadBookActivity.contentSortList, tagging each entry with its depth, then maps a page index to a
 * content id. On the first call, loadContentId queries the entries, sorts them by natural_code
 * into pendingEntities and walks down from parent id 1, taking each entry's children out of the
 * pool so that no entry is placed twice. Once the shared list is filled, later calls only search
 * it.
 */
package com.pelbelor.xxxx.aphone.english.tool;

import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;
import com.pelbelor.xxxx.aphone.entity.ContentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContentTreeBuilder {
    /**
     * Work pool for one build: takeChildren removes entries as they are placed, so any entry whose
     * parent is never reached stays here and never enters the sorted list.
     */
    private static List<ContentEntity> pendingEntities = new ArrayList();

    /**
     * A null entity stands for the root and is not added itself; since the first call passes 0,
     * top-level entries get level 1, their children level 2, and so on.
     */
    private static void sortByLevel(ContentEntity contentEntity, int level) {
        List<ContentEntity> children;
        if (contentEntity != null) {
            contentEntity.level = level;
            ReadBookActivity.contentSortList.add(contentEntity);
            children = takeChildren(contentEntity.id);
        } else {
            // Top-level entries have parent id 1.
            children = takeChildren(1);
        }
        if (children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                sortByLevel(children.get(i), level + 1);
            }
        }
    }

    /**
     * A matching entry is removed at the current index, which shifts the next one into that slot,
     * so the index only advances on a miss; the children keep the pool's natural_code order.
     */
    private static List<ContentEntity> takeChildren(int parentId) {
        List<ContentEntity> children = new ArrayList<>();
        int index = 0;
        while (index < pendingEntities.size()) {
            ContentEntity candidate = pendingEntities.get(index);
            if (candidate.parent_id == parentId) {
                children.add(candidate);
                pendingEntities.remove(index);
            } else {
                index++;
            }
        }
        return children;
    }

    public static int loadContentId(int currentPage, int bookId, int businessId, int exerciseType, int gradeId, int volume) {
        if (ReadBookActivity.contentSortList.size() > 0) {
            return findIdAtPosition(ReadBookActivity.contentSortList, currentPage);
        }
        List<ContentEntity> contents = ContentDao.getInstance().queryContents(bookId, businessId, exerciseType, gradeId, volume, 30);
        pendingEntities.clear();
        pendingEntities.addAll(contents);
        // The sort runs before the walk so that takeChildren returns siblings in ascending
        // natural_code order.
        Collections.sort(pendingEntities, new Comparator<ContentEntity>() {
            @Override
            public int compare(ContentEntity contentEntity, ContentEntity other) {
                return contentEntity.natural_code - other.natural_code;
            }
        });
        sortByLevel(null, 0);
        return findIdAtPosition(ReadBookActivity.contentSortList, currentPage);
    }

    /**
     * Counts entries until the first one whose natural_code exceeds currentPage + 1, then steps
     * back one. For codes 1, 2, 3, 5 and currentPage 2, the limit is 3, the count reaches 3 and
     * drops to 2 at code 5, giving the id at index 2. If the first entry already exceeds the
     * limit, the count is -1 and index 0 is used; if none exceeds it, the count equals the size
     * and is clamped to the last index.
     */
    private static int findIdAtPosition(List<ContentEntity> list, int currentPage) {
        int calcPosition = currentPage + 1;
        int tag = 0;
        if (list == null || list.size() <= 0) {
            return 0;
        }
        int count = 0;
        for (ContentEntity entity : list) {
            if (entity.natural_code > calcPosition) {
                count--;
                break;
            }
            count++;
        }
        if (count >= 0) {
            tag = count;
        }
        return list.get(tag >= list.size() ? list.size() - 1 : tag).id;
    }
}
