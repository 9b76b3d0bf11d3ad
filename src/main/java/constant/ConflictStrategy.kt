/*
 * Four plain constants with no fields or methods; ordinals follow declaration order.
 */
package constant

/** Which media file job a MediaCallback report belongs to. */
enum class ConflictStrategy {
    DELETE,
    RENAME,
    DECRYPT,
    ENCRYPTED
}
