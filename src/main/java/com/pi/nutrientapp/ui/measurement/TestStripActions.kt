/*
 * Records a test-strip calibration as a list of actions: a picked colour, then the known value for
 * it, repeated numValues times, then one final colour picked from the sample. Every change pushes
 * this object through subject, so observers re-read the whole state. The getters turn the
 * value-paired colours into reference data ordered from highest value down, and turn the last
 * colour into the measurement.
 */
package com.pi.nutrientapp.ui.measurement

import android.graphics.Color
import io.reactivex.subjects.BehaviorSubject

const val NUM_RGB = 3

class TestStripActions(private val numValues : Int) {
    val actions = ArrayList<Any>()
    val subject: BehaviorSubject<TestStripActions> = BehaviorSubject.create()
    /**
     * With numValues = 3 this is 7: three colour/value pairs plus the closing colour pick.
     */
    private val maxActions = numValues * 2 + 1

    init {
        // BehaviorSubject replays its latest item, so a new subscriber gets the current state at
        // once.
        subject.onNext(this)
    }

    fun reset() {
        actions.clear()
        subject.onNext(this)
    }

    fun addColor(x: Int, y: Int, pixel: PixelSelection) {
        val lastAction = if(actions.size > 0) actions[actions.size - 1] else null
        // A second colour pick in a row replaces the first, so the user can re-pick before
        // entering a value.
        if(lastAction is ColorAction) {
            actions.removeAt(actions.size -1)
        }
        if(actions.size < maxActions) {
            actions.add(ColorAction(x, y, pixel))
            subject.onNext(this)
        }
    }

    fun addValue(value : Double) {
        // A value needs at least one earlier action and must not exactly equal any value already
        // entered.
        if(actions.isNotEmpty() && !valueAlreadyUsed(value)) {
            val lastAction = if(actions.size > 0) actions[actions.size - 1] else null
            if(lastAction is ValueAction) {
                actions.removeAt(actions.size -1)
            }
            // The value pairs with whichever action is now last, which is the colour it was
            // entered for.
            actions.add(ValueAction(
                value,(if(actions.size > 0) actions[actions.size - 1] else null) as ColorAction
            ))

            subject.onNext(this)
        }
    }

    fun isFinished(): Boolean = actions.size == maxActions

    fun getReferenceColours() : Array<IntArray> {
        var i = 0
        // Three channel slots per value: the value ranked i fills slots i*3 to i*3+2, so the
        // second-highest fills slots 3, 4 and 5.
        val array = Array(numValues * NUM_RGB) { IntArray(0) }
        getOrderedValueActions().map { it.colorAction }.forEach {
            if(it != actions[actions.size - 1]) {
                array[i * NUM_RGB] = it.pixel.red
                array[i * NUM_RGB + 1] = it.pixel.green
                array[i * NUM_RGB + 2] = it.pixel.blue
            }
            i++
        }

        return array
    }

    fun getSelectedPixels() : DoubleArray {
        val values = ArrayList<Double>()
        // Coordinates come out as x, y pairs in the same highest-first order, followed by the
        // measurement pick's x and y.
        getOrderedValueActions().map { it.colorAction }.forEach {
            values.add(it.x.toDouble())
            values.add(it.y.toDouble())
        }

        getMeasurementSelection().let {
            values.add(it.x.toDouble())
            values.add(it.y.toDouble())
        }

        return values.toDoubleArray()
    }

    fun getFinalColour() : Array<IntArray> {
        val lastColor = getMeasurementSelection().pixel

        val array = Array(NUM_RGB) { IntArray(0) }
        array[0] = lastColor.red
        array[1] = lastColor.green
        array[2] = lastColor.blue

        return array
    }

    fun getFinalColourAverage() : Int {
        val values = getFinalColour()

        // Each channel array is averaged and truncated to Int before being packed into one colour.
        return Color.rgb(values[0].average().toInt(), values[1].average().toInt(), values[2].average().toInt())
    }

    /**
     * Highest first, the order of getReferenceColours.
     */
    fun getValues() : DoubleArray {
        return getOrderedValueActions().map {
            it.value
        }.toDoubleArray()
    }

    private fun valueAlreadyUsed(value : Double) = actions.filterIsInstance<ValueAction>().any{ it.value == value}

    /**
     * The measurement is the last colour pick; last() throws NoSuchElementException if there is
     * none.
     */
    private fun getMeasurementSelection() = actions.filterIsInstance<ColorAction>().last()

    private fun getOrderedValueActions() = actions.filterIsInstance<ValueAction>().sortedBy { -it.value }
}
