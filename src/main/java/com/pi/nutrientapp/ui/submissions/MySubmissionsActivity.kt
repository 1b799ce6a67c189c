/*
 * Shows the user's earlier submissions in a vertical list. The repository comes from the service
 * container, then a coroutine tied to the activity lifecycle loads the submissions and attaches
 * the adapter once they arrive. Failures other than cancellation are logged and shown to the user.
 */
package com.pi.nutrientapp.ui.submissions

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.pi.ioc.servicecontainer.ServiceContainer
import com.pi.nutrientapp.R
import com.pi.nutrientapp.core.repositories.MeasurementRepo
import com.pi.nutrientapp.ui.AbstractBaseActivity
import java.util.concurrent.CancellationException
import kotlinx.android.synthetic.main.activity_submissions.*
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Screen for viewing the user's previous submissions.
 */
class MySubmissionsActivity : AbstractBaseActivity() {

    private lateinit var repo: MeasurementRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_submissions)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.submission_title)

        // repo must be set here, before the coroutine below reads it.
        repo = ServiceContainer.get(MeasurementRepo::class.java)
        rvMeasurements.layoutManager = LinearLayoutManager(this)

        // The adapter is set only after loading finishes, so the list stays empty until then;
        // lifecycleScope cancels the job when the activity is destroyed.
        lifecycleScope.launch{
            try {
                rvMeasurements.adapter = MySubmissionsAdapter(repo.getMySubmissions())
            } catch(e :CancellationException) {
                //We can ignore this
            } catch(e : Exception) {
                Timber.e(e)
                showError(e)
            }
        }
    }
}
