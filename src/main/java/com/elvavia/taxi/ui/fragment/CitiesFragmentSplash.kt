/*
 * Splash screen that loads the list of taxi services through SplashCitiesPresenterImpl, which
 * reports back via onConnecting, showCities and onDisconnected. On success it starts
 * CitiesActivity with the list and finishes the current activity. On failure a no-connection panel
 * slides up, and its reconnect button asks the presenter for the cities again. The presenter lives
 * from onActivityCreated to onDestroyView.
 */
package com.elvavia.taxi.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.animation.ValueAnimator
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.FragmentSplashCitiesBinding
import com.elvavia.taxi.extension.safePost
import com.elvavia.taxi.model.SerializableContainerArrays
import com.elvavia.taxi.model.city.TaxiService
import com.elvavia.taxi.presenter.SplashCitiesPresenterImpl
import com.elvavia.taxi.ui.activity.CitiesActivity

class CitiesFragmentSplash : BaseFragment(), SplashCitiesPresenterImpl.View {
   
    /**
     * The !! uses in the reconnect handler and onDestroyView rely on it being created in
     * onActivityCreated.
     */
    private  var mCitiesPresenterImpl: SplashCitiesPresenterImpl? = null
    
    private var _binding: FragmentSplashCitiesBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSplashCitiesBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mCitiesPresenterImpl = SplashCitiesPresenterImpl(this)
        mCitiesPresenterImpl?.initialize()
        
        // Height is known only after layout, so the shift is deferred; it moves the panel down by
        // its full height until onDisconnected animates it back.
        binding.llNoConnection.safePost{
            binding.llNoConnection.translationY = binding.llNoConnection.height.toFloat()
        }
        
        binding.btnReconnect.setOnClickListener {
            mCitiesPresenterImpl!!.getCities()
            // The loading state stays on until onDisconnected turns it off.
            binding.btnReconnect.showLoading(true)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        mCitiesPresenterImpl!!.onDestroy()
        _binding = null
    }
    
    override fun onConnecting() {
        // The guards avoid restarting a spinner that is already running and re-hiding a hidden
        // button.
        if (!binding.progressCircleSplashCities.isSpinning) {
            binding.progressCircleSplashCities.spin()
        }
        if (binding.buttonResumeConnectSplashCities.visibility == View.VISIBLE) {
            binding.buttonResumeConnectSplashCities.visibility = View.GONE
        }
        binding.textViewStatusConnectSplashCities.setText(R.string.text_splash_cities_connect_ok)
    }
    
    companion object{
        /**
         * Same key as the literal used in showCities.
         */
        const val EXTRA_CITIES_ARRAY = "cities_array"
        fun newInstance() = CitiesFragmentSplash()
    }

    override fun showCities(dataCity: List<TaxiService>) {
        val intent = Intent(activity, CitiesActivity::class.java)
        // The list is wrapped in SerializableContainerArrays so it can travel as a serializable
        // extra; finishing afterwards removes the splash from the back stack.
        intent.putExtra("cities_array", SerializableContainerArrays(dataCity))
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }
    
    override fun onDisconnected() {
    
        binding.llNoConnection.visibility = View.VISIBLE
        binding.btnReconnect.showLoading(false)
        
        // Animates from the current offset to 0 over 1000 ms, accelerating: for a 200-pixel panel,
        // from 200 to 0. A later failure starts from 0, so the panel does not move.
        val anim = ValueAnimator.ofFloat(binding.llNoConnection.translationY, 0F)
        anim.addUpdateListener {a ->
            val v = a.animatedValue as Float
            // The safe call ignores frames that arrive after the view is destroyed.
            _binding?.llNoConnection?.translationY = v
        }
        anim.interpolator = AccelerateInterpolator(2F)
        anim.duration = 1000
        anim.start()
    }
    
    override fun onLoginOut() {
    }
}
