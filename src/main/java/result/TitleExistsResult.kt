package result

/** The result of a playlist rename or create when another playlist already has the title. */
class TitleExistsResult
