/*
 * Shows a two-row list of legal texts and opens InformationAppActivity for the tapped row. The
 * first row sets ACTION_PUBLIC_OFFER on the intent. The second sends no action, so what it shows
 * depends on how InformationAppActivity handles an intent without one.
 */
package com.elvavia.taxi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityInformationListBinding
import com.elvavia.taxi.model.InformationList
import com.elvavia.taxi.ui.adapter.InformationListAdapter

/**
 * "About the app": the legal documents, each opened in InformationAppActivity.
 */
class InformationListActivity : BaseActivity(), InformationListAdapter.OnItemClickListener {

    private val binding by lazy { ActivityInformationListBinding.inflate(layoutInflater) }
    private val adapter = InformationListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.toolbarView.setOnNavigationBackIconClickListener { finish() }
        binding.recyclerview2.layoutManager = LinearLayoutManager(this)
        binding.recyclerview2.adapter = adapter
        // Both rows use the constructor with a null subtitle and the default title colour, not
        // red.
        adapter.setInfoList(
            listOf(
                InformationList(getString(R.string.public_offer), null, R.drawable.ic_detail_info),
                InformationList(getString(R.string.info_list_verified), null, R.drawable.ic_detail_info)
            )
        )
    }

    /**
     * Positions follow the list built in onCreate.
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(this, InformationAppActivity::class.java)
        // Any position other than 0, the second row included, opens the activity with no action
        // set.
        if (position == 0) {
            intent.action = InformationAppActivity.ACTION_PUBLIC_OFFER
        }
        startActivity(intent)
    }
}
