package app.bean

/** Handed to MediaCallback.requestDelete: the delete waits for the user to confirm a MediaStore request. */
class DeleteInfo(message: String) : Exception(message)
