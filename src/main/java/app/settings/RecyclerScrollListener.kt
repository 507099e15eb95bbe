package app.settings

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the list to the rows just inserted into its adapter.
 */
class RecyclerScrollListener(private val recyclerView: RecyclerView, private val kind: Int) :
    RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        recyclerView.scrollToPosition(positionStart)
    }
}
