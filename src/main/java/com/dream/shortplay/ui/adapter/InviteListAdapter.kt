/*
 * Shows invite or earnings records from InviteListApi.Response in the item_invite_record layout,
 * one holder per row. Two constructor flags, fixed for the adapter's lifetime, change every row:
 * isManager shows a right arrow and isDetail swaps the invitee name for a fixed title.
 */
package com.dream.shortplay.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.shortplay.app.AppAdapter
import com.dream.shortplay.http.api.InviteListApi
import com.dream.suikan.R
import util.TimeFormatter

class InviteListAdapter @JvmOverloads constructor(private val context: Context, private val isManager: Boolean = false, private val isDetail: Boolean = false) : AppAdapter<InviteListApi.Response>(context) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppAdapter<InviteListApi.Response>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<InviteListApi.Response>.AppViewHolder(R.layout.item_invite_record) {

        val title by lazy { findViewById<TextView>(R.id.tv_title) }
        val date by lazy { findViewById<TextView>(R.id.tv_date) }
        val amount by lazy { findViewById<TextView>(R.id.tv_amount) }

        val rightArrow by lazy { findViewById<ImageView>(R.id.iv_right_arrow) }

        @SuppressLint("SetTextI18n")
        override fun onBindView(position: Int) {
            val item = getItem(position)
            // createTime is passed as-is to TimeFormatter.formatTime, which decides its format.
            date?.text = TimeFormatter.formatTime(item.createTime)
            // The coin total always gets a leading plus and the "金币" suffix, so 12 is shown as
            // "+12金币".
            amount?.text = "+${item.totalCoin}金币"
            if (isManager) {
                rightArrow?.visibility = View.VISIBLE
            } else{
                rightArrow?.visibility = View.GONE
            }
            if (isDetail){
                title?.text = "推广收益"
            }else{
                // Outside detail mode the title combines the user name and uid, so a name A with
                // uid 7 shows "A (uid:7)".
                title?.text ="${item.appUserName} (uid:${item.uid})"
            }
        }


    }

}
