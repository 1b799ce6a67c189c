/*
 * Binds each UserSample to one row built from the cell_measurement layout: date, water origin, the
 * concentration formatted for its chemical type, a public/private label and a colour swatch. The
 * sample list is fixed at construction, so the item count is its size and rows are filled by
 * position.
 */
package com.pi.nutrientapp.ui.submissions

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.models.UserSample
import com.pi.nutrientapp.utils.UnitHelpers
import kotlinx.android.synthetic.main.cell_measurement.view.*

/**
 * Maps the list of user submissions into a
 * RecyclerView.
 *
 * @property samples the collection to map
 */
class MySubmissionsAdapter(private val samples : List<UserSample>) : RecyclerView.Adapter<MySubmissionsAdapter.SampleViewHolder>() {
    override fun getItemCount(): Int = samples.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SampleViewHolder(parent)

    override fun onBindViewHolder(holder: SampleViewHolder, position: Int) {
        holder.bindViewHolder(samples[position])
    }

    // Each holder inflates its own row from the parent's context without attaching it, leaving
    // attachment to RecyclerView.
    inner class SampleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_measurement, parent, false)) {
        fun bindViewHolder(sample: UserSample) {
            // The pattern gives a two-digit day, short month name and four-digit year.
            itemView.tvDate.text = sample.date.toString("dd MMM yyyy")
            itemView.tvWaterOrigin.setText(sample.originOfWater.getStringRes())
            itemView.tvResult.text = UnitHelpers.getValueString(itemView.context, sample.chemicalType, sample.concentration)
            // Label colour and text both follow isPublic: accent colour for public, the nitrate
            // colour for private.
            itemView.tvPublicPrivate.setTextColor(ContextCompat.getColor(itemView.context,
                if(sample.isPublic) R.color.colorAccent else R.color.nitrate)
            )
            itemView.tvPublicPrivate.setText(if(sample.isPublic) R.string.submission_public else R.string.submission_private)
            // The swatch background uses sample.color directly as the colour int.
            itemView.ivResult.background = ColorDrawable(sample.color)
        }
    }
}
