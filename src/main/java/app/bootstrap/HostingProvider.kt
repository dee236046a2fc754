package app.bootstrap

/**
 * Where the hosted files live; the hosting_service setting names one.
 */
enum class HostingProvider {
    /**
     * The only constant, so every HostingStorage uses this provider.
     */
    DIGITAL_OCEAN
}
