/*
 * An empty View subclass with no drawing or behaviour of its own.
 */
package com.quadador.enjoydj.sdk

import android.content.Context
import android.view.View

internal class SpaceView(context: Context) : View(context)
