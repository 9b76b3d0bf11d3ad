/*
 * Two plain constants with no fields or methods; VIDEO has ordinal 0.
 */
package constant

/** What a media file job works on: one video, or a folder of them. */
enum class MediaType {
    VIDEO,
    FOLDER
}
