package com.jaldevan.balthazar.android.ui.main.domains

import com.jaldevan.balthazar.android.core.model.sponsors.Domain

/**
 * What the horizontal domain tags ask of the presenter of the screen that shows them.
 */
interface DomainsListMvp {

    interface IPresenter {
        fun onDomainClicked(domain: Domain, position: Int)
    }
}
