package tongdun

/** Receives the device blackbox (risk fingerprint) once a registrar has it. */
fun interface ConfigListener {
    fun onResult(tongdunResult: TongdunResult)
}
