/*
 * Like SegmentCreator, this builds a SemaphoreSegment from both arguments, with 0 as the third.
 */
package dispatch

object SegmentFactory :(Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(p1: Long, p2: SemaphoreSegment?): SemaphoreSegment =
        SemaphoreSegment(p1, p2, 0)
}
