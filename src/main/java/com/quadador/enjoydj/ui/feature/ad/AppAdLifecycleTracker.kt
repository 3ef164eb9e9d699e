package com.quadador.enjoydj.ui.feature.ad

import android.os.SystemClock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App 生命周期全局事件总线。
 *
 * 统一向全应用广播三类事件：
 * - 前后台切换（冷启动 / 热启动）
 * - 用户主动交互（更新最近交互时间）
 * - 底部 Tab 切换
 */
object AppAdLifecycleTracker {
    /**
     * 前后台事件，id 由 Tracker 自身维护递增。
     */
    data class ForegroundEvent(
        val id: Long,
        val kind: ForegroundKind,
    )

    /**
     * 前后台事件类型。
     *
     * [Cold] 冷启动：首次进入前台。
     * [Hot]  热启动：此后每次回到前台。
     */
    enum class ForegroundKind {
        /**
         * Only the first notifyAppForeground call in the process yields Cold. Every later call
         * yields Hot.
         */
        Cold,
        Hot,
    }

    /**
     * Tab 切换事件，携带唯一 id（类似 [ForegroundEvent]）。
     */
    data class TabSwitchEvent(val id: Long)

    // #region 私有状态

    /** 最近一次前后台事件广播，replay=1 保证新订阅者也能消费到最后一次事件。 */
    private val _foregroundEvents = MutableSharedFlow<ForegroundEvent>(
        replay = 1,
        extraBufferCapacity = 1,
    )
    /**
     * Replay delivers the same event again to each new collector, so collectors should pass it
     * through tryConsumeForegroundEvent before acting.
     */
    val foregroundEvents: SharedFlow<ForegroundEvent> = _foregroundEvents.asSharedFlow()

    /**
     * 最后一次用户主动交互的 realtime 时间戳。
     *
     * 初始化为当前时间。
     * [notifyUserInteraction] 更新此值并将 [idleRewardArmed] 置为 true。
     */
    private val _lastInteractionElapsedRealtime = MutableStateFlow(SystemClock.elapsedRealtime())
    val lastInteractionElapsedRealtime: StateFlow<Long> = _lastInteractionElapsedRealtime.asStateFlow()

    /**
     * 闲置激励广告是否已解锁。
     *
     * 解锁：任何用户主动交互（[notifyUserInteraction] / [notifyTabSwitch]）。
     * 重置：App 回到前台或调用 [resetIdleRewardArmed]。
     */
    private val _idleRewardArmed = MutableStateFlow(false)
    val idleRewardArmed: StateFlow<Boolean> = _idleRewardArmed.asStateFlow()

    /**
     * Tab 切换事件广播，extraBufferCapacity=8。
     */
    private val _tabSwitchEvents = MutableSharedFlow<TabSwitchEvent>(
        replay = 0,
        extraBufferCapacity = 8,
    )
    /**
     * With no replay, tab switches emitted while nobody collects are lost. tryEmit also drops the
     * event when a slow collector already has 8 pending.
     */
    val tabSwitchEvents: SharedFlow<TabSwitchEvent> = _tabSwitchEvents.asSharedFlow()

    /**
     * 单调递增的事件 ID 生成器，由 Tracker 内部维护，前后台事件与 Tab 切换事件共用。
     */
    private var nextEventId: Long = 1L
    private var lastConsumedForegroundEventId: Long = 0L

    /** 是否曾经通知过前后台（区分冷启动与热启动的标杆）。 */
    private var hasForegroundedOnce = false

    /** 当前最新的前后台类型。 */
    private var currentForegroundKind: ForegroundKind? = null

    // #endregion

    // #region notify 接口

    fun notifyAppForeground() {
        val kind = if (hasForegroundedOnce) {
            ForegroundKind.Hot
        } else {
            hasForegroundedOnce = true
            ForegroundKind.Cold
        }
        currentForegroundKind = kind
        // Disarm before emitting, so collectors reacting to the event already see the reward
        // disarmed.
        _idleRewardArmed.value = false
        _foregroundEvents.tryEmit(ForegroundEvent(nextEventId++, kind))
    }

    fun notifyUserInteraction() {
        _lastInteractionElapsedRealtime.value = SystemClock.elapsedRealtime()
        _idleRewardArmed.value = true
    }

    fun notifyTabSwitch() {
        notifyUserInteraction()
        // Interaction is recorded first, so tab collectors already see the reward armed and the
        // fresh timestamp.
        _tabSwitchEvents.tryEmit(TabSwitchEvent(nextEventId++))
    }

    // #endregion

    // #region 消费判断接口

    /**
     * 是否为当前前后台事件的第一次消费。
     *
     * 利用 Tracker 自增 id 做去重，同一事件只会被消费一次。
     */
    fun tryConsumeForegroundEvent(event: ForegroundEvent): Boolean {
        // Replayed or older events are rejected. With last consumed 3, event 3 again returns false
        // and event 5 returns true.
        if (event.id <= lastConsumedForegroundEventId) return false
        lastConsumedForegroundEventId = event.id
        return true
    }

    fun currentForegroundKind(): ForegroundKind? = currentForegroundKind

    fun resetIdleRewardArmed() {
        _idleRewardArmed.value = false
    }

    // #endregion
}
