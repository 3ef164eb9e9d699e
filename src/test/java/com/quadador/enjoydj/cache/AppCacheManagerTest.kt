/*
 * Round-trips one drama through AppCacheManager's named drama-list store, then checks that the
 * size is reported and that clearing removes it.
 */
package com.quadador.enjoydj.cache

import androidx.test.core.app.ApplicationProvider
import com.bytedance.sdk.djx.model.DJXDrama
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppCacheManagerTest {

    @Test
    fun savesLoadsAndClearsDramaListsAndReportsTheSize() {
        AppCacheManager.initialize(ApplicationProvider.getApplicationContext())
        // id, title and isFavor are set so the loaded copy can be compared field by field.
        val drama = DJXDrama().apply { id = 7; title = "归来"; total = 30; isFavor = true }

        AppCacheManager.saveDramaList("dramas", listOf(drama))
        val loaded = AppCacheManager.loadDramaList("dramas")!!.single()
        assertEquals(7L, loaded.id)
        assertEquals("归来", loaded.title)
        assertTrue(loaded.isFavor)
        // A saved list must take up some bytes.
        assertTrue(AppCacheManager.cacheBytes() > 0)

        // clearAll must return 0 here, and afterwards the key loads as null rather than as an
        // empty list.
        assertEquals(0L, AppCacheManager.clearAll())
        assertNull(AppCacheManager.loadDramaList("dramas"))
    }
}
