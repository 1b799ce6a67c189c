/*
 * Unit tests for TestStripActions, which pairs colours picked from a photo with concentration
 * values. The shared bitmap holds three blocks told apart by their red channel, and colour(i)
 * selects the centre of block i. The tests then check which calls make it into actions, and in
 * what order values and reference colours come back.
 */
package com.pi.nutrientapp.ui.measurement

import android.graphics.Bitmap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestStripActionsTest {
    // Three 3x3 blocks whose reds are 32, 128 and 224.
    private val bitmap = Bitmap.createBitmap(
        IntArray(27) { intArrayOf(0xFF200000.toInt(), 0xFF800000.toInt(), 0xFFE00000.toInt())[it % 9 / 3] }, 9, 3, Bitmap.Config.ARGB_8888)

    /**
     * x = 3i + 1 is the centre column of block i, and y = 1 is the middle row; for example, i = 2
     * gives (7, 1).
     */
    private fun colour(i: Int) = PixelSelection(bitmap, 3 * i + 1, 1)

    @Test
    fun aColourReplacesTheColourBeforeItAndValuesNeedAColourAndStayDistinct() {
        val actions = TestStripActions(2)
        actions.addValue(5.0)
        actions.addColor(0, 0, colour(0))
        actions.addColor(1, 1, colour(1))
        actions.addValue(5.0)
        actions.addValue(1.0)
        actions.addColor(2, 2, colour(2))
        actions.addValue(1.0)
        // Eight calls leave only three actions, and the second is a value of 1.0 tied to block 1's
        // colour, red 128.
        assertEquals(3, actions.actions.size)
        val value = actions.actions[1] as ValueAction
        assertEquals(1.0, value.value, 0.0)
        assertEquals(128, value.colorAction.pixel.red[4])
    }

    @Test
    fun valuesComeInTheOrderOfTheReferenceColours() {
        val actions = TestStripActions(3)
        listOf(0.0, 5.0, 2.0).forEachIndexed { i, value ->
            actions.addColor(i, 0, colour(i))
            actions.addValue(value)
        }
        // One more colour after the three pairs is what isFinished waits for.
        actions.addColor(0, 1, colour(0))
        assertTrue(actions.isFinished())
        // Values come back largest first, 5, 2, 0, and the colours follow the same order: reds
        // 128, 224 and 32 belong to blocks 1, 2 and 0, which were paired with 5, 2 and 0.
        assertArrayEquals(doubleArrayOf(5.0, 2.0, 0.0), actions.getValues(), 0.0)
        assertEquals(listOf(128, 224, 32), actions.getReferenceColours().filterIndexed { i, _ -> i % 3 == 0 }.map { it[4] })
    }
}
