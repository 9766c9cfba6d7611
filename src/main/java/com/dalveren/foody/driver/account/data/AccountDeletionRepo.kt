/*
 * Holds a DeletionDataSource that is only created on first use, and forwards each suspend call to
 * a single fetch on it.
 */
package com.dalveren.foody.driver.account.data

import app.account.deletion.DeletionDataSource
import com.dalveren.android.foody.kit.common.LazyFactory

class AccountDeletionRepo {

    private val dataSourceLazy: Lazy<DeletionDataSource> = LazyFactory.lazy {
        DeletionDataSource()
    }

    private val dataSource
        get() = dataSourceLazy.value

    suspend fun checkCanDeleteAccount() = dataSource.fetchDeletionStatus()

    suspend fun deleteAccount() =  dataSource.fetchDeletionInfo()
}
