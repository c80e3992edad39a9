/*
 * Presents the card list for payment settings. It injects its dependencies at construction and, on
 * a fresh start only, records a screen view and a user visit for the change-payment settings page.
 */
package app.account

import android.app.Activity
import android.os.Bundle
import app.di.component.AppComponent
import app.mvp.views.CardListView
import payment.card.ui.SelectCardFragment

class PaymentSettingsPresenter : PaymentOptionPresenter2<CardListView>() {

    init {
        AppComponent.get().inject(this)
    }

    override fun onActivityReady(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityReady(activity, savedInstanceState)
        if (savedInstanceState == null) {
            analytics.trackScreenView(SelectCardFragment::class.java)
            analytics.trackUserVisit(activity,
                    "PaymentSettings", "ChangePayment", 0)
        }
    }
}
