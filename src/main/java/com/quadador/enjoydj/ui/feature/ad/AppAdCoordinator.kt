/*
 * Sequences the app's full-screen ads (splash, interstitial and reward video) around app entry,
 * return to the foreground, the newbie red-packet dialog, tab switches and idle time. The entry,
 * foreground and idle flows go through runSerializedFlow, which holds one Mutex for the whole flow
 * and resets every shared flag when the flow ends. The tab-switch flow uses its own gate and
 * cooldown instead. Splash ads and the newbie dialog are published as Compose state together with
 * a token, and the flow suspends until the page layer calls completeSplash or completeNewbieDialog
 * with that token. Interstitials and reward videos are shown directly, through listeners that
 * resume the flow when the ad closes. Preloads run as async children and are used only if they
 * have already finished; otherwise the show helper loads the ad again on the spot.
 */
package com.quadador.enjoydj.ui.feature.ad

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.FragmentActivity
import com.quadador.enjoydj.sdk.ads.LoadedPangleFullScreenAd
import com.quadador.enjoydj.sdk.ads.LoadedPangleRewardAd
import com.quadador.enjoydj.sdk.ads.LoadedPangleSplashAd
import com.quadador.enjoydj.sdk.ads.PangleAdManager
import com.quadador.enjoydj.sdk.ads.PangleFullScreenListener
import com.quadador.enjoydj.sdk.ads.PangleRewardListener
import com.quadador.enjoydj.sdk.ads.PangleSplashAdRequest
import com.quadador.enjoydj.telemetry.DramaAdLifecycleReporter
import com.quadador.enjoydj.telemetry.dramaAdPlaceName
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// 启动广告流程协调器，负责冷启动、热启动、新人流程、Tab 切换插屏和闲置激励的广告顺序。
internal class AppAdCoordinator(context: Context) {
    // 持有 Application Context，避免绑定到页面对象。
    private val appContext = context.applicationContext

    // 广告开关和新人完成标记都从这里读取与写入。
    private val adRepository = AppAdRepository(appContext)

    // 广告生命周期统计上报。
    internal val adLifecycleReporter: DramaAdLifecycleReporter = DramaAdLifecycleReporter.from(appContext)

    // 流程锁，确保冷启动、热启动、新人流程和闲置激励不会并发执行。
    private val mutex = Mutex()

    // Tab 切换插屏单独的并发闸门，不占用全局流程锁。
    private val tabSwitchFlowGate = AtomicBoolean(false)

    // 上一次 Tab 切换插屏展示完成时的开机时间，用于 5 秒冷却。
    private val lastTabSwitchInterstitialElapsedRealtime = AtomicLong(0L)

    // 开屏和新人弹窗共用的 token 生成器。
    private var nextToken = 1L

    // 仍在等待开屏关闭的等待器，按 token 保存。
    private val splashCompletions = mutableMapOf<Long, CompletableDeferred<Unit>>()

    // 仍在等待新人弹窗动作的等待器，按 token 保存。
    private val newbieDialogCompletions = mutableMapOf<Long, CompletableDeferred<NewbieDialogAction>>()

    // 当前开屏广告请求，页面层观察后展示对应开屏。
    var splashRequest by mutableStateOf<SplashRequest?>(value = null)
        /**
         * Only the coordinator changes this value. The page layer observes it and answers by
         * calling completeSplash with the request's token.
         */
        private set

    // 当前新人红包弹窗请求。
    var newbieDialogRequest by mutableStateOf<NewbieDialogRequest?>(value = null)
        /**
         * The dialog's token comes from the same counter as splash tokens, so one token never
         * matches both a splash and a dialog.
         */
        private set

    // 是否有广告流程正在执行。
    var isRunning by mutableStateOf(value = false)
        /**
         * The tab-switch flow writes this flag as well as the serialized flows, so it reflects
         * whichever flow last changed it.
         */
        private set

    // 是否正在展示广告或新人弹窗。
    var isAdShowing by mutableStateOf(value = false)

    // 热启动广告加载中的透明占位是否可见。
    var hotStartLoadingVisible by mutableStateOf(value = false)
        /**
         * This is set to true only at the start of the foreground flow. It is cleared before the
         * hot-start ads are shown and again in runSerializedFlow's cleanup.
         */
        private set

    // 进入 App 时的广告流程，结束后通知页面展示内容层。
    suspend fun runWelcomeEntryFlow(
        activity: FragmentActivity,
        onFinished: () -> Unit
    ) = runSerializedFlow("welcome_entry") {
        // 先刷新广告总开关，未开启时直接跳过全部启动广告。
        val openAdState = adRepository.refreshOpenAdState()
        // When ads are off, onFinished runs at once, so the page shows its content without any ad
        // step.
        if (!openAdState.adsEnabled) {
            flowLog("广告总开关关闭：is_attribution!=1，跳过启动广告流程")
            onFinished()
            return@runSerializedFlow
        }
        // 已完成新人流程的用户走冷启动，否则走新人流程。
        if (openAdState.newbieCompleted) {
            // onFinished is passed down and called in the middle of the chosen flow, after both
            // splash ads, not when the flow ends.
            runColdStartFlow(activity, onFinished)
        } else {
            runNewbieFlow(activity, onFinished)
        }
    }

    // 回到前台时执行热启动广告流程。
    suspend fun runForegroundEntryFlow(activity: FragmentActivity) = runSerializedFlow("foreground_entry") {
        // 加载期间先显示透明占位。
        hotStartLoadingVisible = true
        // 回前台时重新读取广告总开关。
        val openAdState = adRepository.refreshOpenAdState()
        // On this early return the transparent placeholder stays up until runSerializedFlow's
        // finally block clears it.
        if (!openAdState.adsEnabled) {
            flowLog("\u9a9e\u57ae\u61a1\u93ac\u8bf2\u7d11\u934f\u51b2\u53e7\u95c2\ue168\u7d30is_attribution!=1\u951b\u5c83\u70e6\u6769\u56e9\u5139\u935a\ue21a\u59e9\u9a9e\u57ae\u61a1\u5a34\u4f7a\u25bc")
            return@runSerializedFlow
        }
        // runHotStartFlow hides the placeholder itself once its preloads finish or time out.
        runHotStartFlow(activity)
    }

    // 15 秒无操作时触发的激励视频，占用全局流程锁。
    suspend fun runIdleRewardFlow(activity: FragmentActivity) {
        // withLock suspends until any running serialized flow ends rather than skipping, so an
        // idle reward can start right after a launch flow finishes.
        runSerializedFlow("idle_reward") {
            if (!adRepository.areAdsEnabled()) {
                flowLog("广告总开关关闭：is_attribution!=1，跳过15秒无操作激励")
                return@runSerializedFlow
            }
            // 已有广告展示时不再叠加激励。
            if (isAdShowing) {
                flowLog("15秒无操作激励已取消：当前仍有广告展示中")
                return@runSerializedFlow
            }
            // The preload may return null; showRewardAd then makes one more load attempt. The
            // reward outcome is not used here.
            val rewardAd = preloadRewardAd(activity, "103973194", "idle_reward")
            showRewardAd(activity, "103973194", "idle_reward", rewardAd)
        }
    }

    // 底部 Tab 切换插屏，不使用全局流程锁，只用独立闸门和 5 秒冷却限制。
    suspend fun runTabSwitchInterstitialFlow(activity: FragmentActivity) {
        if (!adRepository.areAdsEnabled()) {
            flowLog("广告总开关关闭：is_attribution!=1，跳过Tab切换插屏")
            return
        }

        // 用开机时间计算冷却，不受系统时间调整影响。
        val now = SystemClock.elapsedRealtime()
        // lastShownAt starts at 0, so the first tab switch passes as soon as device uptime exceeds
        // the cooldown.
        val lastShownAt = lastTabSwitchInterstitialElapsedRealtime.get()
        val intervalDeltaMs = now - lastShownAt
        // Example with a 5000 ms cooldown: if the last ad closed at 100000 and now is 103000, the
        // delta is 3000, the call is skipped and the log reports 2000 ms remaining.
        if (intervalDeltaMs < TAB_SWITCH_INTERSTITIAL_COOLDOWN_MS) {
            flowLog("Tab切换插屏已冻结跳过：广告位=103973570，剩余冷却=${TAB_SWITCH_INTERSTITIAL_COOLDOWN_MS - intervalDeltaMs}ms")
            return
        }

        // 同一时间只允许一个 Tab 切换插屏流程。
        if (!tabSwitchFlowGate.compareAndSet(false, true)) {
            flowLog("Tab切换插屏放弃执行：当前有广告流程进行中")
            return
        }

        flowLog("流程开始：Tab切换插屏")
        isRunning = true
        try {
            // An ad from a serialized flow may still be on screen, because this flow does not take
            // the mutex.
            if (!isAdShowing) {
                // 预加载失败时按空广告继续，由展示入口现场加载。
                val tabSwitchInterstitialAd = runCatching {
                    preloadInterstitialAd(activity, "103973570", "tab_switch_interstitial")
                }.getOrNull()
                // showInterstitialAd suspends until the ad closes. If neither the preload nor its
                // own on-the-spot load yields an ad, it returns without showing anything.
                showInterstitialAd(activity, "103973570", "tab_switch_interstitial", tabSwitchInterstitialAd)
                // Because the timestamp is taken after the close, the cooldown is measured from
                // when the ad closed. It is also set when no ad could be loaded, but not when an
                // exception reaches the catch block.
                lastTabSwitchInterstitialElapsedRealtime.set(
                    SystemClock.elapsedRealtime()
                )
            } else {
                flowLog("Tab切换插屏放弃执行：当前广告仍在展示中")
            }
        } catch (error: Throwable) {
            flowWarn("Tab切换插屏流程异常", error)
        } finally {
            // 结束时只清掉本流程的运行标记并放开闸门，不动其他流程的广告状态。
            isRunning = false
            flowLog("流程结束：Tab切换插屏")
            // The gate is released last, so a new tab flow cannot start before this one has ended.
            tabSwitchFlowGate.set(false)
        }
    }

    // 串行执行广告流程，异常只记录日志，结束时统一清理广告状态。
    private suspend fun runSerializedFlow(name: String, block: suspend () -> Unit) {
        // Holding the lock across the whole block keeps two flows from publishing splash or dialog
        // requests at the same time.
        mutex.withLock {
            flowLog("流程开始：${flowDisplayName(name)}")
            isRunning = true
            try {
                // Exceptions from the block are logged and not rethrown, so callers of the public
                // flow methods never see them.
                block()
            } catch (error: Throwable) {
                flowWarn("流程异常：${flowDisplayName(name)}", error)
            } finally {
                // This cleanup runs on success, early return and failure alike, so no splash or
                // dialog request stays published after its flow ends.
                splashRequest = null
                newbieDialogRequest = null
                // Waiters are dropped without being completed. A later completeSplash or
                // completeNewbieDialog for an old token finds no request and returns.
                splashCompletions.clear()
                newbieDialogCompletions.clear()
                isAdShowing = false
                hotStartLoadingVisible = false
                isRunning = false
                flowLog("流程结束：${flowDisplayName(name)}")
            }
        }
    }

    // 新人流程：两个开屏、插屏、新人弹窗，按用户动作展示激励或插屏，最后以插屏结束。
    private suspend fun runNewbieFlow(activity: FragmentActivity, onDialogReady: () -> Unit) = coroutineScope {
        flowLog("开始执行：新人广告流程")
        // 第二个开屏和弹窗前插屏提前预加载。
        val preloadedSplash2Async = async {
            runCatching { preloadSplashAd("103973566", "newbie_splash_2") }.getOrNull()
        }
        val preloadedPreDialogInterstitialAsync = async {
            preloadInterstitialAd(activity, "103975616", "newbie_pre_dialog_interstitial")
        }
        // The first splash loads in the foreground while the second splash and the pre-dialog
        // interstitial load in parallel.
        val splash1Ad = runCatching { preloadSplashAd("103975087", "newbie_splash_1") }.getOrNull()
        // 开屏关闭回调通过 token 唤醒后才继续下一个节点。
        showSplashAd("103975087", "newbie_splash_1", splash1Ad)

        // This uses await rather than takeCompletedOrNull, so the flow waits for the second splash
        // load to finish before showing it.
        val splash2Ad = preloadedSplash2Async.await()
        showSplashAd("103973566", "newbie_splash_2", splash2Ad)

        // The page is released after both splashes, so the dialog and the ads that follow appear
        // over the content.
        onDialogReady()
        // This does not wait. If the preload is still running the result is null,
        // showInterstitialAd loads a fresh ad, and the original load keeps running inside the
        // scope.
        val preDialogInterstitialAd = takeCompletedOrNull(
            deferred = preloadedPreDialogInterstitialAsync,
            label = "newbie_pre_dialog_interstitial",
            codeId = "103975616",
            adType = "插屏广告"
        )
        showInterstitialAd(activity, "103975616", "newbie_pre_dialog_interstitial", preDialogInterstitialAd)

        // 弹窗之后要用到的激励和插屏同时开始预加载。
        val preparedRewardAsync = async { preloadRewardAd(activity, "103974057", "newbie_reward") }
        // Both reward preloads use the same placement. Two separate ads are needed because one is
        // shown automatically and one is shown after Claim.
        val preActionRewardAsync = async { preloadRewardAd(activity, "103974057", "newbie_dialog_auto_reward") }
        // This single preload serves both the Close path and the exit after Claim, and only one of
        // the two paths ever runs.
        val closeExitInterstitialAsync = async {
            preloadInterstitialAd(activity, "103974994", "newbie_close_interstitial")
        }
        val preActionInterstitialAsync = async {
            preloadInterstitialAd(activity, "103975616", "newbie_dialog_auto_interstitial")
        }

        flowLog("\u93c2\u7248\u589c\u5a34\u4f7a\u25bc\u6769\u6d98\u53c6\u942d\ue15e\u58bd\u9a9e\u57ae\u6e80\u6924\u7889\u7d1d\u9351\u55d7\ue62c\u705e\u66e0\u305a\u93c2\u9881\u6c49\u7ec2\u5fd3\u57c4\u5bee\u572d\u7365")
        // showNewbieDialog does not suspend, so the automatic reward and interstitial below are
        // shown while the dialog is up.
        val dialogToken = showNewbieDialog()

        // 弹窗出现后自动展示一个激励和一个插屏。
        val preparedRewardAd = takeCompletedOrNull(
            deferred = preActionRewardAsync,
            label = "newbie_dialog_auto_reward",
            codeId = "103974057",
            adType = "激励视频"
        )
        // The automatic reward's outcome is ignored; only the reward shown after Claim decides
        // whether the completion mark is written.
        showRewardAd(activity, "103974057", "newbie_dialog_auto_reward", preparedRewardAd)

        val preparedInterstitialAd = takeCompletedOrNull(
            deferred = preActionInterstitialAsync,
            label = "newbie_dialog_auto_interstitial",
            codeId = "103975616",
            adType = "插屏广告"
        )
        showInterstitialAd(activity, "103975616", "newbie_dialog_auto_interstitial", preparedInterstitialAd)

        // If the user tapped during the automatic ads, the waiter is already completed and await
        // returns at once.
        val dialogAction = awaitNewbieDialogAction(dialogToken)
        // The Close branch returns from coroutineScope, so rewardResult only ever holds the
        // outcome of the Claim reward.
        val rewardResult = when (dialogAction) {
            NewbieDialogAction.Close -> {
                flowLog("新人红包弹窗：用户点击关闭")
                // 点击关闭只展示一个插屏后结束流程，不写完成标记。
                val closeInterstitialAd = takeCompletedOrNull(
                    deferred = closeExitInterstitialAsync,
                    label = "newbie_close_interstitial",
                    codeId = "103974994",
                    adType = "插屏广告"
                )
                showInterstitialAd(activity, "103974994", "newbie_close_interstitial", closeInterstitialAd)
                // Returning here skips the completion mark, so the next entry runs the newbie flow
                // again.
                return@coroutineScope
            }
            NewbieDialogAction.Claim -> {
                flowLog("新人红包弹窗：用户点击领取")
                val rewardAd = takeCompletedOrNull(
                    deferred = preparedRewardAsync,
                    label = "newbie_reward",
                    codeId = "103974057",
                    adType = "激励视频"
                )
                showRewardAd(activity, "103974057", "newbie_reward", rewardAd)
            }
        }

        // The mark is written when the reward was granted or the result is Completed. A video that
        // played to the end with failed verification is Completed and is marked; a load failure,
        // which gives Failed and false, is not.
        if (!rewardResult.rewardGranted && rewardResult.result != RewardResult.Completed) {
            // 激励未完成时不写完成标记，但仍继续展示退出插屏。
            flowLog("新人激励视频未完整完成：结果=${rewardResultDisplayName(rewardResult.result)}")
        } else {
            // 激励完成后写入新人流程完成标记。
            adRepository.markNewbieFlowCompleted()
        }

        // Only the Claim path reaches this point, so the close/exit preload is used at most once.
        val exitInterstitialAd = takeCompletedOrNull(
            deferred = closeExitInterstitialAsync,
            label = "newbie_reward_exit_interstitial",
            codeId = "103974994",
            adType = "插屏广告"
        )
        showInterstitialAd(activity, "103974994", "newbie_reward_exit_interstitial", exitInterstitialAd)
    }

    // 冷启动流程：两个开屏、一个激励视频和两个插屏。
    private suspend fun runColdStartFlow(activity: FragmentActivity, onContentReady: () -> Unit) = coroutineScope {
        // Example of the order: splash 1, splash 2, content released, reward, interstitial 1,
        // interstitial 2. Each step waits for the previous ad to close.
        flowLog("开始执行：冷启动广告流程")
        // 第二个开屏和激励提前预加载。
        val preloadedSplash2Async = async {
            runCatching { preloadSplashAd("103973566", "cold_splash_2") }.getOrNull()
        }
        // The reward preload starts before splash 1 is even loaded, giving it the time both
        // splashes are on screen to finish.
        val preparedRewardAsync = async { preloadRewardAd(activity, "103973194", "cold_reward") }
        // 第一个开屏预加载失败时按空广告继续。
        val splash1Ad = runCatching { preloadSplashAd("103975088", "cold_splash_1") }.getOrNull()
        showSplashAd("103975088", "cold_splash_1", splash1Ad)

        // As in the newbie flow, the second splash is awaited, not taken only if it has already
        // finished.
        val splash2Ad = preloadedSplash2Async.await()
        showSplashAd("103973566", "cold_splash_2", splash2Ad)
        onContentReady()

        // If the reward is still loading when content is released, showRewardAd loads a new ad.
        val rewardAd = takeCompletedOrNull(
            deferred = preparedRewardAsync,
            label = "cold_reward",
            codeId = "103973194",
            adType = "激励视频"
        )
        showRewardAd(activity, "103973194", "cold_reward", rewardAd)

        // 激励结束后预加载第二个插屏，同时加载并展示第一个插屏。
        val preparedSecondInterstitialDeferred =
            async { preloadInterstitialAd(activity, "103975617", "cold_interstitial_2") }
        // Interstitial 1 is loaded in the foreground, so the second load overlaps with loading and
        // showing the first.
        val firstInterstitialAd = runCatching { preloadInterstitialAd(activity, "103973569", "cold_interstitial_1") }.getOrNull()
        showInterstitialAd(activity, "103973569", "cold_interstitial_1", firstInterstitialAd)

        // Interstitial 2 has had the whole display time of interstitial 1 to finish loading.
        val secondInterstitialAd = takeCompletedOrNull(
            deferred = preparedSecondInterstitialDeferred,
            label = "cold_interstitial_2",
            codeId = "103975617",
            adType = "插屏广告"
        )
        showInterstitialAd(activity, "103975617", "cold_interstitial_2", secondInterstitialAd)
    }

    // 热启动流程：并发预加载开屏和两个插屏，最多等待 15 秒后按顺序展示。
    private suspend fun runHotStartFlow(activity: FragmentActivity) = coroutineScope {
        flowLog("开始执行：热启动广告流程")
        // The splash and the two interstitials load in parallel while the transparent placeholder
        // is visible.
        val preloadedHotSplashAsync = async {
            runCatching { preloadSplashAd("103973566", "hot_splash_1") }.getOrNull()
        }
        val hotInterstitialAsync = async { preloadInterstitialAd(activity, "103974994", "hot_interstitial_1") }
        val hotInterstitial2Async = async { preloadInterstitialAd(activity, "103974994", "hot_interstitial_2") }

        // 成功或超时都继续进入展示判断。
        withTimeoutOrNull(HOT_START_LOADING_MAX_SHOW_MS) {
            // A timeout cancels only this wait. The three loads belong to the enclosing scope and
            // keep running, so a load that finishes later is simply taken as null below.
            awaitAll(preloadedHotSplashAsync, hotInterstitialAsync, hotInterstitial2Async)
        }
        // 展示前关闭透明占位，避免挡住广告。
        hotStartLoadingVisible = false

        // A splash that is still loading is passed on as null, and the request then carries no
        // preloaded ad.
        val splashAd = takeCompletedOrNull(
            deferred = preloadedHotSplashAsync,
            label = "hot_splash_1",
            codeId = "103973566",
            adType = "开屏广告"
        )
        // As in the other flows, this suspends until the page calls completeSplash with this
        // request's token.
        showSplashAd("103973566", "hot_splash_1", splashAd)

        val hotInterstitial1Ad = takeCompletedOrNull(
            deferred = hotInterstitialAsync,
            label = "hot_interstitial_1",
            codeId = "103974994",
            adType = "插屏广告"
        )
        // Both hot interstitials use the same placement but come from separate loads with separate
        // lifecycle sessions.
        showInterstitialAd(activity, "103974994", "hot_interstitial_1", hotInterstitial1Ad)

        val hotInterstitial2Ad = takeCompletedOrNull(
            deferred = hotInterstitial2Async,
            label = "hot_interstitial_2",
            codeId = "103974994",
            adType = "插屏广告"
        )
        showInterstitialAd(activity, "103974994", "hot_interstitial_2", hotInterstitial2Ad)
    }

    // 只返回已完成且非空的预加载结果；未完成、失败或为空时返回 null，由展示入口现场加载。
    private fun <T> takeCompletedOrNull(
        deferred: Deferred<T?>,
        label: String,
        codeId: String,
        adType: String
    ): T? {
        // An unfinished deferred is logged here and then makes getCompleted throw, so one call
        // logs three messages: not finished, result unusable, result empty.
        if (!deferred.isCompleted) {
            flowLog("${adType} 预加载尚未完成，改为现场加载：节点=${stepDisplayName(label)}，广告位=${codeId}")
        }
        // getCompleted rethrows the preload's own exception when it failed; runCatching turns both
        // cases into null.
        val completed = runCatching { deferred.getCompleted() }
            .onFailure { error ->
                flowWarn("${adType} 预加载结果不可用：节点=${stepDisplayName(label)}，广告位=${codeId}", error)
            }
            .getOrNull()
        // A deferred that completed with null, such as an interstitial timeout, is logged only at
        // this step.
        if (completed == null) {
            flowLog("${adType} 预加载结果为空，改为现场加载：节点=${stepDisplayName(label)}，广告位=${codeId}")
        }
        return completed
    }

    // 发布开屏请求并挂起，直到页面层按 token 调用 completeSplash。
    private suspend fun showSplashAd(
        codeId: String,
        label: String,
        preloadedAd: LoadedPangleSplashAd? = null
    ) {
        val completion = CompletableDeferred<Unit>()
        // Tokens increase across flows and are never reset. Example: splash 1 gets 1, splash 2
        // gets 2, and the dialog then gets 3.
        val token = nextToken
        nextToken += 1
        // The waiter is stored before the request is published, so a close reported right after
        // publication still finds it.
        splashCompletions[token] = completion
        isAdShowing = true
        splashRequest = SplashRequest(token, codeId, label, preloadedAd)
        flowLog("请求开屏广告：节点=${stepDisplayName(label)}，广告位=${codeId}，预加载=${preloadedAd?.let { "是" } ?: "否"}，token=${token}")
        flowLog("开屏广告开始等待关闭回调：节点=${stepDisplayName(label)}，广告位=${codeId}，token=${token}")
        // There is no timeout, so the flow, together with the mutex it holds, stays suspended
        // until completeSplash runs with this token.
        completion.await()
        flowLog("开屏广告已放行下一个节点：节点=${stepDisplayName(label)}，广告位=${codeId}，token=${token}")
    }

    // 页面层在开屏结束时调用；只有 token 与当前请求一致时才清理状态并唤醒等待中的流程。
    fun completeSplash(token: Long, reason: String) {
        // Stale or repeated calls are ignored. Example: while token 2 is current, a late call for
        // token 1 fails the match and changes nothing.
        val request = splashRequest ?: return
        if (request.token != token) {
            return
        }
        // remove returns null if cleanup has already cleared the map, and the log then reports
        // that no waiter was found.
        val completion = splashCompletions.remove(token)
        flowLog("开屏广告结束：节点=${stepDisplayName(request.label)}，广告位=${request.codeId}，原因=${splashReasonDisplayName(reason)}，token=${token}，找到等待器=${completion != null}")
        splashRequest = null
        isAdShowing = false
        // complete returns false when the waiter was already completed; the result is only logged.
        val completed = completion?.complete(Unit) ?: false
        flowLog("开屏广告完成信号已发送：节点=${stepDisplayName(request.label)}，广告位=${request.codeId}，token=${token}，发送结果=${completed}")
    }

    // 发布新人弹窗请求并登记等待器，返回该弹窗的 token。
    private fun showNewbieDialog(): Long {
        // This publishes the request and returns at once; the caller waits later through
        // awaitNewbieDialogAction.
        val completion = CompletableDeferred<NewbieDialogAction>()
        val token = nextToken
        nextToken += 1
        newbieDialogCompletions[token] = completion
        newbieDialogRequest = NewbieDialogRequest(token = token)
        isAdShowing = true
        return token
    }

    // 等待弹窗动作；找不到等待器时按关闭处理。
    private suspend fun awaitNewbieDialogAction(token: Long): NewbieDialogAction {
        // If runSerializedFlow's cleanup has removed the waiter, the flow continues as if the user
        // had closed the dialog.
        return newbieDialogCompletions[token]?.await() ?: NewbieDialogAction.Close
    }

    // 页面层在用户点击领取或关闭后调用，清理弹窗状态并唤醒等待中的流程。
    fun completeNewbieDialog(token: Long, action: NewbieDialogAction) {
        // The same token check as completeSplash applies, so after the first accepted call a
        // second one finds no request.
        val request = newbieDialogRequest ?: return
        if (request.token != token) {
            return
        }
        flowLog("新人红包弹窗操作完成：动作=${newbieActionDisplayName(action)}")
        newbieDialogRequest = null
        isAdShowing = false
        // The waiter stays in the map until the flow awaits it, so a tap made while the auto ads
        // run is kept. A repeated call finds no request and does nothing.
        newbieDialogCompletions[token]?.complete(action)
    }

    // 在主线程展示插屏并等待关闭；没有预加载结果时现场加载。
    private suspend fun showInterstitialAd(
        activity: FragmentActivity,
        codeId: String,
        label: String,
        preloadedAd: LoadedPangleFullScreenAd? = null
    ): Unit = withContext(Dispatchers.Main.immediate) {
        // The fallback load is bounded by the same timeout as a preload. A null result shows
        // nothing, and the function returns without suspending further.
        val interstitialAd = preloadedAd ?: preloadInterstitialAd(activity, codeId, label)
        if (interstitialAd != null) {
            waitForInterstitialClose(activity, interstitialAd, label, codeId)
        }
    }

    // 展示插屏并挂起到关闭回调。
    internal suspend fun waitForInterstitialClose(
        activity: FragmentActivity,
        loadedInterstitialAd: LoadedPangleFullScreenAd,
        label: String,
        codeId: String
    ) {
        // No timeout is applied; the caller stays suspended until the ad reports onClose.
        val completion = CompletableDeferred<Unit>()
        val resolved = AtomicBoolean(false)
        loadedInterstitialAd.show(activity, object : PangleFullScreenListener {
            // This sets isAdShowing again, because a newbie dialog action may have cleared it
            // while the auto interstitial was loading.
            override fun onShow(loadedAd: LoadedPangleFullScreenAd) {
                isAdShowing = true
                adLifecycleReporter.markShow(loadedAd)
                flowLog("插屏广告展示：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }

            override fun onClick(loadedAd: LoadedPangleFullScreenAd) {
                adLifecycleReporter.markClick(loadedAd)
                flowLog("插屏广告点击：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }

            override fun onClose(loadedAd: LoadedPangleFullScreenAd) {
                // resolved makes only the first onClose clear the flag, report the close and
                // resume the flow; later calls return here.
                if (!resolved.compareAndSet(false, true)) {
                    return
                }
                isAdShowing = false
                adLifecycleReporter.markClose(loadedAd)
                flowLog("插屏广告关闭：节点=${stepDisplayName(label)}，广告位=${codeId}")
                completion.complete(Unit)
            }

            override fun onVideoComplete(loadedAd: LoadedPangleFullScreenAd) {
                adLifecycleReporter.markCustom(loadedAd, "video_complete")
                flowLog("插屏广告播放完成：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }

            // A skip only records an event; the flow still resumes only on onClose.
            override fun onSkipped(loadedAd: LoadedPangleFullScreenAd) {
                adLifecycleReporter.markCustom(loadedAd, "skipped")
                flowLog("插屏广告被跳过：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }
        })
        completion.await()
    }

    // 在主线程展示激励视频并返回结果；没有预加载结果时现场加载。
    private suspend fun showRewardAd(
        activity: FragmentActivity,
        codeId: String,
        label: String,
        preloadedAd: LoadedPangleRewardAd? = null
    ): RewardOutcome = withContext(Dispatchers.Main.immediate) {
        // Without an ad, the result is Failed with no reward, and nothing is shown.
        val rewardAd = preloadedAd ?: preloadRewardAd(activity, codeId, label)
        if (rewardAd != null) {
            waitForRewardResult(activity, rewardAd, label, codeId)
        } else {
            RewardOutcome(RewardResult.Failed, false)
        }
    }

    // 预加载开屏广告，并把广告对象绑定到统计会话。
    internal suspend fun preloadSplashAd(codeId: String, label: String): LoadedPangleSplashAd {
        // This has no timeout or null handling of its own; load errors propagate, which is why the
        // callers wrap it in runCatching.
        val adPlaceData = buildAdPlaceData(label = label, source = "app_flow")
        val adLifecycleSession = adLifecycleReporter.createSession(
            placementId = codeId,
            adType = "splash",
            placeId = dramaAdPlaceName(codeId),
            placeData = adPlaceData
        )
        val (widthPx, heightPx) = splashRequestSizePx(appContext)
        flowLog("开始预加载开屏广告：广告位=${codeId}")
        flowLog("开屏广告请求尺寸：广告位=${codeId}，widthPx=${widthPx}，heightPx=${heightPx}")
        return withContext(Dispatchers.Main.immediate) {
            val adSlot = PangleSplashAdRequest(codeId, 5000, widthPx, heightPx)
            // The session is bound and marked as filled only when load returns an ad, so a failed
            // load leaves the session without a fill mark.
            PangleAdManager.from(appContext).splash.load(adSlot, appContext).also { loadedSplashAd ->
                adLifecycleReporter.bind(loadedSplashAd, adLifecycleSession)
                adLifecycleReporter.markFill(adLifecycleSession)
            }
        }
    }

    // 预加载插屏广告，5 秒内未加载成功返回 null。
    internal suspend fun preloadInterstitialAd(
        activity: FragmentActivity,
        codeId: String,
        label: String
    ): LoadedPangleFullScreenAd? {
        // Each call creates its own lifecycle session, so a fallback load in showInterstitialAd is
        // reported separately from the preload it replaces.
        flowLog("开始预加载插屏广告：广告位=${codeId}")
        val adPlaceData = buildAdPlaceData(label = label, source = "app_flow")
        val adLifecycleSession = adLifecycleReporter.createSession(
            placementId = codeId,
            adType = "insert",
            placeId = dramaAdPlaceName(codeId),
            placeData = adPlaceData
        )
        // A null result covers both a timeout and a load that failed. The two cases are logged the
        // same way; a failed load was already reported, so only a timeout is reported here.
        return withTimeoutOrNull(INTERSTITIAL_LOAD_TIMEOUT_MS) {
            // Hitting the timeout cancels the load running inside this block and yields null.
            preloadInterstitialAdOnMain(activity, codeId, this@AppAdCoordinator, adLifecycleSession)
        }.also { loadedInterstitialAd ->
            if (loadedInterstitialAd == null) {
                if (adLifecycleSession.failTime == null) {
                    adLifecycleReporter.markFail(adLifecycleSession, errorMessage = "load_timeout")
                }
                flowWarn("插屏广告预加载超时或失败：广告位=${codeId}")
            }
        }
    }

    // 预加载激励视频，5 秒内未加载成功返回 null。
    internal suspend fun preloadRewardAd(
        activity: FragmentActivity,
        codeId: String,
        label: String
    ): LoadedPangleRewardAd? {
        // Here a timeout is only logged; unlike the interstitial path, this method records no fail
        // mark.
        flowLog("开始预加载激励视频：广告位=${codeId}")
        val adPlaceData = buildAdPlaceData(label = label, source = "app_flow")
        val adLifecycleSession = adLifecycleReporter.createSession(
            placementId = codeId,
            adType = "reward",
            placeId = dramaAdPlaceName(codeId),
            placeData = adPlaceData
        )
        // The load runs inside withTimeoutOrNull, so a slow load is cancelled and returns null
        // instead of holding up the flow.
        return withTimeoutOrNull(REWARD_LOAD_TIMEOUT_MS) { preloadRewardAdOnMain(activity, codeId, this@AppAdCoordinator, adLifecycleSession) }
            .also { loadedRewardAd ->
                if (loadedRewardAd == null) {
                    flowWarn("激励视频预加载超时或失败：广告位=${codeId}")
                }
            }
    }

    // 展示激励视频并挂起到关闭、跳过或播放异常回调，返回结果和是否发奖。
    internal suspend fun waitForRewardResult(
        activity: FragmentActivity,
        loadedRewardAd: LoadedPangleRewardAd,
        label: String,
        codeId: String
    ): RewardOutcome {
        // videoCompleted and rewardGranted are captured by the listener, and its callbacks only
        // ever set them to true.
        val completion = CompletableDeferred<RewardOutcome>()
        val resolved = AtomicBoolean(false)
        var videoCompleted = false
        var rewardGranted = false
        loadedRewardAd.show(activity, object : PangleRewardListener {
            override fun onShow(loadedAd: LoadedPangleRewardAd) {
                adLifecycleReporter.markShow(loadedAd)
                isAdShowing = true
                flowLog("激励视频展示：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }

            override fun onClick(loadedAd: LoadedPangleRewardAd) {
                adLifecycleReporter.markClick(loadedAd)
                flowLog("激励视频点击：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }

            // The close is reported before the resolved check, so it is still recorded after a
            // skip or video error has already ended the wait.
            override fun onClose(loadedAd: LoadedPangleRewardAd) {
                adLifecycleReporter.markClose(loadedAd)
                if (!resolved.compareAndSet(false, true)) {
                    return
                }
                isAdShowing = false
                // Example: onVideoComplete fires, then onRewardVerify fails, then onClose; this
                // gives Completed with rewardGranted false.
                val outcome = RewardOutcome(
                    result = when {
                        // 播放完成或奖励有效即视为完成。
                        videoCompleted || rewardGranted -> RewardResult.Completed
                        else -> RewardResult.Incomplete
                    },
                    rewardGranted = rewardGranted
                )
                flowLog("激励视频关闭：节点=${stepDisplayName(label)}，广告位=${codeId}，结果=${rewardResultDisplayName(outcome.result)}")
                completion.complete(outcome)
            }

            override fun onVideoComplete(loadedAd: LoadedPangleRewardAd) {
                adLifecycleReporter.markCustom(loadedAd, "video_complete")
                videoCompleted = true
                flowLog("激励视频完整播放完成：节点=${stepDisplayName(label)}，广告位=${codeId}")
            }

            override fun onRewardVerify(
                loadedAd: LoadedPangleRewardAd,
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                // Either onRewardVerify or onRewardArrived can grant the reward; a later invalid
                // callback does not revoke it.
                if (rewardVerify) {
                    rewardGranted = true
                }
                adLifecycleReporter.markCustom(loadedAd, if (rewardVerify) "reward_verify_success" else "reward_verify_fail")
                flowLog("激励视频奖励校验：节点=${stepDisplayName(label)}，广告位=${codeId}，是否通过=${if (rewardVerify) "是" else "否"}，奖励=${rewardAmount}${rewardName ?: ""}")
            }

            override fun onRewardArrived(
                loadedAd: LoadedPangleRewardAd,
                rewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                if (rewardValid) {
                    rewardGranted = true
                }
                adLifecycleReporter.markCustom(loadedAd, if (rewardValid) "reward_arrived_success" else "reward_arrived_invalid")
                flowLog("激励视频奖励到账：节点=${stepDisplayName(label)}，广告位=${codeId}，是否有效=${if (rewardValid) "是" else "否"}，奖励类型=${rewardType}")
            }

            // The failure is reported before the resolved check, so it is recorded even when the
            // wait has already ended.
            override fun onVideoError(loadedAd: LoadedPangleRewardAd) {
                // 播放异常按失败结果结束等待。
                adLifecycleReporter.markFail(loadedAd, errorMessage = "video_error")
                if (!resolved.compareAndSet(false, true)) {
                    return
                }
                isAdShowing = false
                flowWarn("激励视频播放异常：节点=${stepDisplayName(label)}，广告位=${codeId}")
                // The result is Failed even if a reward was granted earlier; the rewardGranted
                // flag still carries that grant.
                completion.complete(RewardOutcome(RewardResult.Failed, rewardGranted))
            }

            override fun onSkipped(loadedAd: LoadedPangleRewardAd) {
                adLifecycleReporter.markCustom(loadedAd, "skipped")
                if (!resolved.compareAndSet(false, true)) {
                    return
                }
                isAdShowing = false
                flowLog("激励视频被跳过：节点=${stepDisplayName(label)}，广告位=${codeId}")
                // A skip after the video finished or the reward was granted still counts as
                // Completed.
                val result = if (videoCompleted || rewardGranted) RewardResult.Completed else RewardResult.Incomplete
                completion.complete(RewardOutcome(result, rewardGranted))
            }
        })
        // This suspends until the first of onClose, onVideoError or onSkipped resolves the
        // outcome.
        return completion.await()
    }
}
