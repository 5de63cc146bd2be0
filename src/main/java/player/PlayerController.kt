/*
 * Wraps a video player view for a host. The constructor reads a key/value map into a PlayerConfig,
 * then initPlayer inflates either a single-view layout or a landscape-capable layout and
 * configures its player through GSYVideoOptionBuilder. Each initPlayer call fills only one of
 * landPlayer and singlePlayer, so the lifecycle and control methods call both with safe calls and
 * reach whichever exists. Player callbacks and progress ticks become PlayerConstants state codes
 * and whole-second positions, which are pushed to the PlayerListener; events that fire before
 * setListener is called are dropped.
 */
package player

import android.content.Context
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.cysarex.player.R
import com.cysarex.player.adapter.SampleCoverVideo
import com.cysarex.player.view.CustomerLandPlayer

import ab.h_2

import model.PlayerConfig
import model.PlayerConstants

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

import ya.c_2

/**
 * map may be null, in which case config keeps its PlayerConfig defaults. ctx is kept for inflating
 * the layout and decides whether OrientationUtils is created.
 */
class PlayerController(map: Map<String, Any>?,ctx:Context?) {

    /**
     * Host-side callbacks: onStateChanged gets PlayerConstants.PLAY_STATE_* codes, and onProgress
     * gets the total first and the current position second, both in whole seconds.
     */
    interface PlayerListener {
        fun onStateChanged(state:Int)
        fun onProgress(total:Int,cur:Int)
    }

    /**
     * Bound by initPlayer to the video_player view when the mode is not SINGLE; stays null
     * otherwise.
     */
    private var landPlayer: CustomerLandPlayer? = null
    /**
     * Bound by initPlayer to the video_player view only when the mode is PlayerConfig.SINGLE.
     */
    private var singlePlayer: SampleCoverVideo? = null
    private var listener: PlayerListener? = null
    /**
     * Inflated with a null parent, so the host must fetch it through getRootView and attach it
     * itself.
     */
    private var rootView: View? = null
    private var detailView: View? = null
    /**
     * Created only in setupLandPlayer and only when context is non-null. The methods that use it
     * go through safe calls, so while it is null, toggleOrientation does nothing.
     */
    private var orientationUtils: OrientationUtils? = null
    /**
     * Filled from the constructor map before initPlayer runs; getConfig hands out this same
     * instance.
     */
    private var config = PlayerConfig()
    private var context: Context? = ctx

    /**
     * Attached to the land player's fullscreen button; the view parameter exists only to fit
     * View.OnClickListener.
     */
    private fun onFullscreenClick(view: View) {
        LogUtils.i("全屏显示")
        toggleOrientation()
    }

    /**
     * Registered with setOnFullScreenListener, so fullscreen requests from the land player take
     * the same orientation toggle as the button.
     */
    private fun onFullScreenToggled() {
        toggleOrientation()
    }

    /**
     * Only the land player wires this handler. Any isLand value other than 0 makes the press
     * toggle orientation, and only 0 sends PLAY_STATE_CLOSE. If orientationUtils is null, null !=
     * 0 holds, so the press goes to toggleOrientation, which then does nothing.
     */
    private fun onBackClick(view: View) {
        //竖屏时关闭播放器，否则退出全屏
        if (orientationUtils?.isLand != 0) {
            toggleOrientation()
        } else {
            listener?.onStateChanged(PlayerConstants.PLAY_STATE_CLOSE)
        }
    }

    /**
     * Public so the host can switch orientation as well; it delegates to resolveByClick and has no
     * effect while orientationUtils is null.
     */
    fun toggleOrientation(){
        orientationUtils?.resolveByClick()
    }

    fun getListener():PlayerListener?{
        return listener
    }

    fun getRootView():View?{
        return rootView
    }

    fun getConfig():PlayerConfig{
        return config
    }

    /**
     * Each value is turned into text with a string template and then parsed. Every numeric key
     * must therefore be present with integer text: a missing key yields "null", and toInt or
     * toLong throws NumberFormatException. A flag is true only when it parses to 1, so "1" gives
     * true while "0" or "2" give false. A missing title is stored as the text "null".
     */
    init {
        map?.let {
            config.setTitle("${it.get(PlayerConstants.TITLE)}")
            config.setOrientation("${it.get(PlayerConstants.ORIENTATION)}".toInt())
            config.setPos("${it.get(PlayerConstants.POS)}".toLong())
            config.setLooping("${it.get(PlayerConstants.LOOPING)}".toInt() == 1)
            config.setAutoStart("${it.get(PlayerConstants.AUTO_START)}".toInt() == 1)
            config.setSeekOnStart("${it.get(PlayerConstants.SEEK_ON_START)}".toInt() == 1)
            config.setStartAfterPrepared("${it.get(PlayerConstants.START_AFTER_PREPARED)}".toInt() == 1)
            config.setMobileTip("${it.get(PlayerConstants.MOBILE_TIP)}".toInt() == 1)
            config.setPlayerType("${it.get(PlayerConstants.PLAYER_TYPE)}")
            config.setMode("${it.get(PlayerConstants.MODE)}".toInt())
        }
        // Runs after the map is read because initPlayer branches on config.getMode() and the setup
        // methods read looping, start position and the URL from config.
        initPlayer()
    }

    /**
     * First sets the process-wide GSY play manager and cache manager to the Exo classes, so the
     * player built below uses them. Then it inflates one of two layouts and binds its video_player
     * view. Any mode other than PlayerConfig.SINGLE takes the land branch.
     */
    fun initPlayer(){
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        if(config.getMode()== PlayerConfig.SINGLE){
            rootView = View.inflate(context, R.layout.player_fragment_single_player,null)
            singlePlayer = rootView?.findViewById(R.id.video_player)
            setupSinglePlayer()
        }else{
            rootView = View.inflate(context, R.layout.player_fragment_land_player,null)
            landPlayer = rootView?.findViewById(R.id.video_player)
            setupLandPlayer()
        }
    }

    /**
     * Reads the land player's state when a land player exists and falls back to the single player
     * otherwise. With neither player, the state is null and the result is false. The
     * buffering-start state also counts as playing, so a stall still reads true.
     */
    fun isPlaying():Boolean{
        var playStatus = landPlayer?.currentState ?: singlePlayer?.currentState
        //播放中或缓冲中
        return playStatus == GSYVideoView.CURRENT_STATE_PLAYING ||
                playStatus == GSYVideoView.CURRENT_STATE_PLAYING_BUFFERING_START
    }

    /**
     * Releases whichever player exists and clears the views, context and listener. Any callback
     * that arrives afterwards reaches no listener.
     */
    fun onDestroy() {
        LogUtils.i("fragment_onDestroy,$this")
        landPlayer?.release()
        singlePlayer?.release()
        rootView = null
        detailView = null
        context = null
        listener = null
    }

    /**
     * Goes through currentPlayer so the player instance currently in use is the one paused; the
     * call on the missing player type is a no-op.
     */
    fun onPause() {
        LogUtils.i("fragment_onPause,$this")
        landPlayer?.currentPlayer?.onVideoPause()
        singlePlayer?.currentPlayer?.onVideoPause()
    }

    /**
     * Mirrors onPause, resuming through currentPlayer on whichever player exists.
     */
    fun onResume() {
        LogUtils.i("fragment_onResume,$this")
        landPlayer?.currentPlayer?.onVideoResume()
        singlePlayer?.currentPlayer?.onVideoResume()
    }

    /**
     * The position goes to whichever player exists; the other call is skipped by its safe call.
     */
    fun seekTo(position: Long){
        landPlayer?.seekTo(position)
        singlePlayer?.seekTo(position)
    }

    fun onStop() {
    }

    fun onStart() {

    }

    /**
     * Passes true to c_2.q().m only when mode is 0; any other value, such as 1, passes false, the
     * same value both setup methods pass before building.
     */
    fun setMuted(mode:Int){
        c_2.q().m(mode == 0)
    }

    fun setSource(url:String, pos: Long) {
    }

    /**
     * Replaces any earlier listener. Callbacks read the field when they fire, so a late listener
     * still gets the events that follow.
     */
    fun setListener(listener:PlayerListener) {
        this.listener = listener
    }

    /**
     * OrientationUtils is bound to ActivityUtils.getTopActivity(), not to context; context only
     * decides whether it is created.
     */
    fun setupLandPlayer(){
        if (context != null) {
            //外部辅助的旋转，帮助全屏
            orientationUtils = OrientationUtils(ActivityUtils.getTopActivity(), landPlayer)
        }

        // The button and the fullscreen listener both route to toggleOrientation, so each path
        // rotates through the same OrientationUtils.
        landPlayer?.fullscreenButton?.setOnClickListener(this::onFullscreenClick)
        landPlayer?.setOnFullScreenListener(this::onFullScreenToggled)


        c_2.q().m(false)

        // Null only if the land layout yielded no video_player view; then no options are applied
        // and playback is not started.
        if (landPlayer != null) {

            // Options are collected here and applied to landPlayer by the single build call below.
            // The URL also serves as the play tag, touch gestures and automatic rotation are off,
            // and config.getPos() is passed as the seek-on-start value.
            val gsyVideoOption = GSYVideoOptionBuilder()


            // Only the land player gets a back handler; setupSinglePlayer hides its back button
            // instead.
            landPlayer?.backButton?.setOnClickListener(this::onBackClick)


            //指定视频
            gsyVideoOption.setUrl(config.getPlayerUrl())
                    //非全屏的播放器也可以添加 title
                    .setVideoTitle("")
                    //是否可以滑动界面改变进度，音量，亮度
                    .setIsTouchWiget(false)
                    .setCacheWithPlay(true)
                    //是否旋转
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setPlayTag(
                            config.getPlayerUrl()
                    )
                    .setLooping(config.isLooping())
                    .setShowFullAnimation(true)
                    .setNeedLockFull(false)
                    .setPlayPosition(0)
                    .setStartAfterPrepared(config.isStartAfterPrepared())
                    .setSeekOnStart(
                            config.getPos()
                    )
                    .setLooping(config.isLooping())
                    .setVideoAllCallBack(object: h_2{
                        override fun n(url: String?, vararg objects: Any?) {
                        }

                        // Logs and reports PLAY_STATE_PAUSE to the host.
                        override fun w(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickStop,url=${config.getPlayerUrl()}")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_PAUSE)
                        }

                        // Reports PLAY_STATE_START, the same code that l and t send, so the host
                        // cannot tell these three events apart.
                        override fun q(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickStartIcon")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START)
                        }

                        override fun u(url: String?, vararg objects: Any?) {
                        }

                        override fun v(url: String?, vararg objects: Any?) {
                        }

                        override fun s(url: String?, vararg objects: Any?) {
                        }

                        // Reports PLAY_STATE_COMPLETE; p below only logs and sends no state.
                        override fun d(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onAutoComplete")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_COMPLETE)
                        }

                        override fun p(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_Complete")
                        }

                        override fun a(url: String?, vararg objects: Any?) {
                        }

                        override fun o(url: String?, vararg objects: Any?) {
                        }

                        override fun m(url: String?, vararg objects: Any?) {
                        }

                        override fun k(url: String?, vararg objects: Any?) {
                        }

                        override fun e(url: String?, vararg objects: Any?) {
                        }

                        // Sends PLAY_STATE_START_PREPARED, which comes before the START code that
                        // l sends.
                        override fun f(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onStartPrepared")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START_PREPARED)
                        }

                        override fun l(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onPrepared")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START)
                        }

                        // Only logs; no state code reaches the host for this event.
                        override fun h(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickStartError")
                        }

                        override fun b(url: String?, vararg objects: Any?) {
                        }

                        override fun c(url: String?, vararg objects: Any?) {
                        }

                        override fun j(url: String?, vararg objects: Any?) {
                        }

                        override fun r(url: String?, vararg objects: Any?) {
                        }

                        override fun i(url: String?, vararg objects: Any?) {
                        }

                        override fun t(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickResume")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START)
                        }

                        // Logs and reports PLAY_STATE_ERROR to the host.
                        override fun g(url: String?, vararg objects: Any?) {
                            LogUtils.i("onPlayError")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_ERROR)
                        }
                    })
                    .setGSYVideoProgressListener(object : GSYVideoProgressListener{
                        // Integer division by 1000 truncates the millisecond positions to whole
                        // seconds. For example, currentPosition 65,500 and duration 180,900 give
                        // cur 65 and total 180, passed as onProgress(180, 65).
                        override fun onProgress(
                                progress: Long,
                                secProgress: Long,
                                currentPosition: Long,
                                duration: Long
                        ) {
                            LogUtils.i("currentPosition=$currentPosition,duration=$duration")
                            val cur = (currentPosition/1000).toInt()
                            val total = (duration/1000).toInt()
                            LogUtils.i("cur=$cur,total=$total")
                            listener?.onProgress(total,cur)
                        }
                    })
                    .build(
                            landPlayer
                    )
            // Called after build so the player already carries the URL, options and callbacks;
            // whether it plays as soon as it is prepared follows config.isStartAfterPrepared
            // through the builder.
            landPlayer?.startPlayLogic()
        }
    }

    /**
     * Builds the same option set as setupLandPlayer with three differences: the back button is
     * hidden, no external OrientationUtils is made, and setNeedOrientationUtils(false) keeps the
     * player from creating its own. The callbacks map events to the same state codes as the land
     * player.
     */
    fun setupSinglePlayer() {
        c_2.q().m(false)
        if (singlePlayer != null) {
            val gsyVideoOption = GSYVideoOptionBuilder()
            // Hidden because no back handler is attached in this mode.
            singlePlayer?.backButton?.setVisibility(View.GONE)
            //指定视频
            gsyVideoOption.setUrl(config.getPlayerUrl())
                    //非全屏的播放器也可以添加 title
                    .setVideoTitle("")
                    //是否可以滑动界面改变进度，音量，亮度
                    .setIsTouchWiget(false)
                    .setCacheWithPlay(true)
                    //是否旋转
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setPlayTag(config.getPlayerUrl())
                    .setLooping(config.isLooping())
                    .setShowFullAnimation(true)
                    .setNeedLockFull(false)
                    .setPlayPosition(0)
                    .setNeedOrientationUtils(false)
                    .setStartAfterPrepared(config.isStartAfterPrepared())
                    .setSeekOnStart(
                            config.getPos()
                    )
                    .setLooping(config.isLooping())
                    .setVideoAllCallBack(object: h_2{
                        override fun n(url: String?, vararg objects: Any?) {
                        }

                        // Reports PLAY_STATE_PAUSE, as in the land player.
                        override fun w(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickStop,url=${config.getPlayerUrl()}")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_PAUSE)
                        }

                        override fun q(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickStartIcon")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START)
                        }

                        override fun u(url: String?, vararg objects: Any?) {
                        }

                        override fun v(url: String?, vararg objects: Any?) {
                        }

                        override fun s(url: String?, vararg objects: Any?) {
                        }

                        // Reports PLAY_STATE_COMPLETE; p only logs.
                        override fun d(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onAutoComplete")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_COMPLETE)
                        }

                        override fun p(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_Complete")
                        }

                        override fun a(url: String?, vararg objects: Any?) {
                        }

                        override fun o(url: String?, vararg objects: Any?) {
                        }

                        override fun m(url: String?, vararg objects: Any?) {
                        }

                        override fun k(url: String?, vararg objects: Any?) {
                        }

                        override fun e(url: String?, vararg objects: Any?) {
                        }

                        override fun f(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onStartPrepared")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START_PREPARED)
                        }

                        // Reports PLAY_STATE_START, the same code as q and t.
                        override fun l(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onPrepared")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START)
                        }

                        override fun h(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickStartError")
                        }

                        override fun b(url: String?, vararg objects: Any?) {
                        }

                        override fun c(url: String?, vararg objects: Any?) {
                        }

                        override fun j(url: String?, vararg objects: Any?) {
                        }

                        override fun r(url: String?, vararg objects: Any?) {
                        }

                        override fun i(url: String?, vararg objects: Any?) {
                        }

                        override fun t(url: String?, vararg objects: Any?) {
                            LogUtils.i("onVideo_onClickResume")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_START)
                        }

                        // Reports PLAY_STATE_ERROR to the host.
                        override fun g(url: String?, vararg objects: Any?) {
                            LogUtils.i("onPlayError")
                            listener?.onStateChanged(PlayerConstants.PLAY_STATE_ERROR)
                        }
                    })
                    .setGSYVideoProgressListener(object : GSYVideoProgressListener{
                        // Same whole-second truncation as the land player, with total passed
                        // before cur.
                        override fun onProgress(
                                progress: Long,
                                secProgress: Long,
                                currentPosition: Long,
                                duration: Long
                        ) {
                            LogUtils.i("currentPosition=$currentPosition,duration=$duration")
                            val cur = (currentPosition/1000).toInt()
                            val total = (duration/1000).toInt()
                            LogUtils.i("cur=$cur,total=$total")
                            listener?.onProgress(total,cur)
                        }
                    })
                    .build(
                            singlePlayer
                    )
            // Starts only after build has applied the options to singlePlayer.
            singlePlayer?.startPlayLogic()
        }
    }
}
