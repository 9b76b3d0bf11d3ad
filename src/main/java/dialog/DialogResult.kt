/*
 * Names the answers a confirm dialog passes to its callback; only CONFIRM exists.
 */
package dialog

/** How a confirm dialog was answered. */
enum class DialogResult {
    CONFIRM
}
