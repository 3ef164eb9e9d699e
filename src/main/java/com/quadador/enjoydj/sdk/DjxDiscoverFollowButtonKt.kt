/*
 * Builds a touch-transparent overlay for a drama player: two gradient scrims plus a bottom card
 * showing the drama's cover, title, subtitle and a button. The card's data come from
 * extractSheetData, which takes fields from the first DJXDrama among the extra map's values and
 * falls back to string keys in the map. The button either runs the caller's onFreeAllClick or
 * opens a bottom-sheet dialog. The dialog has a header, intro and episode tabs, and a grid of
 * episode cells grouped in ranges of 30. The sheet keeps its state in local variables of
 * showEpisodeSheet and redraws through syncHeader, syncTabs and renderContent after every change,
 * including when drama details arrive from the DJX SDK. Builders and sync functions find child
 * views again by string tags, so both sides must use the same tag names.
 */
package com.quadador.enjoydj.sdk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.bytedance.sdk.djx.DJXSdk
import com.bytedance.sdk.djx.IDJXService
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.quadador.enjoydj.ui.feature.watchlist.WatchlistRepository
import java.util.Locale
import kotlin.math.min

/**
 * Returns null when parent is null, because the context is taken from it. The children are added
 * as top scrim, bottom scrim, then bottom overlay, so the card is drawn above both scrims. The
 * root frame itself is passed down as root, so later clicks can post work through it and reach the
 * whole window via its rootView.
 */
internal fun createDiscoverFollowButtonView(
    parent: ViewGroup?,
    extra: Map<String, Any?>?,
    onEpisodeSelected: ((Int) -> Unit)? = null,
    currentEpisodeProvider: (() -> Int?)? = null,
    onFreeAllClick: (() -> Unit)? = null,
): View? {
    val context = parent?.context ?: return null
    // Read once: the card, and every sheet opened from it, starts from this snapshot of the extra
    // map.
    val initialSheetData = extractSheetData(extra)

    return buildOverlayRoot(context).apply {
        addView(buildTopScrim(context))
        addView(buildBottomScrim(context))
        addView(buildBottomOverlay(context, this, initialSheetData, onEpisodeSelected, currentEpisodeProvider, onFreeAllClick))
    }
}

/**
 * With no click listener and clickable and focusable turned off, the full-size root does not
 * consume taps on its empty areas, so they can reach the views beneath it.
 */
internal fun buildOverlayRoot(context: Context): FrameLayout {
    return FrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        isClickable = false
        isFocusable = false
    }
}

/**
 * 172dp band at the top that fades from a dark tint to transparent.
 */
private fun buildTopScrim(context: Context): View {
    return View(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.dp(172),
            Gravity.TOP,
        )
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.parseColor("#70000000"), Color.TRANSPARENT),
        )
    }
}

/**
 * 340dp band at the bottom with three colour stops, darkest at the bottom edge, behind the info
 * card.
 */
internal fun buildBottomScrim(context: Context): View {
    return View(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.dp(340),
            Gravity.BOTTOM,
        )
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                Color.TRANSPARENT,
                Color.parseColor("#33000000"),
                Color.parseColor("#A6000000"),
            ),
        )
    }
}

private fun buildBottomOverlay(
    context: Context,
    root: View,
    initialSheetData: DramaSheetData,
    onEpisodeSelected: ((Int) -> Unit)?,
    currentEpisodeProvider: (() -> Int?)?,
    onFreeAllClick: (() -> Unit)?,
): LinearLayout {
    // The column sits 10dp from each side and 28dp above the bottom, and holds only the info card.
    return buildBottomColumn(context, sideMarginDp = 10, bottomMarginDp = 28).apply {
        addView(buildBottomInfoCard(context, root, initialSheetData, onEpisodeSelected, currentEpisodeProvider, onFreeAllClick))
    }
}

/**
 * Full-width, wrap-height vertical column anchored at bottom-start of a FrameLayout. Margins are
 * given in dp and converted with dp(); for example, 10dp at density 3.0 becomes 30px.
 */
internal fun buildBottomColumn(context: Context, sideMarginDp: Int, bottomMarginDp: Int): LinearLayout {
    return LinearLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.BOTTOM,
        ).apply {
            marginStart = context.dp(sideMarginDp)
            marginEnd = context.dp(sideMarginDp)
            bottomMargin = context.dp(bottomMarginDp)
        }
        orientation = LinearLayout.VERTICAL
    }
}

/**
 * Horizontal card made of a 54x72dp cover, a text column that takes the remaining width, and a
 * 30dp-high pill button.
 */
private fun buildBottomInfoCard(
    context: Context,
    root: View,
    initialSheetData: DramaSheetData,
    onEpisodeSelected: ((Int) -> Unit)?,
    currentEpisodeProvider: (() -> Int?)?,
    onFreeAllClick: (() -> Unit)?,
): LinearLayout {
    return LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(context.dp(8), context.dp(8), context.dp(10), context.dp(8))
        background = context.roundedRect("#781A1A1A", context.dp(16))

        addView(ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(context.dp(54), context.dp(72))
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = context.roundedRect("#444444", context.dp(8))
            // The request is enqueued asynchronously with this view as its target. The rounded
            // background sits behind the image and is what shows while no image is set.
            val coverUrl = initialSheetData.coverUrl
            Coil.imageLoader(context).enqueue(
                ImageRequest.Builder(context)
                    .data(coverUrl)
                    .target(this)
                    .build(),
            )
        })

        addView(LinearLayout(context).apply {
            // A width of 0 with weight 1 gives the text column all the width left after the fixed
            // cover and the wrap-content button, so a long title is ellipsized instead of pushing
            // the button out.
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f,
            ).apply {
                marginStart = context.dp(10)
                marginEnd = context.dp(10)
            }
            orientation = LinearLayout.VERTICAL

            addView(buildInfoTitle(context, initialSheetData.resolvedTitle(), textSizeSp = 14f))

            // A subtitle row is added only when there is an episode count or a description.
            // Otherwise the title stands alone.
            val subtitle = buildBottomSubtitle(initialSheetData)
            if (subtitle != null) {
                addView(buildInfoSubtitle(context, subtitle, topMarginDp = 4, textSizeSp = 11f))
            }
        })

        addView(TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                context.dp(30),
            )
            gravity = Gravity.CENTER
            setPadding(context.dp(14), 0, context.dp(14), 0)
            text = "免费看全集"
            setTextColor(Color.WHITE)
            textSize = 11f
            typeface = Typeface.DEFAULT_BOLD
            background = context.roundedRect("#5EFFFFFF", context.dp(15))
            setOnClickListener {
                // onFreeAllClick?.invoke() returns Unit when a callback is set, which is non-null,
                // so the elvis branch runs only when no callback was given. A caller's callback
                // therefore fully replaces the built-in episode sheet.
                onFreeAllClick?.invoke() ?: showEpisodeSheet(
                    context = context,
                    root = root,
                    initialSheetData = initialSheetData,
                    onEpisodeSelected = onEpisodeSelected,
                    currentEpisodeProvider = currentEpisodeProvider,
                )
            }
        })
    }
}

/**
 * Single bold line that ends in an ellipsis. It sets no layout params, so the parent's defaults
 * apply.
 */
internal fun buildInfoTitle(context: Context, title: String, textSizeSp: Float): TextView {
    return TextView(context).apply {
        text = title
        setTextColor(Color.WHITE)
        textSize = textSizeSp
        typeface = Typeface.DEFAULT_BOLD
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }
}

/**
 * Full-width, dimmed text of at most two lines, with a top margin given in dp.
 */
internal fun buildInfoSubtitle(context: Context, subtitle: String, topMarginDp: Int, textSizeSp: Float): TextView {
    return TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = context.dp(topMarginDp)
        }
        text = subtitle
        setTextColor(Color.parseColor("#CCFFFFFF"))
        textSize = textSizeSp
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
    }
}

/**
 * All sheet state lives in the mutable locals below: the data, the ranges, the selected episode,
 * range and tab. The local functions and click lambdas capture these locals, so every change
 * writes them first and then calls syncHeader, syncTabs or renderContent to redraw. The views are
 * assembled and synced before the dialog is shown, and the details request is sent after that, so
 * the sheet opens with the initial data and is updated once details arrive.
 */
private fun showEpisodeSheet(
    context: Context,
    root: View,
    initialSheetData: DramaSheetData,
    onEpisodeSelected: ((Int) -> Unit)?,
    currentEpisodeProvider: (() -> Int?)?,
) {
    var sheetData = initialSheetData
    var episodeRanges = buildEpisodeRanges(sheetData.resolvedTotal())
    // The player's current episode wins over the index stored in the data. The result is raised to
    // at least 1; for example, a provider returning 0 gives episode 1.
    var selectedEpisode = (currentEpisodeProvider?.invoke() ?: sheetData.resolvedIndex()).coerceAtLeast(1)
    // Index of the range holding the selected episode. For example, with a total of 75 the ranges
    // are 1..30, 31..60 and 61..75, so episode 42 gives index 1. An episode outside every range
    // gives index 0.
    var selectedRange = episodeRanges.indexOfFirst { selectedEpisode in it }
        .let { index -> if (index >= 0) index else 0 }
    // The sheet opens on the intro tab only when there is intro content to show.
    var selectedTab = if (sheetData.hasIntroContent()) SheetTab.INTRO else SheetTab.EPISODES

    val (dialog, sheet) = createSheetDialog(context)

    val contentFrame = buildSheetContentFrame(context)
    val headerView = buildHeaderView(context)

    // Pushes the current sheetData into the header's tagged views. It must run after every change
    // to sheetData, since the header keeps no reference to it.
    fun syncHeader() {
        syncHeaderView(
            headerView = headerView,
            coverUrl = sheetData.coverUrl,
            title = sheetData.resolvedTitle(),
            meta = buildHeaderMeta(sheetData),
            tags = buildRealTags(sheetData),
            isFavor = sheetData.isFavor,
        )
    }

    // onToggled runs last in bindFavoriteClick, after the cache invalidation and the SDK click.
    // Here it only flips the local flag, with null read as false, so the first tap on unknown
    // state shows the followed look.
    bindFavoriteClick(headerView, root) {
        sheetData = sheetData.copy(isFavor = !(sheetData.isFavor ?: false))
        syncHeader()
    }

    sheet.addView(headerView)

    val tabsView = buildTabsView(context)

    // Without intro content, syncTabs hides the tab row and forces the episodes tab, so
    // renderContent cannot pick an intro view with nothing in it. The early return skips styling
    // the hidden tabs.
    fun syncTabs() {
        val showIntro = sheetData.hasIntroContent()
        tabsView.visibility = if (showIntro) View.VISIBLE else View.GONE
        if (!showIntro) {
            selectedTab = SheetTab.EPISODES
            return
        }

        styleTabs(tabsView, introSelected = selectedTab == SheetTab.INTRO)
    }

    // Clears the frame and builds a fresh view each time. Every state change therefore shows the
    // current ranges and selection, without patching views in place.
    fun renderContent() {
        contentFrame.removeAllViews()
        if (selectedTab == SheetTab.INTRO && sheetData.hasIntroContent()) {
            contentFrame.addView(buildIntroContent(context, sheetData))
        } else {
            // Tapping a range button only changes which range is shown. Tapping an episode also
            // records it, reports it to onEpisodeSelected and dismisses the dialog.
            contentFrame.addView(
                buildEpisodesContent(
                    context = context,
                    ranges = episodeRanges,
                    selectedRange = selectedRange,
                    selectedEpisode = selectedEpisode,
                    onChanged = { rangeIndex, episode ->
                        selectedRange = rangeIndex
                        selectedEpisode = episode
                        onEpisodeSelected?.invoke(selectedEpisode)
                        dialog.dismiss()
                        renderContent()
                    },
                    onRangeChanged = { rangeIndex ->
                        selectedRange = rangeIndex
                        renderContent()
                    },
                ),
            )
        }
    }

    // The tab is stored first, then syncTabs may override it to episodes when there is no intro,
    // and only then is the content rebuilt.
    bindTabClicks(tabsView) { intro ->
        selectedTab = if (intro) SheetTab.INTRO else SheetTab.EPISODES
        syncTabs()
        renderContent()
    }

    sheet.addView(tabsView)
    sheet.addView(contentFrame)
    // syncTabs runs before renderContent so that selectedTab is settled before the content is
    // chosen.
    syncHeader()
    syncTabs()
    renderContent()

    dialog.show()

    // Nothing is requested for a missing or non-positive id, and onLoaded runs on the UI thread
    // through root.post. So the sheet keeps the extra map's data unless the SDK returns a drama.
    requestDramaDetails(sheetData.dramaId, root) { detail ->
        sheetData = sheetData.merge(detail)
        // Keeps the selection within the new total; for example, a selected episode 50 with a new
        // total of 40 becomes 40.
        selectedEpisode = selectedEpisode.coerceAtMost(sheetData.resolvedTotal())
        // A details merge can change the total, so the ranges and the selected one are recomputed;
        // an episode outside every range falls back to index 0.
        episodeRanges = buildEpisodeRanges(sheetData.resolvedTotal())
        selectedRange = episodeRanges.indexOfFirst { selectedEpisode in it }.let { index -> if (index >= 0) index else 0 }
        syncHeader()
        syncTabs()
        renderContent()
    }
}

/**
 * The bottom sheet's dialog and the sheet inside it; a tap on the scrim around the sheet closes
 * the dialog. The caller fills the sheet and shows the dialog.
 */
internal fun createSheetDialog(context: Context): Pair<Dialog, LinearLayout> {
    // The translucent, title-less theme lets the 7A-alpha scrim show the screen behind it. The
    // sheet is 72% of the screen height in pixels; for example, 2400px gives 1728px.
    val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
    val scrim = FrameLayout(context).apply {
        setBackgroundColor(Color.parseColor("#7A000000"))
    }
    val sheet = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (context.resources.displayMetrics.heightPixels * 0.72f).toInt(),
            Gravity.BOTTOM,
        )
        setPadding(context.dp(16), context.dp(16), context.dp(16), context.dp(24))
        background = context.topRoundedRect("#121A20", context.dp(18))
    }

    scrim.addView(sheet)
    // A tap on the scrim dismisses the dialog. The empty listener on the sheet consumes taps
    // inside it, so they do not fall through to the scrim and close the dialog.
    scrim.setOnClickListener { dialog.dismiss() }
    sheet.setOnClickListener { }

    dialog.setContentView(scrim)
    // Adds outside-touch cancellation on top of the scrim listener.
    dialog.setCanceledOnTouchOutside(true)
    return dialog to sheet
}

/**
 * A height of 0 with weight 1 fills the sheet's leftover height below the header and tabs. This
 * gives the content a bounded height, so its inner ScrollView can scroll.
 */
internal fun buildSheetContentFrame(context: Context): FrameLayout {
    return FrameLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1f,
        )
    }
}

/**
 * Expects a view built by buildHeaderView, since every child is found by the tags set there. It
 * reloads the poster, sets the title, hides meta when it is null and rebuilds the tag chips on
 * each call.
 */
internal fun syncHeaderView(
    headerView: View,
    coverUrl: String?,
    title: String,
    meta: String?,
    tags: List<String>,
    isFavor: Boolean?,
) {
    val context = headerView.context
    val posterView = headerView.findViewWithTag<ImageView>("poster")
    val titleView = headerView.findViewWithTag<TextView>("title")
    val metaView = headerView.findViewWithTag<TextView>("meta")
    val tagsView = headerView.findViewWithTag<LinearLayout>("tags")
    val favoriteView = headerView.findViewWithTag<TextView>("favorite")

    Coil.imageLoader(posterView.context).enqueue(
        ImageRequest.Builder(posterView.context)
            .data(coverUrl)
            .target(posterView)
            .build(),
    )
    titleView.text = title
    metaView.text = meta.orEmpty()
    metaView.visibility = if (meta == null) View.GONE else View.VISIBLE
    renderTags(tagsView, tags)

    // Only true shows the followed label and flat background. Both false and null show the
    // gradient follow button.
    favoriteView.text = if (isFavor == true) "已追" else "追剧"
    favoriteView.background = if (isFavor == true) {
        context.roundedRect("#4DFFFFFF", context.dp(19))
    } else {
        GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#396BFF"), Color.parseColor("#8A34FF")),
        ).apply {
            cornerRadius = context.dp(19).toFloat()
        }
    }
}

/**
 * On each tap this invalidates the watchlist cache, clicks the SDK's own favorite button and then
 * calls onToggled, in that order.
 */
internal fun bindFavoriteClick(headerView: View, root: View, onToggled: () -> Unit) {
    headerView.findViewWithTag<TextView>("favorite").setOnClickListener {
        WatchlistRepository.invalidateCache()
        triggerSdkFavorite(root)
        onToggled()
    }
}

// Calls onTabClick with true for the intro tab and false for the episodes tab.
internal fun bindTabClicks(tabsView: View, onTabClick: (intro: Boolean) -> Unit) {
    // The tags are set on the tab containers by buildTabItem, so a tap anywhere on a tab, text or
    // underline, counts.
    tabsView.findViewWithTag<View>("intro_tab").setOnClickListener { onTabClick(true) }
    tabsView.findViewWithTag<View>("episodes_tab").setOnClickListener { onTabClick(false) }
}

/**
 * The selected tab gets white bold text and a visible underline, the other gets dimmed text and a
 * hidden underline. INVISIBLE rather than GONE keeps the underline's space, so the tab row does
 * not shift when the selection changes.
 */
internal fun styleTabs(tabsView: View, introSelected: Boolean) {
    val introTabView = tabsView.findViewWithTag<TextView>("intro_text")
    val introLineView = tabsView.findViewWithTag<View>("intro_line")
    val episodeTabView = tabsView.findViewWithTag<TextView>("episodes_text")
    val episodeLineView = tabsView.findViewWithTag<View>("episodes_line")

    introTabView.setTextColor(if (introSelected) Color.WHITE else Color.parseColor("#8CFFFFFF"))
    introTabView.typeface = if (introSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    introLineView.visibility = if (introSelected) View.VISIBLE else View.INVISIBLE

    episodeTabView.setTextColor(if (!introSelected) Color.WHITE else Color.parseColor("#8CFFFFFF"))
    episodeTabView.typeface = if (!introSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    episodeLineView.visibility = if (!introSelected) View.VISIBLE else View.INVISIBLE
}

/**
 * Poster, a weighted text column of title, meta and tags, and a favorite button, all left empty
 * until syncHeaderView fills them. The tags set here are what syncHeaderView and bindFavoriteClick
 * look up.
 */
internal fun buildHeaderView(context: Context): LinearLayout {
    return LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        gravity = Gravity.CENTER_VERTICAL

        addView(ImageView(context).apply {
            tag = "poster"
            layoutParams = LinearLayout.LayoutParams(context.dp(78), context.dp(104))
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = context.roundedRect("#1D242B", context.dp(10))
        })

        addView(LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f,
            ).apply {
                marginStart = context.dp(12)
                marginEnd = context.dp(12)
            }
            orientation = LinearLayout.VERTICAL

            addView(TextView(context).apply {
                tag = "title"
                setTextColor(Color.WHITE)
                textSize = 17f
                typeface = Typeface.DEFAULT_BOLD
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
            })

            addView(TextView(context).apply {
                tag = "meta"
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = context.dp(6)
                }
                setTextColor(Color.parseColor("#B3FFFFFF"))
                textSize = 12f
            })

            addView(LinearLayout(context).apply {
                tag = "tags"
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = context.dp(10)
                }
                orientation = LinearLayout.HORIZONTAL
            })
        })

        addView(TextView(context).apply {
            tag = "favorite"
            layoutParams = LinearLayout.LayoutParams(
                context.dp(74),
                context.dp(38),
            )
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
        })
    }
}

/**
 * Intro tab first, then episodes. The episodes item's layout params are replaced to add the 24dp
 * gap between the two tabs.
 */
internal fun buildTabsView(context: Context): LinearLayout {
    return LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = context.dp(18)
        }
        orientation = LinearLayout.HORIZONTAL
        addView(buildTabItem(context, "简介", "intro_tab", "intro_text", "intro_line"))
        addView(buildTabItem(context, "选集", "episodes_tab", "episodes_text", "episodes_line").apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                marginStart = context.dp(24)
            }
        })
    }
}

/**
 * Each tab carries three tags: the container for clicks, and the text and underline for styling.
 * It starts in the unselected look until styleTabs runs.
 */
private fun buildTabItem(
    context: Context,
    title: String,
    tabTag: String,
    textTag: String,
    lineTag: String,
): LinearLayout {
    return LinearLayout(context).apply {
        tag = tabTag
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        addView(TextView(context).apply {
            tag = textTag
            text = title
            setTextColor(Color.parseColor("#8CFFFFFF"))
            textSize = 15f
        })

        addView(View(context).apply {
            tag = lineTag
            layoutParams = LinearLayout.LayoutParams(
                context.dp(30),
                context.dp(3),
            ).apply {
                topMargin = context.dp(6)
            }
            background = context.roundedRect("#28B8FF", context.dp(2))
            visibility = View.INVISIBLE
        })
    }
}

/**
 * A non-blank description goes first, followed by one labelled row for each non-blank type, script
 * name and script author.
 */
private fun buildIntroContent(context: Context, sheetData: DramaSheetData): ScrollView {
    return buildIntroScroll(context) {
        sheetData.description?.takeIf { it.isNotBlank() }?.let { description ->
            addView(buildIntroDescription(context, description))
        }

        buildRealIntroRows(sheetData).forEach { row ->
            addView(TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    topMargin = context.dp(12)
                }
                text = row
                setTextColor(Color.parseColor("#B3FFFFFF"))
                textSize = 13f
            })
        }
    }
}

/**
 * The content lambda runs with the inner vertical LinearLayout as its receiver, so its addView
 * calls add to the scrolling column, not to the ScrollView itself.
 */
internal fun buildIntroScroll(context: Context, content: LinearLayout.() -> Unit): ScrollView {
    return ScrollView(context).apply {
        isVerticalScrollBarEnabled = false
        addView(
            LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                orientation = LinearLayout.VERTICAL
                setPadding(0, context.dp(8), 0, 0)
                content()
            },
        )
    }
}

internal fun buildIntroDescription(context: Context, description: String): TextView {
    return TextView(context).apply {
        text = description
        setTextColor(Color.parseColor("#D9FFFFFF"))
        textSize = 14f
        // Adds 6dp between lines, with the spacing multiplier left at 1.
        setLineSpacing(context.dp(6).toFloat(), 1f)
    }
}

/**
 * A row of range buttons sits above a weighted, scrolling grid of the cells in
 * ranges[selectedRange], so selectedRange must be a valid index into ranges. A range tap only
 * calls onRangeChanged; the caller is expected to rebuild the view with the new index.
 */
internal fun buildEpisodesContent(
    context: Context,
    ranges: List<IntRange>,
    selectedRange: Int,
    selectedEpisode: Int,
    onChanged: (rangeIndex: Int, episode: Int) -> Unit,
    onRangeChanged: (rangeIndex: Int) -> Unit,
): LinearLayout {
    return LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(0, context.dp(8), 0, 0)

        addView(LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                bottomMargin = context.dp(14)
            }
            orientation = LinearLayout.HORIZONTAL

            ranges.forEachIndexed { index, range ->
                addView(
                    buildRangeButton(context, "${range.first}-${range.last}", index == selectedRange).apply {
                        setOnClickListener {
                            onRangeChanged(index)
                        }
                    },
                )
            }
        })

        addView(FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f,
            )

            addView(ScrollView(context).apply {
                isVerticalScrollBarEnabled = false
                addView(GridLayout(context).apply {
                    // Six equal columns; for example, range 31..60 gives 30 cells in 5 rows.
                    columnCount = 6
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    val range = ranges[selectedRange]
                    (range.first..range.last).forEach { episode ->
                        addView(buildEpisodeCell(context, episode, episode == selectedEpisode) {
                            // Reports the range this grid was built for, together with the tapped
                            // episode.
                            onChanged(selectedRange, episode)
                        })
                    }
                })
            })
        })
    }
}

/**
 * Ignores a null or non-positive id. The matching drama is used if present, otherwise the first in
 * the list, and an empty or null list does nothing. Errors are ignored, and onLoaded is posted to
 * the root view so it runs on the UI thread.
 */
internal fun requestDramaDetails(dramaId: Long?, root: View, onLoaded: (DJXDrama) -> Unit) {
    val validId = dramaId?.takeIf { it > 0L } ?: return
    DJXSdk.service().requestDrama(
        listOf(validId),
        object : IDJXService.IDJXCallback<List<DJXDrama>> {
            override fun onSuccess(data: List<DJXDrama>?, others: DJXOthers?) {
                val drama = data?.firstOrNull { it.id == validId } ?: data?.firstOrNull() ?: return
                root.post { onLoaded(drama) }
            }

            override fun onError(error: DJXError) = Unit
        },
    )
}

/**
 * The selected range is white and bold, the others are dimmed; a 26dp end margin separates the
 * buttons.
 */
internal fun buildRangeButton(context: Context, text: String, selected: Boolean): TextView {
    return TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            marginEnd = context.dp(26)
        }
        this.text = text
        textSize = 14f
        setTextColor(if (selected) Color.WHITE else Color.parseColor("#8CFFFFFF"))
        typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}

/**
 * A width of 0 with column weight 1 shares each grid row equally among the six columns. The right
 * and bottom margins make the gaps, and the selected episode gets the highlight colour.
 */
internal fun buildEpisodeCell(
    context: Context,
    episode: Int,
    selected: Boolean,
    onClick: () -> Unit,
): TextView {
    return TextView(context).apply {
        layoutParams = GridLayout.LayoutParams().apply {
            width = 0
            height = context.dp(48)
            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
            setMargins(0, 0, context.dp(8), context.dp(10))
        }
        gravity = Gravity.CENTER
        text = episode.toString()
        textSize = 16f
        typeface = Typeface.DEFAULT_BOLD
        setTextColor(Color.WHITE)
        background = context.roundedRect(if (selected) "#1FAEFF" else "#232A31", context.dp(6))
        setOnClickListener { onClick() }
    }
}

/**
 * Removes old chips before adding new ones, and hides the container when the list is empty. Every
 * chip after the first gets a 6dp start margin.
 */
internal fun renderTags(container: LinearLayout, tags: List<String>) {
    container.removeAllViews()
    container.visibility = if (tags.isEmpty()) View.GONE else View.VISIBLE
    val context = container.context
    tags.forEachIndexed { index, label ->
        container.addView(
            TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context.dp(24),
                ).apply {
                    if (index > 0) {
                        marginStart = context.dp(6)
                    }
                }
                gravity = Gravity.CENTER
                setPadding(context.dp(8), 0, context.dp(8), 0)
                text = label
                setTextColor(Color.parseColor("#D9FFFFFF"))
                textSize = 11f
                background = context.roundedRect("#1F2B33", context.dp(6))
            },
        )
    }
}

// Clicks the SDK's own favorite button in the same window so its state stays in sync.
internal fun triggerSdkFavorite(root: View) {
    // getIdentifier returns 0 when no id of that name exists in the app's package, and nothing is
    // clicked then. The search uses rootView, so it covers the whole window; if the view is not
    // found, nothing happens.
    val resId = root.resources.getIdentifier("djx_btn_draw_favor", "id", root.context.packageName)
    if (resId == 0) return
    root.rootView.findViewById<View>(resId)?.performClick()
}

// Splits 1..total into consecutive ranges of up to 30 episodes.
internal fun buildEpisodeRanges(total: Int): List<IntRange> {
    // For example, a total of 65 gives 1..30, 31..60 and 61..65. A total of 0 or less gives an
    // empty list.
    val result = mutableListOf<IntRange>()
    var start = 1
    while (start <= total) {
        val end = min(start + 29, total)
        result.add(start..end)
        start = end + 1
    }
    return result
}

/**
 * For each field, a non-blank or positive value from the DJXDrama wins, and otherwise the map keys
 * are tried in the order listed. For isFavor, a found drama's value is used as it is; the keys are
 * read only when there is no drama.
 */
private fun extractSheetData(extra: Map<String, Any?>?): DramaSheetData {
    // Takes the first DJXDrama among the values, whatever its key. The result is null when the map
    // is null or holds none.
    val drama = extra?.values?.filterIsInstance<DJXDrama>()?.firstOrNull()
    return DramaSheetData(
        dramaId = drama?.id?.takeIf { it > 0 }
            ?: extractLong(extra, "drama_id", "dramaId", "playlet_id", "playletId", "id"),
        title = drama?.title?.takeIf { it.isNotBlank() }
            ?: extractString(extra, "drama_title", "dramaTitle", "playlet_title", "playletTitle", "title", "name"),
        coverUrl = drama?.coverImage?.takeIf { it.isNotBlank() }
            ?: drama?.coverImages2.orEmpty().firstOrNull()?.url?.takeIf { it.isNotBlank() }
            ?: extractString(extra, "cover_image", "coverImage", "image", "poster", "cover"),
        total = drama?.total?.takeIf { it > 0 }
            ?: extractInt(extra, "total", "total_episode", "episode_total"),
        index = drama?.index?.takeIf { it > 0 }
            ?: extractInt(extra, "index", "current_index", "episode_index"),
        description = drama?.desc?.takeIf { it.isNotBlank() }
            ?: extractString(extra, "drama_desc", "description", "desc"),
        type = drama?.type?.takeIf { it.isNotBlank() }
            ?: extractString(extra, "type", "category"),
        scriptName = drama?.scriptName?.takeIf { it.isNotBlank() }
            ?: extractString(extra, "scriptName", "script_name"),
        scriptAuthor = drama?.scriptAuthor?.takeIf { it.isNotBlank() }
            ?: extractString(extra, "scriptAuthor", "script_author"),
        isFavor = drama?.isFavor ?: extractBoolean(extra, "isFavor", "favor", "favorite", "isFavorite", "isFollow", "follow"),
    )
}

/**
 * For example, index 3 with total 80 gives "3/80", and a total alone gives the episode-count
 * label. The description adds its first 20 characters. Parts are joined with " · ", and null is
 * returned when there are none, so no subtitle row is added.
 */
private fun buildBottomSubtitle(data: DramaSheetData): String? {
    val parts = mutableListOf<String>()
    val total = data.total?.takeIf { it > 0 }
    val index = data.index?.takeIf { it > 0 }
    if (index != null && total != null) {
        parts += "$index/$total"
    } else if (total != null) {
        parts += "共${total}集"
    }
    data.description?.takeIf { it.isNotBlank() }?.let { parts += it.take(20) }
    return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
}

/**
 * Joins the non-null parts with " · ". When there are none it returns null, so syncHeaderView
 * hides the meta line.
 */
private fun buildHeaderMeta(data: DramaSheetData): String? {
    val seasonText = data.total?.takeIf { it > 0 }?.let { "${it}集全" }
    val favoriteText = extractFavoriteCount(data)?.let { "${it}收藏" }
    return listOfNotNull(seasonText, favoriteText).takeIf { it.isNotEmpty() }?.joinToString(" · ")
}

/**
 * Chips for the non-blank type, script name and author, in that order, with the author's name
 * prefixed by a label.
 */
private fun buildRealTags(data: DramaSheetData): List<String> {
    return listOfNotNull(
        data.type?.takeIf { it.isNotBlank() },
        data.scriptName?.takeIf { it.isNotBlank() },
        data.scriptAuthor?.takeIf { it.isNotBlank() }?.let { "作者 $it" },
    )
}

/**
 * Same fields as the header tags, each row with its own label prefix.
 */
private fun buildRealIntroRows(data: DramaSheetData): List<String> {
    return listOfNotNull(
        data.type?.takeIf { it.isNotBlank() }?.let { "分类：$it" },
        data.scriptName?.takeIf { it.isNotBlank() }?.let { "剧本：$it" },
        data.scriptAuthor?.takeIf { it.isNotBlank() }?.let { "作者：$it" },
    )
}

/**
 * Returns the first key whose value's toString() is non-blank and not the literal "null", so the
 * key order sets priority. For example, {"title": " ", "name": "X"} gives "X". A null map gives
 * null.
 */
internal fun extractString(extra: Map<String, Any?>?, vararg keys: String): String? {
    keys.forEach { key ->
        val value = extra?.get(key)?.toString()?.takeIf { it.isNotBlank() && it != "null" }
        if (value != null) return value
    }
    return null
}

internal fun extractInt(extra: Map<String, Any?>?, vararg keys: String): Int? {
    // Parses only the first non-blank value found. For example, {"total": "abc", "total_episode":
    // "40"} gives null, because "abc" is chosen and fails to parse. Zero and negative numbers also
    // give null.
    return extractString(extra, *keys)?.toIntOrNull()?.takeIf { it > 0 }
}

internal fun extractLong(extra: Map<String, Any?>?, vararg keys: String): Long? {
    return extractString(extra, *keys)?.toLongOrNull()?.takeIf { it > 0L }
}

private fun extractBoolean(extra: Map<String, Any?>?, vararg keys: String): Boolean? {
    // Case-insensitive: "1", "true" and "yes" give true, any other non-blank value gives false,
    // and no value gives null.
    return extractString(extra, *keys)?.lowercase(Locale.ROOT)?.let {
        it == "1" || it == "true" || it == "yes"
    }
}

private fun extractFavoriteCount(data: DramaSheetData): Int? = null

/**
 * The colour string goes through Color.parseColor, which throws IllegalArgumentException on an
 * unparsable value. The radius is in pixels, so callers pass dp() results.
 */
internal fun Context.roundedRect(color: String, radiusPx: Int): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radiusPx.toFloat()
        setColor(Color.parseColor(color))
    }
}

internal fun Context.topRoundedRect(color: String, radiusPx: Int): GradientDrawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        val radius = radiusPx.toFloat()
        // GradientDrawable reads these pairs as top-left, top-right, bottom-right and bottom-left,
        // so only the top corners are rounded.
        cornerRadii = floatArrayOf(
            radius, radius,
            radius, radius,
            0f, 0f,
            0f, 0f,
        )
        setColor(Color.parseColor(color))
    }
}

internal fun Context.dp(value: Int): Int {
    // Truncates toward zero; for example, 10dp at density 2.625 gives 26px.
    return (value * resources.displayMetrics.density).toInt()
}
