/*
 * Loads a digital book and question detail info through BaseViewModel.toObservable. Each success
 * is published into its own LiveData, and every failure goes to showError, whether it is a false r
 * flag or a thrown error. qrData is not loaded; callers set it directly.
 */
package com.pelbelor.xxxx.aphone.qiaokao.viewmodel

import androidx.lifecycle.MutableLiveData
import com.pelbelor.xxxx.aphone.common.entity.ExerciseBookDetailInfoEntity
import com.pelbelor.xxxx.aphone.common.poc.DetailRequest
import com.pelbelor.xxxx.aphone.common.viewmodel.BaseViewModel
import com.pelbelor.xxxx.aphone.qiaokao.entity.QREntity
import com.pelbelor.xxxx.aphone.qiaokao.entity.RspDigitalBook
import com.pelbelor.xxxx.aphone.qiaokao.poc.BookRequest

/**
 * Publishes the book, question data and detail info through LiveData; requests go through
 * toObservable and every failure goes to showError.
 */
class QRViewModel : BaseViewModel() {

    var book: MutableLiveData<RspDigitalBook> = MutableLiveData()
    var qrData: MutableLiveData<QREntity> = MutableLiveData()
    var detailInfo: MutableLiveData<ExerciseBookDetailInfoEntity> = MutableLiveData()

    fun loadBook(bookId: Int, format: Int) {
        toObservable(BookRequest().request(bookId))
            .subscribe({
                if (it.r) {
                    val rspBook = it.t as RspDigitalBook
                    // Example: loadBook(7, 4) publishes the book with every model's question_mode
                    // set to 5. Any other format leaves the models as received, and a null
                    // model_list is skipped.
                    if (format == 4) {
                        rspBook.model_list?.forEach { model ->
                            model.question_mode = 5
                        }
                    }
                    book.value = rspBook
                } else {
                    showError(it.msg)
                }
            }, {
                showError(it.message)
            })
    }


    fun updateQrData(data: QREntity) {
        // Assigned with setValue, so this must be called on the main thread.
        qrData.value = data
    }

    fun loadDetailInfo(qid: Int) {
        toObservable(DetailRequest().build(qid))
            .subscribe({
                if (it.r) {
                    // The payload is cast only after r confirms success; on failure msg goes to
                    // showError instead.
                    detailInfo.value = it.t as ExerciseBookDetailInfoEntity
                } else {
                    showError(it.msg)
                }
            }, {
                showError(it.message)
            })
    }

}
