package ads

/**
 * Hears when an ad is over, or at once when no ad was shown, so the caller can go on.
 */
interface AdCallback {
    /**
     * Called once per show request, whether or not an ad appeared.
     */
    fun onAdFinished()
}
