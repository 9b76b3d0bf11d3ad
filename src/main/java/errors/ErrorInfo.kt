package errors

/** A rename that could not be done: no MediaStore row to change, a failed move, or a name already taken. */
class ErrorInfo(message: String? = null) : Exception(message)
