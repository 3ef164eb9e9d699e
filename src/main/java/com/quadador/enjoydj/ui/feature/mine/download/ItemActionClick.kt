/*
 * Binds a row index to an index-taking callback, giving a no-argument click handler.
 */
package com.quadador.enjoydj.ui.feature.mine.download

internal class ItemActionClick(
    private val onItemActionClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onItemActionClick(index)
    }
}
