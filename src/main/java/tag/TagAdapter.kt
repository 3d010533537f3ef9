/*
 * Holds a fixed list of tag texts and forwards a tap at a position to the listener as that tag's
 * text.
 */
package tag

/** The tags a FlowLayout shows; a tap reports the tag's text. */
class TagAdapter(private val tags: List<String>) {

    interface ItemClickListener {
        fun onTagClick(title: String)
    }

    private var listener: ItemClickListener? = null

    fun getCount() = tags.size

    /**
     * Both this and onClick throw for a position outside 0 until getCount.
     */
    fun getItem(position: Int) = tags[position]

    fun setOnItemClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    fun onClick(position: Int) {
        // Without a listener, nothing happens.
        listener?.onTagClick(tags[position])
    }
}
