/*
 * A singleton that turns comics-flow and picker moments into Analytics2 click or event calls with
 * fixed strings. It also numbers image picks with a counter that persists across calls until
 * refresh resets it.
 */
package app.core

/** Analytics events of the comics flow and the image picker, sent through Analytics2. */
object ResultStatistics {
    private var pickedCount = 0

    fun refresh() {
        pickedCount = 0
    }

    fun onComicsClick() = Analytics2.logClick("comics", "home")

    fun onConfirmClick() = Analytics2.logClick("comics_proc", "confirm")

    fun onPageResume() = Analytics2.logEvent("comics_proc", "show")

    fun logShow() = Analytics2.logEvent("comics_result", "show")

    fun logSaveClick() = Analytics2.logClick("comics_result", "save")

    fun logRetakeClick() = Analytics2.logClick("comics_result", "retake")

    /**
     * A null source is logged as an empty label.
     */
    fun onPickerShown(from: String?) = Analytics2.logEvent("picker_show", from ?: "")

    fun onImagePicked(from: String?) {
        // The counter increments before logging. After refresh, a pick with from = "gallery" logs
        // "gallery:1", and the next one logs "gallery:2".
        pickedCount++
        Analytics2.logEvent("picker_pick", (from ?: "") + ":" + pickedCount)
    }
}
