/*
 * Fills a TaskView card for the daily sign-in. update reads a GetDailyApi response and the stored
 * list of sign-in coins, then sets the subtitle and the button state and rebuilds a seven-column
 * grid. Button taps go to the listener given to setOnSignInClick, and do nothing before one is
 * set.
 */
package com.dream.shortplay.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.ParamStore
import com.dream.shortplay.http.api.GetDailyApi
import com.dream.shortplay.ui.adapter.SignInAdapter

/** Daily sign-in: the week's coins a day, the days signed, and the sign-in button. */
class SignInView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TaskView(context, attrs) {

    /**
     * Seven columns per row.
     */
    private val days = RecyclerView(context).apply { layoutManager = GridLayoutManager(context, 7) }
    private var onSignIn: (() -> Unit)? = null

    init {
        titleView.text = "每日签到"
        buttonView.text = "签到"
        addView(days)
        // The listener is read at tap time, so setOnSignInClick may be called before or after this
        // line.
        buttonView.setOnClickListener { onSignIn?.invoke() }
    }

    fun update(daily: GetDailyApi.Response) {
        val signed = daily.isSignIn == 1
        // The stored value is split on commas, each part is trimmed and non-numbers are dropped,
        // so "10, 20,x,30" gives [10, 20, 30]. No stored value gives an empty list.
        val coins = ParamStore.getInstance().getParamResponse()?.signInDailyCoin?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        subTitleView.text = "已连续签到${daily.signInDay}天"
        buttonView.text = if (signed) "已签到" else "签到"
        // The button is disabled once today is signed, so it cannot be tapped a second time.
        buttonView.isEnabled = !signed
        // A new adapter is made on each update. It gets signInDay when today is signed, else
        // signInDay + 1, so 3 days without today's sign-in gives 4.
        days.adapter = SignInAdapter(context, if (signed) daily.signInDay else daily.signInDay + 1).apply { setData(coins.toMutableList()) }
    }

    fun setOnSignInClick(listener: () -> Unit) {
        onSignIn = listener
    }
}
