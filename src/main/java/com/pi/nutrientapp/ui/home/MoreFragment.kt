/*
 * Shows the More tab as four rows. Clicking a row opens my submissions, an email to support, the
 * terms in read-only mode, or the guidelines document in an outside viewer.
 */
package com.pi.nutrientapp.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pi.nutrientapp.R
import com.pi.nutrientapp.ui.AbstractBaseFragment
import com.pi.nutrientapp.ui.submissions.MySubmissionsActivity
import com.pi.nutrientapp.ui.terms.TermsActivity
import com.pi.nutrientapp.utils.emailTo

/**
 * Shared with NewMeasurementFragment, whose tutorial link opens the same document.
 */
const val GUIDELINES_LINK = "https://docs.example/documents/data-documents/nutrient_doc.pdf"

class MoreFragment : AbstractBaseFragment<HomeActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view passed in here, because onCreateView has already supplied
        // it.
        requireView().findViewById<LinearLayout>(R.id.vSubmissions)
            .setOnClickListener { navigateToSubmissions() }
        requireView().findViewById<LinearLayout>(R.id.vFeedback)
            .setOnClickListener { sendFeedback() }
        requireView().findViewById<LinearLayout>(R.id.vTerms)
            .setOnClickListener { navigateToTerms() }
        requireView().findViewById<LinearLayout>(R.id.vGuidelines)
            .setOnClickListener { openGuidelines() }
    }

    private fun navigateToSubmissions() {
        startActivity(Intent(context, MySubmissionsActivity::class.java))
    }

    private fun navigateToTerms() {
        // Opens terms with EXTRA_REQUIRE_ACTION set to false, to read only.
        startActivity(
            Intent(context, TermsActivity::class.java)
                .putExtra(TermsActivity.EXTRA_REQUIRE_ACTION, false)
        )
    }

    private fun sendFeedback() {
        // Hands emailTo a one-element recipient array holding the support address, plus the
        // more_app_feedback string.
        emailTo(requireContext(), arrayOf(getString(R.string.support_email_address)), getString(R.string.more_app_feedback))
    }

    /**
     * Uses an implicit ACTION_VIEW intent, so the system picks whichever installed app handles the
     * link, such as a browser or PDF viewer.
     */
    private fun openGuidelines() {
        startActivity(
            Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(GUIDELINES_LINK))
        )
    }

    override val fragmentTitle = ""
}
