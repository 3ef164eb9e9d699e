/*
 * Hosts a draw feed widget from the DJX SDK inside a black full-size container, attaching the
 * widget's fragment as a child once per view lifetime and tearing both down in onDestroyView. A
 * listener tracks the episode in view from page-change extras. The custom view it supplies uses
 * that episode to jump to a page and to build a SelectedDrama, which goes to DiscoverHomeBridge on
 * the free-all click. After the child fragment's first layout, named SDK views are hidden and
 * short unnamed overlays at its top are collapsed.
 */
package com.quadador.enjoydj.ui.feature.home

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXWidget
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams
import com.quadador.enjoydj.sdk.createDiscoverFollowButtonView
import com.quadador.enjoydj.sdk.createDramaDetailConfig
import com.quadador.enjoydj.sdk.extractInt
import com.quadador.enjoydj.ui.feature.app.SelectedDrama

private const val TAG = "DiscoverDrawHostFragment"

private const val DRAW_FRAGMENT_TAG = "djx_home_draw_content"

class DiscoverDrawHostFragment : Fragment() {

  /**
   * A new id is made for each view in onCreateView and reset to NO_ID on destroy; the child
   * fragment is placed into the view with this id.
   */
  private var drawContainerId = View.NO_ID
  /**
   * Owns the child fragment; it is destroyed and cleared in onDestroyView, so a new view builds a
   * new widget.
   */
  private var drawWidget: IDJXWidget? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    drawContainerId = View.generateViewId()
    return FragmentContainerView(requireContext()).apply {
      id = drawContainerId
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT,
      )
      setBackgroundColor(Color.BLACK)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    attachDrawFragmentIfNeeded()
  }

  override fun onDestroyView() {
    // The tagged child is removed before the widget is destroyed; allowing state loss lets the
    // removal go through even after state has been saved.
    childFragmentManager.findFragmentByTag(DRAW_FRAGMENT_TAG)?.let { fragment ->
      childFragmentManager.beginTransaction()
        .remove(fragment)
        .commitAllowingStateLoss()
    }
    drawWidget?.destroy()
    drawWidget = null
    drawContainerId = View.NO_ID
    super.onDestroyView()
  }

  private fun attachDrawFragmentIfNeeded() {
    // Returns when detached, when state is already saved (a transaction would then throw), or when
    // the tagged child already exists, so a second draw fragment is never stacked into the
    // container.
    if (!isAdded || childFragmentManager.isStateSaved || childFragmentManager.findFragmentByTag(DRAW_FRAGMENT_TAG) != null) {
      return
    }
    try {
      val params = DJXWidgetDrawParams.obtain()
        .hideClose(true, null)
        .enableRefresh(true)
        .showGuide(true)
        .drawContentType(1)
        .drawChannelType(1)
        .hideChannelName(true)
        .hideDramaInfo(true)
        .hideDramaEnter(true)
        .titleTopMargin(-200)
        .progressBarStyle(1)
        .detailConfig(createDramaDetailConfig())
        .listener(object : IDJXDrawListener() {
          // One-based episode number of the page in view, as that page's extra gives it.
          private var currentEpisode = 1

          override fun onDJXRequestSuccess(data: List<Map<String, Any>>?) {
            Log.d(TAG, "DJX draw request success size=${data?.size ?: 0}")
          }

          override fun onDJXRequestFail(code: Int, msg: String?, extra: Map<String, Any>?) {
            Log.e(TAG, "DJX draw request failed: $code/$msg")
          }

          override fun onDJXPageChange(position: Int, extra: Map<String, Any>?) {
            // The same "index" key the overlay reads; a page without one counts as episode 1.
            currentEpisode = extractInt(extra, "index") ?: 1
          }

          // The lambdas read the listener's currentEpisode when they are called, not when the view
          // is made, so the overlay always sees the latest page change.
          override fun createCustomView(parent: ViewGroup?, extra: Map<String, Any>?): View? {
            return createDiscoverFollowButtonView(
              parent = parent,
              extra = extra,
              onEpisodeSelected = { selectedEpisode ->
                parent?.post {
                  // Pages are zero-based and episodes one-based, so episode 3 maps to page 2, and
                  // 0 or less clamps to page 0; post defers the jump to the parent's message
                  // queue.
                  drawWidget?.setCurrentPage((selectedEpisode - 1).coerceAtLeast(0))
                }
              },
              currentEpisodeProvider = { currentEpisode },
              onFreeAllClick = {
                extractSelectedDrama(
                  dramaInfo = extra,
                  currentEpisode = currentEpisode,
                )?.let { drama -> DiscoverHomeBridge.onFreeAllClick?.invoke(drama) }
              },
            )
          }
        })
      drawWidget = DJXSdk.factory().createDraw(params)
      // commitNow makes the fragment's view exist before customizeDiscoverFragment reads it; the
      // customizing waits for its first layout, since it reads the children's heights.
      childFragmentManager.beginTransaction()
        .replace(drawContainerId, drawWidget!!.fragment, DRAW_FRAGMENT_TAG)
        .commitNowAllowingStateLoss()
      drawWidget?.fragment?.view?.doOnLayout { customizeDiscoverFragment(it) }
    } catch (error: Throwable) {
      // Any failure while building the params, the widget or the transaction is only logged, and
      // nothing retries it.
      Log.e(TAG, "Failed to create draw widget", error)
    }
  }

  private fun customizeDiscoverFragment(fragmentView: View?) {
    val root = fragmentView ?: return
    val resources = root.resources
    val packageName = root.context.packageName
    // Views are looked up by resource name at runtime; the ?. skips the change when no view
    // matches the name.
    root.findViewById<View?>(
      resources.getIdentifier("djx_draw_box_title_bar", "id", packageName),
    )?.visibility = View.GONE
    root.findViewById<View?>(
      resources.getIdentifier("djx_draw_item_play", "id", packageName),
    )?.visibility = View.GONE
    root.findViewById<ViewGroup?>(
      resources.getIdentifier("djx_content_layout", "id", packageName),
    )?.setPadding(0, 0, 0, 0)
    // 140dp in pixels, the tallest child still treated as an overlay; at density 3.0 this is 420
    // px.
    val maxOverlayHeight = (140f * resources.displayMetrics.density).toInt()
    val rootGroup = root as? ViewGroup ?: return
    // Collapse unnamed short overlay containers pinned to the top of the SDK view.
    for (index in 0 until rootGroup.childCount) {
      val child = rootGroup.getChildAt(index)
      // The height > 0 test leaves out children that are unmeasured or already collapsed.
      if (child is FrameLayout &&
        child.id == View.NO_ID &&
        child.top == 0 &&
        child.height > 0 &&
        child.height <= maxOverlayHeight
      ) {
        child.visibility = View.GONE
        (child.layoutParams as? FrameLayout.LayoutParams)?.takeIf { it.height != 0 }?.let { params ->
          params.height = 0
          child.layoutParams = params
        }
      }
    }
  }
}

/**
 * Builds a SelectedDrama from a page extra: fields of the first DJXDrama value in the map win, and
 * plain map keys are the fallback; returns null when no id can be found.
 */
private fun extractSelectedDrama(dramaInfo: Map<String, Any>?, currentEpisode: Int): SelectedDrama? {
  val dramaObject = dramaInfo?.values?.filterIsInstance<DJXDrama>()?.firstOrNull()
  // The id comes from a DJXDrama id above 0, else "drama_id", else "id", each parsed via
  // toLongOrNull; a drama id of 0 with "drama_id" = "123" gives 123.
  val dramaId = dramaObject?.id?.takeIf { it > 0 }
    ?: dramaInfo?.get("drama_id")?.toString()?.toLongOrNull()
    ?: dramaInfo?.get("id")?.toString()?.toLongOrNull()
    ?: return null
  // The episode clamps to at least 1, a blank title falls back to a fixed placeholder, and
  // favoriteCount has no map fallback, staying null unless positive.
  return SelectedDrama(
    id = dramaId,
    index = currentEpisode.coerceAtLeast(1),
    title = dramaObject?.title?.takeIf { it.isNotBlank() }
      ?: dramaInfo?.get("title")?.toString().orEmpty().ifBlank { "短剧播放" },
    coverUrl = dramaObject?.coverImage?.takeIf { it.isNotBlank() }
      ?: dramaObject?.coverImages2?.firstOrNull()?.url?.takeIf { it.isNotBlank() }
      ?: dramaInfo?.get("cover_image")?.toString(),
    description = dramaObject?.desc?.takeIf { it.isNotBlank() }
      ?: dramaInfo?.get("description")?.toString(),
    total = dramaObject?.total?.takeIf { it > 0 }
      ?: dramaInfo?.get("total")?.toString()?.toIntOrNull(),
    type = dramaObject?.type?.takeIf { it.isNotBlank() }
      ?: dramaInfo?.get("type")?.toString(),
    favoriteCount = dramaObject?.favoriteCount?.takeIf { it > 0 },
  )
}
