package com.dalveren.foody.driver.announcement

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.ApiHosts
import app.announcement.AnnouncementRecord
import app.announcement2.ContentCard
import app.announcement2.PopupApi
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import app.util3.ContextUtils
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.id.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Popups for the home screen: fetches the popup list, drops the ones already shown (kept in the
 * announcement table) and shows the one with the highest priority, once.
 */
object AnnouncementManager {
    private const val TAG = "AnnouncementManager"
    private const val PAGE_SIZE = 20

    fun attachActivity(activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            val card = withContext(HandlerDispatchers.ioDispatcher) {
                runCatching { fetchNewCards() }
                    .onFailure { LogManager.logError(TAG) { "attachActivity() >>> fetch failed: $it" } }
                    .getOrNull()
                    ?.maxByOrNull { it.priority }
            } ?: return@launch
            if (ContextUtils.isActivityGone(activity)) {
                return@launch
            }
            show(activity, card)
            withContext(HandlerDispatchers.ioDispatcher) {
                runCatching { DB.global.announcementDao().insert(AnnouncementRecord(card.id, card.createTime)) }
                    .onFailure { LogManager.logError(TAG) { "attachActivity() >>> record failed: $it" } }
            }
        }
    }

    private fun fetchNewCards(): List<ContentCard> {
        val api = SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(ApiHosts.SERVER_URL)
            ?.create(PopupApi::class.java)
            ?: return emptyList()
        val cards = api.fetchPopups(1, PAGE_SIZE).execute().body()?.data?.contentCards.orEmpty()
        if (cards.isEmpty()) {
            return cards
        }
        val shown = DB.global.announcementDao().findExistingIds(cards.map { it.id }).toSet()
        return cards.filter { it.id !in shown }
    }

    private fun show(activity: FragmentActivity, card: ContentCard) {
        LogManager.logInfo(TAG) { "show() >>> popup ${card.id}" }
        val builder = AlertDialog.Builder(activity)
            .setTitle(card.title)
            .setMessage(card.description)
            .setNegativeButton(R.string.ok, null)
        val link = card.link
        if (!link.isNullOrEmpty()) {
            builder.setPositiveButton(R.string.detail) { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            }
        }
        builder.show()
    }
}
