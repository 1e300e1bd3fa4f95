/*
 * Polls the server for the outcome of a payment order, then shows a toast and either finishes the
 * host activity or removes this fragment. onCreate reads the order from the arguments and calls
 * startQuery, which starts one of two polling chains: rechargeType 12 polls with request 418, and
 * other types poll with request 68. Each retry waits the next entry of retryDelays on a background
 * thread before it sends the query. onSuccess and onFailure pass each response back into
 * scheduleStatusQuery or scheduleOrderQuery. A chain ends with success when the order reports
 * status 2, or with failure once its counter has used all three delays.
 */
package com.pelbelor.xxxx.aphone.common.activity.recharge

import android.os.Bundle

import com.pelbelor.xxxx.aphone.OwnApplicationLike
import com.pelbelor.xxxx.aphone.data.UserInfoSync
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderEntity
import com.pelbelor.xxxx.aphone.english.entity.abctime.AbcOrderStatusEntity
import com.pelbelor.xxxx.aphone.entity.OrderStatusEntity
import com.pelbelor.xxxx.aphone.eventbus.RechargeEvent
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity
import com.pelbelor.xxxx.aphone.util.OrderUtils

import de.greenrobot.event.EventBus

import zhl.common.base.BaseActivity
import zhl.common.base.BaseFragment
import zhl.common.oauth.OauthApplicationLike
import zhl.common.request.AbsResult
import zhl.common.request.RequestCallback
import zhl.common.request.Request2
import zhl.common.request.RequestFactory
import zhl.common.utils.CommonUtils
import zhl.common.utils.PreferenceUtil

class RechargeCallbackFragment : BaseFragment(), RequestCallback {

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle): RechargeCallbackFragment {
            val fragment = RechargeCallbackFragment()
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstanceForOrder(title: String, orderType: Int, orderNo: String, totalFee: String): RechargeCallbackFragment {
            val fragment = RechargeCallbackFragment()
            val args = Bundle()
            args.putInt("rechargeType", orderType)
            args.putString("TITLE", title)
            args.putString("outTradeNo", orderNo)
            args.putString("totalFee", totalFee)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Counts delayed queries in the status chain, which uses request 68, or 419 for type 12; it
     * indexes retryDelays, so it must stay below 3 there.
     */
    private var retryCount = 0
    /**
     * Counts delayed queries in the 418 chain; type 12 orders can use both counters, first this
     * one and then retryCount after request 419.
     */
    private var pollCount = 0
    private var needFinish = false
    private var outTradeNo = ""
    private var totalFee = ""
    private var rechargeType = 5
    /**
     * Seconds to wait before the first, second and third retry, 9 seconds in all.
     */
    private val retryDelays = intArrayOf(1, 3, 5)

    /**
     * The toast is shown only when the host is a BaseActivity and the message is non-empty;
     * commitAllowingStateLoss lets the removal go through even if the activity has already saved
     * its state.
     */
    private fun finishWithToast(message: String?) {
        if (activity is BaseActivity) {
            if (!CommonUtils.isEmpty(message)) {
                (activity as BaseActivity).toast(message)
            }
        }
        if (needFinish) {
            activity?.finish()
        } else {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    /**
     * Status 2 reports success at once. Any other status shows the pending notice, then either
     * schedules the next query or, once all delays are used, reports failure. Example: retryCount
     * values 0, 1 and 2 wait 1, 3 and 5 seconds, and the fourth call fails.
     */
    fun scheduleStatusQuery(orderStatus: Int) {
        when (orderStatus) {
            2 -> handleOrderPayResult(2)
            else -> {
                handleOrderPayResult(orderStatus)
                if (retryCount < retryDelays.size) {
                    // wait the next delay, then query the order status again
                    object : Thread() {
                        override fun run() {
                            // Read before the increment, so each thread waits for the delay that
                            // belongs to its own attempt.
                            val delaySeconds = retryDelays[retryCount]
                            for (ii in 0 until delaySeconds) {
                                try {
                                    sleep(1000)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }
                            retryCount++
                            if (rechargeType == 12) {
                                sendRequest(RequestFactory.create(419, outTradeNo), this@RechargeCallbackFragment)
                            } else {
                                sendRequest(RequestFactory.create(68, outTradeNo), this@RechargeCallbackFragment)
                            }
                        }
                    }.start()
                } else {
                    handleOrderPayResult(1)
                }
            }
        }
    }

    /**
     * Works like scheduleStatusQuery but for the type 12 chain: it uses pollCount and only ever
     * sends request 418.
     */
    fun scheduleOrderQuery(orderStatus: Int) {
        when (orderStatus) {
            2 -> handleAbcPayResult(2)
            else -> {
                handleAbcPayResult(orderStatus)
                if (pollCount < retryDelays.size) {
                    // wait the next delay, then query the order again
                    object : Thread() {
                        override fun run() {
                            val delaySeconds = retryDelays[pollCount]
                            for (ii in 0 until delaySeconds) {
                                try {
                                    sleep(1000)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }
                            pollCount++
                            sendRequest(RequestFactory.create(418, outTradeNo), this@RechargeCallbackFragment)
                        }
                    }.start()
                } else {
                    handleAbcPayResult(1)
                }
            }
        }
    }

    /**
     * 0 means still pending, 1 means failed, 2 means paid. Success does not finish by itself; the
     * request 60 sent here finishes the fragment in onSuccess or onFailure.
     */
    fun handleOrderPayResult(success: Int) {
        when (success) {
            0 -> {
                hideLoadingDialog()
                // No pending toast once the retries are used up, because failure follows right
                // away.
                if (retryCount < retryDelays.size) {
                    toast("结果确认中，请稍后")
                }
            }
            1 -> finishWithToast("加载失败")
            2 -> {
                // Only type 8 payments set this flag.
                if (rechargeType == 8) {
                    val context = OauthApplicationLike.getOauthApplicationContext()
                    PreferenceUtil.putBoolean(context, "RJ_IS_PAY", true)
                }
                // reload the member info after a successful payment
                sendRequest(RequestFactory.create(60, 1), this)
                EventBus.getDefault().post(RechargeEvent(RechargeEvent.EventType.CHARGE_SUCCESS))
            }
        }
    }

    /**
     * The same codes as handleOrderPayResult, but success finishes directly, without reloading
     * member info.
     */
    fun handleAbcPayResult(success: Int) {
        when (success) {
            0 -> {
                hideLoadingDialog()
                if (pollCount < retryDelays.size) {
                    toast("结果确认中，请稍后")
                }
            }
            1 -> finishWithToast("加载失败")
            2 -> finishWithToast("支付成功")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            outTradeNo = args.getString("outTradeNo") ?: ""
            totalFee = args.getString("totalFee") ?: ""
            rechargeType = args.getInt("rechargeType", 5)
            // needFinish defaults to false, so without it the fragment only removes itself.
            needFinish = args.getBoolean("needFinish", false)
        }
        // Polling starts in onCreate, before any view exists, so the first result is shown at
        // least one second later.
        startQuery()
    }

    override fun onDestroy() {
        // Reloads user info on every teardown, whether the payment succeeded or failed.
        UserInfoSync.loadUserInfo()
        super.onDestroy()
    }

    override fun onFailure(request: Request2, msg: String?) {
        when (request.requestCode) {
            // The payment is already confirmed by this point, so a failed member reload still ends
            // with the success toast.
            60 -> {
                hideLoadingDialog()
                finishWithToast("支付成功")
            }
            // A failed status query counts as still pending and uses up the next retry, in the
            // same way as an unpaid status.
            68 -> {
                scheduleStatusQuery(0)
                hideLoadingDialog()
            }
            418 -> {
                scheduleOrderQuery(0)
                hideLoadingDialog()
            }
            419 -> {
                scheduleStatusQuery(0)
                hideLoadingDialog()
            }
            // Even when reporting to request 420 fails, the chain moves on to the status query
            // 419.
            420 -> sendRequest(RequestFactory.create(419, outTradeNo), this)
            else -> {
                toast(msg)
                hideLoadingDialog()
            }
        }
    }

    override fun onSuccess(request: Request2, result: AbsResult<*>) {
        if (result.r) {
            when (request.requestCode) {
                60 -> {
                    hideLoadingDialog()
                    // Stores the new membership in the cached user and logs that user in again
                    // before finishing.
                    val memberInfoEntity = result.t as UserMemberEntity
                    val userEntity = OwnApplicationLike.getUserInfo()
                    userEntity.memberInfo = memberInfoEntity
                    OwnApplicationLike.loginUser(userEntity)
                    UserInfoSync.loadUserInfo()
                    finishWithToast("支付成功")
                }
                68 -> {
                    val memberInfoEntity = result.t as OrderStatusEntity
                    if (memberInfoEntity.status != 2) {
                        scheduleStatusQuery(0)
                    } else {
                        handleOrderPayResult(2)
                        // The follow-up step runs only while the fragment has a context; when
                        // detached it is skipped, but success is still reported.
                        context?.let { OrderUtils.handleOrderSuccess(it, memberInfoEntity.internal_order_no) }
                    }
                }
                418 -> {
                    val abcOrderEntity = result.t as AbcOrderEntity
                    if (abcOrderEntity.order_status == 2) {
                        // When the order reports status 2, its parameters are sent to order_url
                        // through request 421, and the outcome is reported through request 420
                        // before the status is checked with 419.
                        sendRequest(RequestFactory.create(421,
                                abcOrderEntity.order_params_map, abcOrderEntity.order_url), object : RequestCallback {
                            override fun onFailure(request: Request2, msg: String) {
                                // Sends -1 for the id and code and "-1" for the message when the
                                // request itself failed.
                                sendRequest(RequestFactory.create(420, outTradeNo, -1, -1, "-1"), this@RechargeCallbackFragment)
                            }

                            override fun onSuccess(request: Request2, result: AbsResult<*>) {
                                // Code 1200 goes straight to the status check. Any other code is
                                // reported first, with the entity id only when the code is 200.
                                // Example: code 500 sends id -1, code 500 and the server message.
                                if (result.code == 1200) {
                                    sendRequest(RequestFactory.create(419, outTradeNo), this@RechargeCallbackFragment)
                                } else {
                                    val abcOrderEntity = result.t as? AbcOrderEntity
                                    val id = if (result.code == 200) abcOrderEntity?.id ?: -1 else -1
                                    sendRequest(RequestFactory.create(420, outTradeNo, id, result.code, result.msg), this@RechargeCallbackFragment)
                                }
                            }
                        })
                    } else {
                        scheduleOrderQuery(0)
                    }
                }
                419 -> {
                    val abcStatusEntity = result.t as AbcOrderStatusEntity
                    // A result of 1 counts as paid. Any other value retries through the status
                    // chain, which sends 419 again because rechargeType is 12.
                    if (abcStatusEntity.result == 1) {
                        handleOrderPayResult(2)
                    } else {
                        scheduleStatusQuery(0)
                    }
                }
                420 -> sendRequest(RequestFactory.create(419, outTradeNo), this)
            }
        } else {
            // A result with r false is treated as pending in the status chain for every request
            // code, including 418 and 60.
            scheduleStatusQuery(0)
            hideLoadingDialog()
        }
    }

    /**
     * The first call sends nothing at once: it shows the pending state and schedules the first
     * query after 1 second.
     */
    override fun startQuery() {
        if (rechargeType == 12) {
            scheduleOrderQuery(0)
        } else {
            scheduleStatusQuery(0)
        }
    }
}
