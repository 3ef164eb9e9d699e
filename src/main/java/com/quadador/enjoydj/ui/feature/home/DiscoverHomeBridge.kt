/*
 * Holds a global callback that receives dramas from free-all clicks.
 */
package com.quadador.enjoydj.ui.feature.home

import com.quadador.enjoydj.ui.feature.app.SelectedDrama

object DiscoverHomeBridge {
  @Volatile
  var onFreeAllClick: ((SelectedDrama) -> Unit)? = null
}
