/*
 * Creates a SemaphoreSegment from its two arguments, passing 0 as the constructor's third
 * argument.
 */
package dispatch

object SegmentCreator : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(p1, p2, 0)
}
