/* Stand-in for the SplitEditText library (no registry here serves it). */
package com.king.view.splitedittext

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A code input of [length] characters that reports each change and the completed code. */
class SplitEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    interface OnTextInputListener {
        fun onTextInputChanged(text: String, length: Int)

        fun onTextInputCompleted(text: String)
    }

    /**
     * The length is fixed at four here, whatever the layout says; the library reads it from a
     * layout attribute.
     */
    private val length = 4
    private var listener: OnTextInputListener? = null

    init {
        filters = arrayOf(InputFilter.LengthFilter(length))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString().orEmpty()
                listener?.onTextInputChanged(value, value.length)
                if (value.length == length) listener?.onTextInputCompleted(value)
            }
        })
    }

    fun setOnTextInputListener(listener: OnTextInputListener?) {
        this.listener = listener
    }
}
