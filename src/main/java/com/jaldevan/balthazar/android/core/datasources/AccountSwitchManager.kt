package com.jaldevan.balthazar.android.core.datasources

import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * The v5 switch between the parent's and the child's accounts, over the login datasource, the
 * session and the member's stored data. (The current switch is done by UserLoginService.)
 */
class AccountSwitchManager(
    private val loginDatasource: ILoginDatasource,
    private val networkManager: NetworkManager,
    private val userSessionManager: UserSessionManager,
    private val dynamicContentManager: IDynamicContentManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils
)
