package com.pi.nutrientapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.pi.nutrientapp.core.network.NetworkInstance
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubapi.NutrientApiServer
import java.io.File
import java.time.Duration

/**
 * Not a test: the README's start command runs it (mvn test -Dtest=StartApp). It starts the app as
 * a user would, in Robolectric, pointed at the stand-in API server, waits out the splash delay and
 * saves the screen to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    companion object {
        @BeforeClass @JvmStatic
        fun startApiServer() {
            System.setProperty(NetworkInstance.BASE_URL_PROPERTY, NutrientApiServer.start().url)
        }
    }

    @Test
    fun start() {
        val activity = launch()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/start.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen of ${activity.javaClass.simpleName} saved to ${out.absolutePath}")
    }
}
