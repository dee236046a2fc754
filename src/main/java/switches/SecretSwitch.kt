package switches

/** A hidden switch that settings' codes flip; it only keeps the flag. */
object SecretSwitch {
    object State {
        @JvmStatic
        var enabled = false
    }
}
