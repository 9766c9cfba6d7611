/*
 * RecyclerView adapter that shows a fixed list of strings as one inflated text row per entry. Each
 * view holder owns its row binding, and bindText copies the string for a position into that row's
 * TextView.
 */
package app.textlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemTextLineBinding

class TextLineAdapter(private val lines: List<String>) : RecyclerView.Adapter<TextLineAdapter.TextLineViewHolder>() {

    class TextLineViewHolder(val binding: ItemTextLineBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindText(text: String) {
            val textLine: TextView = binding.textLine
            textLine.text = text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextLineViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        val binding = ItemTextLineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TextLineViewHolder(binding)
    }

    override fun getItemCount(): Int = lines.size

    override fun onBindViewHolder(holder: TextLineViewHolder, position: Int) {
        holder.bindText(lines[position])
    }
}
