/*
 * Stores a coroutine context as a left-leaning chain in which each node holds one element plus a
 * left context. That left context is either another node or a plain Element at the end of the
 * chain. get starts at the newest element and walks left, while fold visits the oldest element
 * first. plus and minusKey rebuild the chain so that each key appears only once, and equality
 * ignores order by comparing size and membership.
 */
package coroutines.context

import java.io.Serializable

class CombinedContext(
    val element: Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {
    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * For example, [A, B] + [B2] folds in B2: minusKey(B.key) leaves A, giving CombinedContext(B2,
     * A), so the new element replaces the old one and sits rightmost.
     */
    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else context.fold<CoroutineContext>(this) { acc, element ->
            val removed = acc.minusKey(element.key)
            if (removed === EmptyCoroutineContext) element else CombinedContext(element, removed)
        }

    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        // If this node holds the key, dropping it leaves just left, and since keys are unique
        // nothing further needs removing.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning the same instance when nothing was removed avoids a new allocation. If
            // left collapses to empty, the bare element stands alone.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // The count starts at 2 because the chain ends in an Element rather than a node. For
        // example, CombinedContext(C, CombinedContext(B, A)) counts 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: Element): Boolean = this[element.key] == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next !is CombinedContext) {
                // The chain ends in a plain Element, which is checked last.
                return contains(next as Element)
            }
            cur = next
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    /**
     * Unrolled, this sums the hashes of all elements, which does not depend on order and so stays
     * consistent with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"
}
