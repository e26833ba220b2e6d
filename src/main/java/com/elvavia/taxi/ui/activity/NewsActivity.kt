/*
 * Shows the app notifications that NewsPresenter loads, and acts as the presenter's NewsView. The
 * presenter calls back to fill the list, to switch between the empty layout and the list layout,
 * or to report a network error. Tapping a row opens NotificationActivity with that notification as
 * an extra. Pull-to-refresh asks the presenter to load again. Closing through ivClose or the back
 * button calls presenter.onFinishClick first.
 */
package com.elvavia.taxi.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvavia.taxi.R
import com.elvavia.taxi.databinding.ActivityNewsBinding
import com.elvavia.taxi.extension.showOrGone
import com.elvavia.taxi.model.AppNotification
import com.elvavia.taxi.presenter.NewsPresenter
import com.elvavia.taxi.ui.adapter.NotificationAdapter

class NewsActivity : BaseActivity(), NewsPresenter.NewsView {

    private val binding by lazy { ActivityNewsBinding.inflate(layoutInflater) }
    private lateinit var presenter: NewsPresenter
    private lateinit var notificationAdapter: NotificationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // initRV runs before presenter is assigned. This works because its refresh listener only
        // reads presenter when a refresh fires, after onCreate has finished.
        initRV()
        presenter = NewsPresenter(this)
        binding.ivClose.setOnClickListener {
            presenter.onFinishClick()
            finish()
        }
    }

    private fun initRV() {
        notificationAdapter = NotificationAdapter { notification ->
            val intent = Intent(this, NotificationActivity::class.java)
            // NotificationActivity casts this extra back to AppNotification, so it must be passed
            // under exactly this key.
            intent.putExtra(NotificationActivity.EXTRA_NOTIFICATION, notification)
            startActivity(intent)
        }
        binding.rvNotification.apply {
            adapter = notificationAdapter
            layoutManager = LinearLayoutManager(this.context)
        }
        binding.refreshLayout.setOnRefreshListener {
            presenter.getNotifications()
        }
    }

    override fun onDestroy() {
        // The presenter is released before super.onDestroy, while the view it points to is still
        // valid.
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun showEmptyLayout() {
        binding.llEmptyLayout.visibility = View.VISIBLE
        binding.llNewsLayout.visibility = View.GONE
    }

    override fun hideEmptyLayout() {
        binding.llEmptyLayout.visibility = View.GONE
        binding.llNewsLayout.visibility = View.VISIBLE
    }

    override fun showNotifications(list: List<AppNotification>) {
        notificationAdapter.addItems(list)
        // A successful load and a network error both end the same way: the pull-to-refresh spinner
        // stops and pb is hidden.
        binding.refreshLayout.isRefreshing = false
        binding.pb.showOrGone(false)
    }

    override fun showNetworkError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show()
        binding.refreshLayout.isRefreshing = false
        binding.pb.showOrGone(false)
    }

    override fun onBackPressed() {
        presenter.onFinishClick()
        super.onBackPressed()
    }
}
