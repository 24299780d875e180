/*
 * Shows a loading screen for a fixed time, then opens PreviewActivity and finishes the host
 * activity. onActivityCreated starts the frame animation and the first run of progressRunnable.
 * That runnable reposts itself every 100 ms and shows the elapsed percentage.
 */
package fm.castbox.theme.car.playback.easy.drive.mode

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import fm.castbox.theme.lib.core.BaseFragment

class LoadingFragment: BaseFragment() {

    companion object {
        private var duration: Long = 2000
    }

    /**
     * Set when the fragment is constructed, not when its view is ready, so the time before
     * onActivityCreated also counts toward the duration.
     */
    private val startTime = System.currentTimeMillis()

    override fun fragmentLayoutId(): Int {
        return R.layout.fragment_loading
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        progressRunnable.run()
        (view!!.findViewById<ImageView>(R.id.loading).drawable as AnimationDrawable).start()
    }

    private var progressRunnable = object : Runnable {
        override fun run() {
            // Ends the repost loop once the host activity is gone or finishing, so no text update
            // or launch follows.
            if (activity == null || activity!!.isFinishing) {
                return
            }

            // The elapsed fraction of duration, as a percentage: 500 ms elapsed gives 500 / 2000 *
            // 100 = 25.
            val progress = ((System.currentTimeMillis() - startTime).toFloat() / duration * 100.0f).toInt()

            if (progress >= 100) {
                val preview = Intent(context, PreviewActivity::class.java)
                startActivity(preview)
                activity?.finish()
            } else {
                view!!.findViewById<TextView>(R.id.progress_text).text = String.format("  %2d%%", progress)
                view!!.findViewById<TextView>(R.id.progress_text).postDelayed(this, 100)
            }
        }
    }
}
