package tooltip

/**
 * onTooltipShown fires when the fade-in starts. onTooltipHidden fires before the tooltip goes
 * away.
 */
interface TooltipListener {
    fun onTooltipShown()
    fun onTooltipHidden()
}
