// Stand-in for the DJX content SDK (not on any registry): plain feed and drama-detail widgets that show which drama and episode would play (no video) and drive the listeners.
package com.bytedance.sdk.djx

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import kotlin.math.abs

internal object DJXWidgetFactory : IDJXWidgetFactory {
    override fun createDraw(params: DJXWidgetDrawParams): IDJXWidget =
        DJXFragmentWidget(DJXDrawFragment().apply { this.params = params })

    override fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget =
        DJXFragmentWidget(DJXDramaDetailFragment.newInstance(params))
}

internal class DJXFragmentWidget(override val fragment: DJXWidgetFragment) : IDJXWidget {
    override fun destroy() = fragment.release()

    override fun setCurrentPage(page: Int) = fragment.showPage(page)
}

/** Base of both widget fragments: a black page with a centre "screen" text and the favourite button. */
abstract class DJXWidgetFragment : Fragment() {
    protected var root: FrameLayout? = null
    protected var screen: TextView? = null
    protected var favorButton: TextView? = null

    /** Shows a 0-based page, or keeps it for when the view is made. */
    internal abstract fun showPage(page: Int)

    internal open fun release() = Unit

    protected abstract fun currentDrama(): DJXDrama?

    protected fun buildRoot(): FrameLayout {
        val context = requireContext()
        return FrameLayout(context).apply {
            setBackgroundColor(Color.BLACK)
            screen = label(Gravity.CENTER).also { addView(it, FrameLayout.LayoutParams(MATCH, MATCH)) }
            favorButton = label(Gravity.CENTER).apply {
                id = resources.getIdentifier("djx_btn_draw_favor", "id", context.packageName)
                    .takeIf { it != 0 } ?: View.generateViewId()
                setPadding(dp(12), dp(8), dp(12), dp(8))
                setOnClickListener { toggleFavor() }
            }.also { addView(it, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.END or Gravity.CENTER_VERTICAL)) }
            root = this
        }
    }

    protected fun label(gravity: Int) = TextView(requireContext()).apply {
        this.gravity = gravity
        setTextColor(Color.WHITE)
        textSize = 16f
    }

    protected fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    protected fun showFavor(drama: DJXDrama) {
        favorButton?.text = if (drama.isFavor) "已追剧" else "追剧"
    }

    private fun toggleFavor() {
        val drama = currentDrama() ?: return
        val favor = !drama.isFavor
        DJXSdk.service().favorDrama(drama.id, drama.index, favor, object : IDJXService.IDJXCallback<Any> {
            override fun onSuccess(data: Any?, others: DJXOthers?) {
                drama.isFavor = favor
                drama.favoriteCount = (data as? DJXDrama)?.favoriteCount ?: drama.favoriteCount
                showFavor(drama)
                DJXSdk.toast(if (favor) "已加入追剧" else "已取消追剧")
            }

            override fun onError(error: DJXError) {
                DJXSdk.toast(error.msg ?: "操作失败")
            }
        })
    }

    override fun onDestroyView() {
        root = null
        screen = null
        favorButton = null
        super.onDestroyView()
    }

    internal companion object {
        const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

        /** What the listeners get about a drama: the drama itself and its main fields. */
        fun extraOf(drama: DJXDrama, episode: Int): MutableMap<String, Any> = linkedMapOf<String, Any>(
            "drama" to drama,
            "drama_id" to drama.id,
            "title" to drama.title,
            "total" to drama.total,
            "index" to episode,
            "favorite_count" to drama.favoriteCount,
        ).apply {
            drama.coverImage.takeIf { it.isNotBlank() }?.let { put("cover_image", it) }
            drama.desc.takeIf { it.isNotBlank() }?.let { put("description", it) }
            drama.type.takeIf { it.isNotBlank() }?.let { put("type", it) }
        }
    }
}

/** The feed: one catalog drama per page, paged by vertical swipes or setCurrentPage, loaded a page at a time. */
class DJXDrawFragment : DJXWidgetFragment() {
    internal var params: DJXWidgetDrawParams? = null
    private val dramas = mutableListOf<DJXDrama>()
    private var page = 0
    private var nextRequestPage = 1
    private var hasMore = true
    private var loading = false
    private var customView: View? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        buildRoot().apply {
            val params = params
            if (params != null && !params.hideClose) {
                addView(label(Gravity.CENTER).apply {
                    text = "关闭"
                    setPadding(dp(12), dp(8), dp(12), dp(8))
                    setOnClickListener { view -> params.closeListener?.onClick(view) }
                }, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.START))
            }
            var downY = 0f
            setOnTouchListener { _, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> downY = event.y
                    MotionEvent.ACTION_UP -> {
                        val dy = event.y - downY
                        if (abs(dy) >= dp(SWIPE_DP)) showPage(if (dy < 0) page + 1 else page - 1)
                    }
                }
                true
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (dramas.isEmpty()) loadMore() else showPage(page)
    }

    override fun currentDrama(): DJXDrama? = dramas.getOrNull(page)

    override fun showPage(page: Int) {
        if (root == null || dramas.isEmpty()) {
            this.page = page.coerceAtLeast(0)
            return
        }
        val target = page.coerceIn(0, dramas.lastIndex)
        this.page = target
        val drama = dramas[target]
        val episode = drama.index.coerceAtLeast(1)
        screen?.text = "${drama.title}\n第${episode}集"
        showFavor(drama)
        DJXSdk.content.recordWatched(drama.id, episode)
        val extra = extraOf(drama, episode)
        val listener = params?.listener
        root?.let { parent ->
            customView?.let(parent::removeView)
            // Laid just above the screen text, so the favourite and close buttons stay on top.
            customView = listener?.createCustomView(parent, extra)?.also { parent.addView(it, 1) }
        }
        listener?.onDJXPageChange(target, extra)
        if (target == dramas.lastIndex) loadMore()
    }

    private fun loadMore() {
        if (loading || !hasMore) return
        loading = true
        DJXSdk.service().requestAllDrama(nextRequestPage, PAGE_SIZE, false, object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                loading = false
                val items = data.orEmpty()
                hasMore = items.size == PAGE_SIZE
                nextRequestPage++
                val firstLoad = dramas.isEmpty()
                dramas += items
                params?.listener?.onDJXRequestSuccess(items.map { extraOf(it, it.index) })
                if (firstLoad && items.isNotEmpty()) showPage(page)
                if (dramas.isEmpty()) screen?.text = "暂无内容"
            }

            override fun onError(error: DJXError) {
                loading = false
                params?.listener?.onDJXRequestFail(error.code, error.msg, null)
                if (dramas.isEmpty()) screen?.text = error.msg
            }
        })
    }

    override fun release() {
        customView = null
        params = null
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val SWIPE_DP = 72
    }
}

/**
 * One drama's episodes. Episodes beyond the config's free count need unlocking: the config's unlock
 * listener gets the flow, and a confirmation unlocks the episodes it names.
 */
class DJXDramaDetailFragment : DJXWidgetFragment() {
    internal var config: DJXDramaDetailConfig? = null
    private var drama: DJXDrama? = null
    private var episode = 1
    private var topInfo: TextView? = null
    private var bottomInfo: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        episode = savedInstanceState?.getInt(ARG_INDEX) ?: requireArguments().getInt(ARG_INDEX, 1)
        val config = config
        return buildRoot().apply {
            topInfo = label(Gravity.CENTER).also {
                it.visibility = if (config?.hideTopInfo == true) View.GONE else View.VISIBLE
                addView(it, FrameLayout.LayoutParams(MATCH, WRAP, Gravity.TOP).apply { topMargin = dp(48) })
            }
            bottomInfo = label(Gravity.START).also {
                it.visibility = if (config?.hideBottomInfo == true) View.GONE else View.VISIBLE
                it.textSize = 13f
                addView(it, FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM).apply { bottomMargin = dp(24) })
            }
            addView(label(Gravity.CENTER).apply {
                text = "返回"
                visibility = if (config?.hideBack == true) View.GONE else View.VISIBLE
                setPadding(dp(12), dp(8), dp(12), dp(8))
                setOnClickListener { view -> config?.backListener?.onClick(view) }
            }, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.START))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = requireArguments().getLong(ARG_ID)
        DJXSdk.service().requestDrama(listOf(id), object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                val found = data?.firstOrNull { it.id == id }
                if (found == null) {
                    screen?.text = "短剧不存在"
                    return
                }
                drama = found
                topInfo?.text = found.title
                bottomInfo?.text = found.desc
                if (root != null) showEpisode(episode)
            }

            override fun onError(error: DJXError) {
                screen?.text = error.msg
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_INDEX, episode)
    }

    override fun currentDrama(): DJXDrama? = drama

    override fun showPage(page: Int) {
        if (root == null || drama == null) {
            episode = page + 1
            return
        }
        showEpisode(page + 1)
    }

    private fun showEpisode(requested: Int) {
        val drama = drama ?: return
        val target = requested.coerceIn(1, drama.total.coerceAtLeast(1))
        episode = target
        if (isLocked(drama, target)) {
            screen?.text = "${drama.title}\n第${target}集 未解锁"
            startUnlock(drama, target)
            return
        }
        drama.index = target
        screen?.text = "${drama.title}\n第${target}集 / 共${drama.total}集"
        showFavor(drama)
        DJXSdk.content.recordWatched(drama.id, target)
        config?.dramaListener?.onDJXPageChange(target - 1, extraOf(drama, target))
    }

    private fun isLocked(drama: DJXDrama, episode: Int): Boolean {
        val freeSet = config?.freeSet ?: 0
        return episode > freeSet && !DJXSdk.content.isUnlocked(drama.id, episode)
    }

    private fun startUnlock(drama: DJXDrama, lockedEpisode: Int) {
        val listener = config?.unlockListener ?: return
        val flowInfo = extraOf(drama, lockedEpisode)
        listener.unlockFlowStart(drama, object : IDJXDramaUnlockListener.UnlockCallback {
            private var answered = false

            override fun onConfirm(info: DJXDramaUnlockInfo) {
                if (answered) return
                answered = true
                // No real-name or ad check exists here, so a confirmation that asks for one unlocks nothing.
                if (info.isNeedRealAuth || info.lockSet <= 0 || info.dramaId != drama.id) {
                    listener.unlockFlowEnd(drama, IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL, flowInfo)
                    return
                }
                DJXSdk.content.unlock(drama.id, lockedEpisode, info.lockSet)
                listener.unlockFlowEnd(drama, null, flowInfo)
                if (root != null && episode == lockedEpisode) showEpisode(lockedEpisode)
            }
        }, flowInfo)
    }

    override fun release() {
        config = null
    }

    internal companion object {
        private const val ARG_ID = "djx_drama_id"
        private const val ARG_INDEX = "djx_drama_index"

        fun newInstance(params: DJXWidgetDramaDetailParams) = DJXDramaDetailFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_ID, params.dramaId)
                putInt(ARG_INDEX, params.index.coerceAtLeast(1))
            }
            config = params.config
        }
    }
}
