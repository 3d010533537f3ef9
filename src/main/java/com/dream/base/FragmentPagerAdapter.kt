/*
 * Holds a ViewPager's fragments and their titles in two parallel lists that addFragment fills
 * together. The pager reads them back by the same index through getItem, getCount and
 * getPageTitle. The behavior flag keeps only the current page resumed.
 */
package com.dream.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/** The pages of a ViewPager, one fragment each. */
open class FragmentPagerAdapter<F : Fragment>(manager: FragmentManager) :
    androidx.fragment.app.FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    constructor(activity: FragmentActivity) : this(activity.supportFragmentManager)

    constructor(fragment: Fragment) : this(fragment.childFragmentManager)

    private val fragments = mutableListOf<F>()
    /**
     * Always the same length as fragments; a null entry stands for an untitled page.
     */
    private val titles = mutableListOf<CharSequence?>()

    fun addFragment(fragment: F, title: CharSequence? = null) {
        fragments += fragment
        titles += title
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): F = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Compares the exact runtime class, so subclasses don't match; gives -1 when nothing matches
     * or clazz is null.
     */
    fun getFragmentIndex(clazz: Class<out F>?): Int = fragments.indexOfFirst { it.javaClass == clazz }
}
