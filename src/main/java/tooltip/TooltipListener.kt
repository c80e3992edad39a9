package tooltip

/**
 * onTooltipShown fires when the fade-in starts (nothing to do unless a listener overrides it).
 * onTooltipHidden fires before the tooltip goes away.
 */
interface TooltipListener {
    fun onTooltipShown() {}
    fun onTooltipHidden()
}
