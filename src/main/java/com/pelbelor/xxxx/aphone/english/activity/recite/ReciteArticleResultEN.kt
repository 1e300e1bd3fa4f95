/*
 * Shows the per-sentence results of one reading or recitation exercise, handed in as a
 * ReadTextEntity intent extra, and lets the user replay each sentence's last recording. onCreate
 * reads the extra, then loadData installs the playback listener and sends request 240, whose
 * answer arrives in onSuccess or onFailure. showResult builds the list and header, and only then
 * wires the row click listener, because the adapter does not exist before that. Playback state is
 * reflected by swapping the play/pause icon on the tapped row view and the previously tapped one.
 * Closing goes through a posted CloseReciteEvent, which this activity also receives.
 */
package com.pelbelor.xxxx.aphone.english.activity.recite

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelbelor.xxxx.aphone.R
import com.pelbelor.xxxx.aphone.common.activity.BaseStatisticsActivity
import com.pelbelor.xxxx.aphone.databinding.ActivityReciteResultEnBinding
import com.pelbelor.xxxx.aphone.english.adapter.recite.ResultListAdapter
import com.pelbelor.xxxx.aphone.english.entity.recite.ArticleSentenceEntity
import com.pelbelor.xxxx.aphone.entity.ReadTextEntity
import com.pelbelor.xxxx.aphone.util.AudioPlayer
import com.pelbelor.xxxx.aphone.util.audio.ZHLMediaPlayer

import de.greenrobot.event.EventBus

import event.CloseReciteEvent

import zhl.common.base.BaseActivity
import zhl.common.request.AbsResult
import zhl.common.request.Request2
import zhl.common.request.RequestCallback
import zhl.common.request.RequestFactory

class ReciteArticleResultEN : BaseStatisticsActivity(), RequestCallback {
    private lateinit var binding: ActivityReciteResultEnBinding
    private lateinit var reciteType: RECITE_TYPE
    private lateinit var adapter: ResultListAdapter
    private lateinit var tvHeader: TextView
    private lateinit var tvFinish: TextView
    private lateinit var tvScore: TextView
    private lateinit var readText: ReadTextEntity
    /**
     * Row view whose icon the playback listener updates; the one before it is kept so its icon can
     * be reset to play.
     */
    private var currentAudioView: View? = null
    private var previousAudioView: View? = null
    private var playerCallback: ZHLMediaPlayer.PlaybackListener? = null
    private val mediaPlayer = AudioPlayer.getInstance()
    /**
     * URL of the last requested clip, used by playAudio to tell a repeat tap on the same row from
     * a tap on another row.
     */
    private var currentUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=DataBindingUtil.inflate(layoutInflater, R.layout.activity_recite_result_en,null,false)
        setContentView(binding.root)
        // Registered before the back button can be pressed, so the CloseReciteEvent that button
        // posts reaches onEventMainThread here.
        EventBus.getDefault().register(this)
        // readIntentData must run first because fetchResult, called from loadData, reads readText.
        readIntentData()
        loadData()
        // Posting the event instead of calling finish closes every subscriber to CloseReciteEvent,
        // this activity included.
        binding.tvBack.setOnClickListener{ postFinishEvent() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mediaPlayer?.release()
        super.onDestroy()
    }

    override fun onPause() {
        mediaPlayer?.stop()
        super.onPause()
    }

    override fun onResume() {
        // Clears the listener; playAudio sets playerCallback again before each play, so icon
        // updates resume with the next tap.
        mediaPlayer?.setPlaybackListener(null)

        super.onResume()
    }

    private fun initPlayer() {
        val playerCallback1: ZHLMediaPlayer.PlaybackListener = object : ZHLMediaPlayer.PlaybackListener {
            override fun start() {
                showPauseIcon()
            }

            override fun pause() {
                showPlayIcon()
            }

            override fun stop() {
                showPlayIcon()
            }

            override fun finish() {
                showPlayIcon()
            }
        }
        playerCallback = playerCallback1
        mediaPlayer.setPlaybackListener(playerCallback)
    }
    private fun loadData() {
        initPlayer()
        // Retry from the loading view simply repeats the same request.
        binding.layoutIncludeLoading.rlLoading.setRetryListener {  fetchResult() }
        fetchResult()
    }

    private fun initListener() {
        binding.tvReturnHome.setOnClickListener{
            postFinishEvent()
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ArticleSentenceEntity
            // Shifts the last tapped view into previousAudioView so showPlayIcon can reset its
            // icon too.
            if (currentAudioView != null) {
                previousAudioView = currentAudioView
            }
            currentAudioView = view
            // Only taps on the ll_audio_voice child start playback; other child ids only change
            // currentAudioView.
            when (view.id) {
                R.id.ll_audio_voice -> {
                    if (!TextUtils.isEmpty(item.last_audio_url)) {
                        playAudio(item.last_audio_url, true)
                    } else {
                      toast( "暂无音频")
                    }
                }
            }
        }
    }

    private fun postFinishEvent() {
        EventBus.getDefault().post(CloseReciteEvent())
    }

    override fun onSuccess(action: Request2, rst: AbsResult<*>) {
        if (rst.r) {
            // Only the response to request code 240 is handled, and only its first entity is
            // shown.
            if (action.getRequestCode() == 240) {
                val readTextEntityList: List<ReadTextEntity> = rst.t as List<ReadTextEntity>
                // The list is shown only when the first entity has at least one sentence;
                // otherwise the error state is shown.
                if (readTextEntityList!!.size > 0 && readTextEntityList[0].user_sentence_data != null && readTextEntityList[0].user_sentence_data.size > 0) {
                    binding.layoutIncludeLoading.rlLoading.hideLoading()
                    showResult(readTextEntityList[0])
                } else {
                    binding.layoutIncludeLoading.rlLoading.showError("暂无数据")
                }
            }
        } else {
            binding.layoutIncludeLoading.rlLoading.showError(rst.msg)
        }
    }

    override fun onFailure(action: Request2, desc: String) {
        binding.layoutIncludeLoading.rlLoading.showError(desc)
    }

    private fun fetchResult() {
        // Homework in progress always requests with zero read times; otherwise the entity's
        // current count is sent.
        val readTimes = if (readText.isProcessHomeWork) 0 else readText.now_read_times
        val action: Request2 = RequestFactory.create(
            240,  // 接口地址
            readText.homework_id,
            readText.lesson_id,
            readText.module_id,
            readText.homework_item_type,
            readTimes
        )
        // Passing this as the callback routes the response to onSuccess or onFailure.
        execute(action, this)
    }

    private fun playAudio(url: String, needLoop: Boolean) {
        if (TextUtils.isEmpty(url)) {
            toast("暂无录音数据")
            return
        }
        mediaPlayer.setPlaybackListener(playerCallback)
        // Acts as a toggle. With clip A playing, tapping A again only stops it; tapping B stops A
        // and starts B 50 ms later.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop()
            if (currentUrl != url) {
                Handler().postDelayed({ startPlayback(needLoop, url) }, 50)
            }
        } else {
            startPlayback(needLoop, url)
        }
        // Updated even when playback was only stopped, so the next tap on the same row starts it
        // again.
        currentUrl = url
    }

    private fun startPlayback(needLoop: Boolean, url: String) {
        // needLoop picks the three-argument play call with 0; otherwise the two-argument call is
        // used.
        if (needLoop) {
            mediaPlayer.play(url, null, 0)
        } else {
            mediaPlayer.play(url, null)
        }
    }

    private fun showResult(readText: ReadTextEntity) {
        // Replaces the intent copy with the server entity, so the header counts and score come
        // from the response.
        this.readText = readText
        val listAll = readText.user_sentence_data
        for ((index, item) in listAll.withIndex()) {
            // Labels each sentence with its position, e.g. three sentences become "1/3", "2/3",
            // "3/3".
            item.tip = (index + 1).toString() + "/" + listAll.size
        }
        binding.resultRecyclerView.layoutManager = LinearLayoutManager(this)
        val header = LayoutInflater.from(this).inflate(R.layout.recite_en_result_header, null,false)
        bindHeaderViews(header)
        adapter = ResultListAdapter(this,R.layout.recite_result_list_item, listAll)
        adapter.addHeaderView(header)
        binding.resultRecyclerView.adapter = adapter
        // Wired here and not in onCreate because adapter is only initialised in this method.
        initListener()
    }

    private fun showPauseIcon() {
        val ivVoice = currentAudioView?.findViewById<View>(R.id.iv_audio_voice) as ImageView?
        ivVoice?.setImageResource(R.drawable.result_pause)
    }
    /**
     * Resets both the current and the previous row, so a row left in the pause state is cleared
     * when another row is tapped.
     */
    private fun showPlayIcon() {
        val ivVoice = currentAudioView?.findViewById<View>(R.id.iv_audio_voice) as ImageView?
        ivVoice?.setImageResource(R.drawable.result_play)
        val ivPreviousVoice = previousAudioView?.findViewById<View>(R.id.iv_audio_voice) as ImageView?
        ivPreviousVoice?.setImageResource(R.drawable.result_play)
    }

    private fun readIntentData() {
        readText = intent.getSerializableExtra(EXTRA_INPUT_TYPE) as ReadTextEntity
        // read_type 2 selects TYPE_BEISONG; any other value falls back to TYPE_LANGDU.
        reciteType =
            if (readText.read_type == 2) RECITE_TYPE.TYPE_BEISONG else RECITE_TYPE.TYPE_LANGDU
        binding.tvTitle.setText(readText.name)
    }

    private fun bindHeaderViews(header: View) {
        tvHeader = header.findViewById(R.id.tv_tip)
        tvFinish = header.findViewById(R.id.tv_finish_num)
        tvScore = header.findViewById(R.id.tv_score)
        when (reciteType) {
            RECITE_TYPE.TYPE_LANGDU -> tvHeader.setText("本次朗读已完成")
            RECITE_TYPE.TYPE_BEISONG -> tvHeader.setText("本次背诵已完成")
            else -> tvHeader.setText("本次朗读已完成")
        }
        tvFinish.setText(readText.user_sentence_data.size.toString())
        // The stored score is divided by 100 for display; if it is an integer, 8750 shows as 87.
        tvScore.setText((readText.score / 100).toString())
    }

    /**
     * EventBus calls this on the main thread for each posted CloseReciteEvent, including the one
     * posted by this screen.
     */
    fun onEventMainThread(event: CloseReciteEvent?) {
        if (event!=null) finish()
    }
    companion object {

        private const val EXTRA_INPUT_TYPE = "INPUT_TYPE"

        @JvmStatic
        fun start(context: Context, data : ReadTextEntity?){
            val intent = Intent(context, ReciteArticleResultEN::class.java)
            // A context that is not an activity, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is BaseActivity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EXTRA_INPUT_TYPE, data)
            context.startActivity(intent)
        }
    }
}
