/*
 * Helpers for row-major int matrices: flattening column by column, transposing, and widening to
 * doubles. Both matrix functions take the column count from the first row, so an empty array
 * throws.
 */
package com.pi.nutrientapp.core.utils

// Flattens the matrix column by column.
fun Array<IntArray>.flatten(): IntArray {
    val numRows = this.size
    val numCols = this[0].size
    val result = IntArray(numRows * numCols)
    for (col in 0 until numCols) {
        for (row in 0 until numRows) {
            // Example: in a 2x3 matrix, row 1, column 2 lands at index 2*2+1 = 5.
            result[col * numRows + row] = this[row][col]
        }
    }
    return result
}

fun Array<IntArray>.transpose(): Array<IntArray> {
    val numRows = this.size
    val numCols = this[0].size
    val result = Array(numCols) { IntArray(numRows) }
    for (col in 0 until numCols) {
        for (row in 0 until numRows) {
            result[col][row] = this[row][col]
        }
    }
    return result
}

fun IntArray.toDoubleArray(): DoubleArray = this.map { it.toDouble() }.toDoubleArray()
