/*
 * Collects a custom calibration set-up: up to twenty standard concentrations, a correction
 * parameter and a delta-E method, then passes them to PickColoursActivity. Every text edit and
 * method tap ends in checkEnableNext, which decides whether Next is enabled. Only the chosen
 * method is kept across recreation, through the instance-state Bundle. When the colour picker
 * returns RESULT_OK, this screen finishes as well.
 */
package com.pi.nutrientapp.ui.measurement

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pi.general.adapters.TextWatcherAdapter
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.measurementcalculator.ChemicalType
import com.pi.nutrientapp.core.measurementcalculator.DeltaEMethod
import com.pi.nutrientapp.core.measurementcalculator.getDeltaEMethodExtra
import com.pi.nutrientapp.ui.AbstractBaseActivity
import com.pi.nutrientapp.utils.containsDouble
import com.pi.nutrientapp.utils.getDouble
import com.pi.nutrientapp.utils.getDoubleOrNull
import kotlinx.android.synthetic.main.activity_advanced_options.*

class AdvancedOptionsActivity : AbstractBaseActivity() {

	companion object {
		/**
		 * Key used only to save and restore the selected method in the instance-state Bundle.
		 */
		private const val EXTRA_DELTA_E_METHOD = "extra.deltaEMethod"

		/**
		 * Count of leading concentration fields that must hold a number before Next is enabled;
		 * only these get the text watcher.
		 */
		private const val MIN_INPUTS = 4

		private const val REQUEST_CODE_PICK_COLOURS = 1
	}

	// Stays null until a method is tapped or restored, which keeps Next disabled.
	private var method: DeltaEMethod? = null

	private val textWatcher = object : TextWatcherAdapter() {
		override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
			checkEnableNext()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_advanced_options)
		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setTitle(R.string.advanced_options)
		initView()
		if (savedInstanceState != null) {
			savedInstanceState.getDeltaEMethodExtra(EXTRA_DELTA_E_METHOD)?.let { selectDeltaEMethod(it) }
		}
		// Needed when nothing was restored, because selectDeltaEMethod is then never called to set
		// the button state.
		checkEnableNext()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		when (requestCode) {
			REQUEST_CODE_PICK_COLOURS -> {
				// Only success closes this screen; a cancelled pick returns here with the inputs
				// still filled in.
				if (resultCode == RESULT_OK) {
					finish()
				}
			}
			else -> super.onActivityResult(requestCode, resultCode, data)
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// May store null when no method was picked, and the restore step then leaves the selection
		// empty.
		outState.putSerializable(EXTRA_DELTA_E_METHOD, method)
	}

	private fun initView() {
		ivPlus.setOnClickListener {
			addField()
		}
		vDelta1994.setOnClickListener {
			selectDeltaEMethod(DeltaEMethod.DELTA_E_1994)
		}
		vDelta2000.setOnClickListener {
			selectDeltaEMethod(DeltaEMethod.DELTA_E_2000)
		}
		vDeltaLab.setOnClickListener {
			selectDeltaEMethod(DeltaEMethod.DELTA_E_LAB)
		}
		bNext.setOnClickListener {
			startPickColoursActivity()
		}
		etCorrectionParameter.addTextChangedListener(textWatcher)
		// Fields after the first four get no watcher, so editing them never changes whether Next
		// is enabled.
		for (i in 0 until MIN_INPUTS) {
			getEditTexts()[i].addTextChangedListener(textWatcher)
		}
	}

	private fun selectDeltaEMethod(newMethod: DeltaEMethod) {
		method = newMethod
		// Exactly one of the three views ends up checked, matching the stored method.
		vDelta1994.isChecked = newMethod == DeltaEMethod.DELTA_E_1994
		vDelta2000.isChecked = newMethod == DeltaEMethod.DELTA_E_2000
		vDeltaLab.isChecked = newMethod == DeltaEMethod.DELTA_E_LAB
		checkEnableNext()
	}

	private fun addField() {
		// indexOfFirst gives -1 when every row is already visible, and then nothing is shown.
		val nextInvisibleLinearLayoutIndex = getFields().indexOfFirst { it.visibility == View.GONE }
		if (nextInvisibleLinearLayoutIndex > 0) {
			getFields()[nextInvisibleLinearLayoutIndex].visibility = View.VISIBLE
		}
	}

	private fun checkEnableNext() {
		bNext.isEnabled = etNumber1.containsDouble() &&
				etNumber2.containsDouble() &&
				etNumber3.containsDouble() &&
				etNumber4.containsDouble() &&
				etCorrectionParameter.containsDouble() &&
				method != null
	}

	private fun startPickColoursActivity() {
		// Fields whose getDoubleOrNull returns null are dropped and repeats removed, so entries 1,
		// 2, 2, 5 give 1.0, 2.0, 5.0.
		val standardConcentrations = getEditTexts().mapNotNull { it.getDoubleOrNull() }.distinct()
		startActivityForResult(
			Intent(this, PickColoursActivity::class.java).putExtra(PickColoursActivity.EXTRA_CHEMICAL, ChemicalType.CUSTOM)
				.putExtra(PickColoursActivity.EXTRA_DELTA_E_METHOD, method)
				.putExtra(PickColoursActivity.EXTRA_CUSTOM_CONCENTRATION_REFERENCE, standardConcentrations.toDoubleArray())
				.putExtra(PickColoursActivity.EXTRA_CUSTOM_CORRECTION_PARAMETER, etCorrectionParameter.getDouble()),
			REQUEST_CODE_PICK_COLOURS
		)
	}

	private fun getEditTexts() = listOf(
		etNumber1,
		etNumber2,
		etNumber3,
		etNumber4,
		etNumber5,
		etNumber6,
		etNumber7,
		etNumber8,
		etNumber9,
		etNumber10,
		etNumber11,
		etNumber12,
		etNumber13,
		etNumber14,
		etNumber15,
		etNumber16,
		etNumber17,
		etNumber18,
		etNumber19,
		etNumber20
	)

	private fun getFields() = listOf(
		vNumber1,
		vNumber2,
		vNumber3,
		vNumber4,
		vNumber5,
		vNumber6,
		vNumber7,
		vNumber8,
		vNumber9,
		vNumber10,
		vNumber11,
		vNumber12,
		vNumber13,
		vNumber14,
		vNumber15,
		vNumber16,
		vNumber17,
		vNumber18,
		vNumber19,
		vNumber20
	)
}
