// Cut from src/main/java/app/pager/PagerTransformListener.kt: mode 0 is ViewPager2's own page
// transformer adapter (library code), which no job constructs.
package app.pager

import androidx.recyclerview.widget.LinearLayoutManager

// class PagerTransformListener {
    public constructor(layoutManager: PagerLayoutManager) : this(layoutManager, 0, null)

    // public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    //     when (mode) {
            0 -> {
                // Transforms pages only when state is non-null. Each child's offset is its adapter
                // position minus position, shifted by minus positionOffset. Pages more than one
                // page away are hidden with alpha 0.
                val lm = owner as LinearLayoutManager
                if (state != null) {
                    val remainingSpace = -positionOffset
                    for (i in 0 until lm.childCount) {
                        // A null child at an index below childCount is treated as a broken layout
                        // state and throws instead of being skipped.
                        val v = lm.getChildAt(i) ?: throw IllegalStateException("LayoutManager returned a null child at pos $i/${lm.childCount} while transforming pages")
                        val offsetPosition = lm.getPosition(v) - position + remainingSpace
                        val width = v.width
                        val height = v.height
                        if (offsetPosition < -1.0f) {
                            v.setAlpha(0.0f)
                        } else if (offsetPosition <= 1.0f) {
                            // Scale shrinks with distance but never below 0.85. For offset 0.1,
                            // scale is max(0.85, 0.9) = 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5
                            // ≈ 0.67. From offset 0.15 on, scale is 0.85 and alpha is 0.5.
                            val scale = Math.max(0.85f, 1.0f - Math.abs(offsetPosition))
                            val vertMargin = height * (1.0f - scale) / 2
                            val hMargin = width * (1.0f - scale) / 2
                            // For width 1000, height 2000 and scale 0.9: hMargin is 50 and
                            // vertMargin is 100. A page left of center gets 50 - 50 = 0, and a
                            // page right of it gets 50 + 50 = 100.
                            v.setTranslationX(if (offsetPosition < 0) (hMargin - vertMargin / 2) else (hMargin + vertMargin / 2))
                            v.setScaleX(scale)
                            v.setScaleY(scale)
                            v.setAlpha(0.5f + (scale - 0.85f) / (1.0f - 0.85f) * 0.5f)
                        } else {
                            v.setAlpha(0.0f)
                        }
                    }
                }
            }
    //     }
    // }
// }
