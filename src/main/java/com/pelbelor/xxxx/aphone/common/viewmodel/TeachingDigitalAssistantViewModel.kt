/*
 * Holds the state for an exercise-book detail screen. loadExerciseDetail puts the fetched detail
 * into detailLiveData, and submitExercise reports a result through stateLiveData and posts a
 * bookshelf change on the EventBus. requestBookInfo reads the book id and subject from the current
 * detail, so a detail with book_info must already be loaded; otherwise casting null to Int or
 * String throws. Requests go through toObservable from BaseViewModel.
 */
package com.pelbelor.xxxx.aphone.common.viewmodel

import androidx.lifecycle.MutableLiveData

import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity
import com.pelbelor.xxxx.aphone.common.poc.DetailRequest
import com.pelbelor.xxxx.aphone.poc.BookInfoRequest
import com.pelbelor.xxxx.aphone.qiaokao.poc.SubmitExerciseRequest

import de.greenrobot.event.EventBus

import events.BookShelfChangedEvent

/**
 * 习题数字化详情页面关联的ViewModel。
 */

class TeachingDigitalAssistantViewModel : BaseViewModel() {

    /**
     * Both LiveData fields are created on first access, so every observer and setter shares that
     * one instance.
     */
    val stateLiveData: MutableLiveData<ActionState> by lazy {
        MutableLiveData<ActionState>()
    }

    val detailLiveData: MutableLiveData<ExerciseBookDetailInfoEntity> by lazy {
        MutableLiveData<ExerciseBookDetailInfoEntity>()
    }

    fun submitExercise(exerciseId: Int, pageNum: Int) {
        toObservable(SubmitExerciseRequest().build(exerciseId, pageNum))
            .subscribe({
                // Page 0 yields status 1 and any other page yields status 0, both enabled; e.g.
                // submitExercise(7, 0) posts ActionState(1, true).
                if (pageNum == 0) {
                    stateLiveData.value = ActionState(1, true)
                } else {
                    stateLiveData.value = ActionState(0, true)
                }
                EventBus.getDefault().post(BookShelfChangedEvent())
            }, {

            })
    }

    fun loadExerciseDetail(exerciseId: Int) {
        toObservable(DetailRequest().build(exerciseId)).subscribe({
            // The payload in t is cast to the non-null detail type, so a null response or payload
            // throws here instead of setting null.
            detailLiveData.value = it?.t as ExerciseBookDetailInfoEntity
        }) {
            showError(it.message)
        }
    }

    fun requestBookInfo(exerciseId: Int) {
        toObservable(
            BookInfoRequest()
                .build(exerciseId, detailLiveData.value?.book_info?.id as Int,
                    detailLiveData.value?.book_info?.subject_id as String)
        )
            .subscribe({
                // 提交成功后重新加载详情
                loadExerciseDetail(detailLiveData.value?.book_info?.id as Int)
            }, {

            })
    }

    /**
     * status defaults to -1 and enabled to false when not given.
     */
    class ActionState(var status: Int = -1,
                      var enabled: Boolean = false
    )
}
