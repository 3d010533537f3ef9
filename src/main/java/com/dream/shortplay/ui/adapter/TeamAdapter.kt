/*
 * Shows each invite record from InviteListApi.Response as one row of item_team_record, with the
 * join date, the coins earned, the name, the UID and the avatar. onCreateViewHolder returns a new
 * ViewHolder each time. That holder finds its views when they are first used, and onBindView fills
 * them from getItem(position).
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.InviteListApi
import com.dream.shortplay.widget.RoundImageView
import com.dream.suikan.R
import image.ImageLoader
import util.TimeFormatter

class TeamAdapter(private val context: Context) : AppAdapter<InviteListApi.Response>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<InviteListApi.Response>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<InviteListApi.Response>.AppViewHolder(R.layout.item_team_record)  {

        /**
         * Each view is looked up on first access and then cached. The safe calls in onBindView
         * skip any view that is null.
         */
        private val rivAvatar: RoundImageView? by lazy { findViewById(R.id.riv_avatar) }
        private val tvDate: TextView? by lazy { findViewById(R.id.tv_date) }
        private val tvAmount: TextView? by lazy { findViewById(R.id.tv_amount) }
        private val tvName: TextView? by lazy { findViewById(R.id.tv_name) }
        private val tvUid: TextView? by lazy { findViewById(R.id.tv_uid) }


        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            getItem(position).let { item ->
                tvDate?.let { it.text = TimeFormatter.formatTime(item.createTime) }
                // The amount gets a leading plus sign, so a totalCoin of 50 shows as +50.
                tvAmount?.let { it.text = "+${item.totalCoin}" }
                tvName?.let { it.text = item.appUserName }
                tvUid?.let { it.text = "UID: ${item.uid}" }
                rivAvatar?.let {
                    // The image loader is started with the outer adapter's context and loads the
                    // avatar URL into the round view.
                    ImageLoader.with(this@TeamAdapter.context).load(item.avatar).into(it)
                }
            }
        }
    }
}
