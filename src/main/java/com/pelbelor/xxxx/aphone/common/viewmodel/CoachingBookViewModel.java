/*
 * Loads a book module's catalogue or a subject's collected catalogues through send. send passes
 * only successful results to its handler and turns a false result or a network failure into an
 * ERROR on loadingState. Each loaded catalogue is walked by link, which first copies the top-level
 * list into catalog_list_back. It then recursively gives every entry its parent, its depth as
 * myItemType and its models' back-reference, and flags the deepest last entry under each level-two
 * entry. saveStudyRecord patches the model and the current teaching value in place and posts it
 * again, so observers of teaching see the new record.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelbelor.xxxx.aphone.common.entity.teach.LearnMenuEntity;
import com.pelbelor.xxxx.aphone.common.entity.teach.ReqStudyRecord;
import com.pelbelor.xxxx.aphone.common.entity.teach.RspDigitalTeaching;
import com.pelbelor.xxxx.aphone.common.poc.CollectedCatalogRequest;
import com.pelbelor.xxxx.aphone.common.poc.SaveStudyRecordRequest;
import com.pelbelor.xxxx.aphone.common.poc.TeachCatalogRequest;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestSender;

/**
 * A book module's catalogue (teaching; the collected ones of a subject: teachingList) with its
 * entries linked to their parents and levels, and the study records saved in it. A failed
 * request ends in the loading state's ERROR.
 */
public class CoachingBookViewModel extends ViewModel {

    /**
     * teaching holds the one catalogue from loadCatalog, which saveStudyRecord later updates;
     * teachingList holds the list from loadCollectedCatalog.
     */
    public final MutableLiveData<RspDigitalTeaching> teaching = new MutableLiveData<>();
    public final MutableLiveData<List<RspDigitalTeaching>> teachingList = new MutableLiveData<>();
    private final MutableLiveData<Resource<String>> loadingState = new MutableLiveData<>();

    public LiveData<Resource<String>> getLoadingState() {
        return loadingState;
    }

    public void loadCatalog(int moduleId, long bookId) {
        // link returns its argument, so a null result passes through and teaching is set to null.
        send(new TeachCatalogRequest().build(moduleId, bookId), result -> teaching.setValue(link((RspDigitalTeaching) result.getT())));
    }

    @SuppressWarnings("unchecked")
    public void loadCollectedCatalog(int subjectId) {
        send(new CollectedCatalogRequest().build(subjectId), result -> {
            List<RspDigitalTeaching> list = (List<RspDigitalTeaching>) result.getT();
            // A null list skips the linking but is still posted, so observers of teachingList can
            // receive null.
            if (list != null) {
                for (RspDigitalTeaching teaching : list) {
                    link(teaching);
                }
            }
            teachingList.setValue(list);
        });
    }

    /** Saves the record; the model counts as studied and the record becomes the catalogue's study_record. */
    public void saveStudyRecord(ReqStudyRecord record, LearnMenuEntity.Model model) {
        send(new SaveStudyRecordRequest().build(record), result -> {
            if (model != null) {
                model.if_study = 1;
            }
            // Only updates when a catalogue has been loaded; setValue with the same object still
            // notifies observers even though the reference is unchanged.
            RspDigitalTeaching value = teaching.getValue();
            if (value != null) {
                value.study_record = (RspDigitalTeaching.StudyRecord) result.getT();
                teaching.setValue(value);
            }
        });
    }

    private interface OnResult {
        void onResult(AbsResult result);
    }

    private void send(Request2 request, OnResult onResult) {
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A false getR() means the server answered but refused, so the ERROR carries the
                // server's message and the handler is not called.
                if (result.getR()) {
                    onResult.onResult(result);
                } else {
                    loadingState.setValue(Resource.error(result.getMsg(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                loadingState.setValue(Resource.error(msg, null));
            }
        });
    }

    private RspDigitalTeaching link(RspDigitalTeaching data) {
        if (data != null && data.catalog_list != null) {
            // The copy is shallow: it shares the same entries, so the parent and level links set
            // below also show through catalog_list_back.
            data.catalog_list_back = new ArrayList<>(data.catalog_list);
            link(data.catalog_list, null, 1);
        }
        return data;
    }

    /** Sets each entry's parent and level (1-5), its models' entry, and marks the last row under each second level. */
    private void link(List<LearnMenuEntity> list, LearnMenuEntity parent, int level) {
        for (LearnMenuEntity entity : list) {
            entity.parent = parent;
            entity.myItemType = level;
            linkModels(entity.model_list, entity);
            linkModels(entity.top_model_list, entity);
            if (entity.children_list != null) {
                link(entity.children_list, entity, level + 1);
                // For a level-two entry with children, follows the last child down while it has
                // children. For example, if X has children [a, b] and b has [b1, b2], only b2 is
                // marked. A level-two entry without children marks nothing.
                if (level == 2 && !entity.children_list.isEmpty()) {
                    LearnMenuEntity last = entity;
                    while (last.children_list != null && !last.children_list.isEmpty()) {
                        last = last.children_list.get(last.children_list.size() - 1);
                    }
                    last.secondCatalogLastPosition = true;
                }
            }
        }
    }

    private void linkModels(List<LearnMenuEntity.Model> models, LearnMenuEntity entity) {
        // Null model lists are skipped, so entries without models need no special handling by the
        // caller.
        if (models != null) {
            for (LearnMenuEntity.Model model : models) {
                model.parent = entity;
            }
        }
    }
}
